/*
 * Holds visibility and the options of a single-choice dialog; selectItemClick receives the chosen
 * position.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class SelectSingleItemDialogUIState(
    show: Boolean = false,
    items: List<String>,
    val selectItemClick: ((pos: Int) -> Unit),
) {
    var isShown by mutableStateOf(show)
    /**
     * The items are copied into a snapshot list, so editing them recomposes the dialog.
     */
    val items = mutableStateListOf(*items.toTypedArray())

    fun show() {
        isShown = true
    }

    fun cancel() {
        isShown = false
    }
}
