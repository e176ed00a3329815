/*
 * Holds the pay dialog's show flag, hidden by default, through DialogUIState.
 */
package com.obvovo.app.ui.page.dialog

class PayConfirmDialogUIState(
    showDialog: Boolean = false
) : DialogUIState(showDialog)
