package com.obvovo.app.model

/**
 * What passport/removeAccountPopup shows before an account is closed.
 */
data class CloseAccountInfoModel(
    val content: String,
)
