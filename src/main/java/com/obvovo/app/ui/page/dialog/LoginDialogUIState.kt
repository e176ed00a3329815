/*
 * Login dialog visibility, using DialogUIState's show and cancel unchanged.
 */
package com.obvovo.app.ui.page.dialog

class LoginDialogUIState(initShowDialog: Boolean = false) : DialogUIState(initShowDialog)
