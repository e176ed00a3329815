/*
 * Supplies static Compose lambdas for a phone-change dialog: white labels for the phone-number and
 * verification-code fields and a next-step button label. The text styles come from MaterialTheme
 * typography, so they follow whichever theme is active.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ChangePhoneDialogComposables {
    val phoneLabel: @Composable () -> Unit = {
        Text("手机号", color = Color.White, style = MaterialTheme.typography.labelMedium)
    }

    val nextStepText: @Composable RowScope.() -> Unit = {
        Text("下一步", style = MaterialTheme.typography.labelLarge)
    }

    val codeLabel: @Composable () -> Unit = {
        Text("验证码", color = Color.White, style = MaterialTheme.typography.labelMedium)
    }
}
