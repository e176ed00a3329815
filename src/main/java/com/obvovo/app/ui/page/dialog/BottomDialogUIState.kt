/*
 * Holds the sheet's visibility as Compose state, so show and hide recompose any composable that
 * reads isShown.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class BottomDialogUIState(isShown: Boolean = false) {
    var isShown by mutableStateOf(isShown)

    fun show() {
        isShown = true
    }

    fun hide() {
        isShown = false
    }
}
