/*
 * Holds the loading dialog's text and visibility as Compose state. Each show sets the text, and
 * the no-argument form resets it to the default. cancel hides the dialog without calling
 * onDismiss.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class LoadingDialogUIState(
    text: String = "Loading...",
    show: Boolean = false,
    val onDismiss: () -> Unit = {}
) {
    var loadingText by mutableStateOf(text)
    var isShown by mutableStateOf(show)

    fun show(text: String) {
        loadingText = text
        isShown = true
    }

    fun show() {
        loadingText = "Loading..."
        isShown = true
    }

    fun cancel() {
        isShown = false
    }
}
