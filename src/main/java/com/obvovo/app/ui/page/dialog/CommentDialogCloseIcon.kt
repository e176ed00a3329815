/*
 * Holds one Compose lambda that draws a black close icon with an empty content description, for
 * use as a dialog's close-button content.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object CommentDialogCloseIcon {
    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "", tint = Color.Black)
    }
}
