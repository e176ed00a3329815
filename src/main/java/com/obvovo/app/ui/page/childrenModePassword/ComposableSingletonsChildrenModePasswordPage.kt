/*
 * Fixed labels for the password page; those with a RowScope receiver fit as button content.
 */
package com.obvovo.app.ui.page.childrenModePassword

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal val confirmText: @Composable (RowScope.() -> Unit) = {
    Text("确定")
}

internal val forgotPasswordTitle: @Composable (() -> Unit) = {
    Text("忘记密码")
}

/**
 * Tells the user to write to a support email address to reset the password.
 */
internal val resetPasswordText: @Composable (() -> Unit) = {
    Text("联系 support@app.example 可重置密码")
}

internal val forgotPasswordText: @Composable (RowScope.() -> Unit) = {
    Text("忘记密码？", fontSize = 12.sp)
}
