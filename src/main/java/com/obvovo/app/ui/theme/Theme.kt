/*
 * Defines a light Material 3 colour scheme and a theme wrapper that applies it to composable
 * content.
 */
package com.obvovo.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val color_d8d8d8 = Color(0xFFD8D8D8)

private val colorScheme = lightColorScheme(
    primary = Color(0xFFE8405A),
    secondary = Color(0xFF6F6F6F),
    background = Color.White,
    surface = Color.White,
)

@Composable
fun ObvoVoTheme(content: @Composable () -> Unit) {
    // Only colours are overridden here; typography and shapes keep the MaterialTheme defaults.
    MaterialTheme(colorScheme = colorScheme, content = content)
}
