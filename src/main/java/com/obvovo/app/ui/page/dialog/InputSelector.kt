/*
 * Input mode that the comment dialog's show records in currentInputSelector.
 */
package com.obvovo.app.ui.page.dialog

enum class InputSelector {
    NONE,
    EMOJI,
}
