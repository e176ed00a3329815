package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Yes/no confirmation. text is the question shown; index tells the caller which question was
 * asked when one dialog serves several (e.g. 0 delete, 1 report). onConfirm is used by the
 * single-argument ConfirmInfoDialog.
 */
class ConfirmInfoDialogUIState(
    text: String = "",
    val onConfirm: () -> Unit = {}
) : DialogUIState() {
    var text by mutableStateOf(text)
    var index by mutableIntStateOf(0)

    fun show(text: String) {
        this.text = text
        super.show()
    }

    fun show(text: String, index: Int) {
        this.text = text
        this.index = index
        super.show()
    }
}
