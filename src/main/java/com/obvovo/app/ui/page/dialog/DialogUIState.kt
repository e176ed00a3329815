/*
 * Holds a dialog's visibility in a private MutableStateFlow exposed read-only; only show and
 * cancel, which subclasses may override, change it.
 */
package com.obvovo.app.ui.page.dialog

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

open class DialogUIState(initShowDialog: Boolean = false) {
    private val _showDialog = MutableStateFlow(initShowDialog)
    val showDialog = _showDialog.asStateFlow()

    open fun show() {
        _showDialog.update {
            true
        }
    }

    open fun cancel() {
        _showDialog.update {
            false
        }
    }

    /**
     * Reads the flow's current value directly, without collecting.
     */
    fun isShown(): Boolean {
        return showDialog.value
    }
}
