/*
 * Wraps BlackBackButton in a composable whose click calls the backClick callback.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.runtime.Composable
import com.obvovo.app.ui.view.BlackBackButton

internal class SearchBackButton(private val backClick: () -> Unit) {

    @Composable
    fun Content() {
        BlackBackButton(onClick = backClick)
    }
}
