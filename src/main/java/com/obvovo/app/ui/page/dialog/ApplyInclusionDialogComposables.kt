/*
 * Holds fixed Compose slot lambdas for a name-entry dialog: a grey placeholder asking for the name
 * to submit for inclusion, plus cancel and confirm labels typed as RowScope content so they drop
 * into button slots.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object ApplyInclusionDialogComposables {
    val namePlaceholder: @Composable () -> Unit = {
        Text("请输入需要申请收录的名字", color = Color(0xFF999999), fontSize = 14.sp)
    }

    val cancelText: @Composable RowScope.() -> Unit = {
        Text("取消", color = Color.Black, fontSize = 16.sp)
    }

    val confirmText: @Composable RowScope.() -> Unit = {
        Text("确定", color = Color(0xFFFD325F), fontSize = 16.sp)
    }
}
