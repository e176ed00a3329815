package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Centered single-choice list. onSelect gets the text of the chosen item; show(items, onSelect)
 * replaces both the list and the handler, so one state can serve several questions.
 */
class CenterSelectSingleItemDialogUIState(
    items: List<String>,
    show: Boolean = false,
    private var onSelect: (String) -> Unit
) {
    var isShown by mutableStateOf(show)

    /**
     * A copy of the given list; edits here recompose readers.
     */
    val items = mutableStateListOf(*items.toTypedArray())

    fun show() {
        isShown = true
    }

    fun show(items: List<String>, onSelect: (String) -> Unit) {
        this.items.clear()
        this.items.addAll(items)
        this.onSelect = onSelect
        isShown = true
    }

    /**
     * The dialog closes before the handler runs.
     */
    fun select(index: Int) {
        val item = items[index]
        isShown = false
        onSelect(item)
    }

    fun cancel() {
        isShown = false
    }
}
