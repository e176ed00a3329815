package com.obvovo.app.ui.page.childrenModeHome

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Fixed text labels; lambda2 has a RowScope receiver, as button content takes.
 */
internal val lambda1: @Composable (() -> Unit) = {
    Text("青少年模式", fontSize = 16.sp)
}

internal val lambda2: @Composable (RowScope.() -> Unit) = {
    Text("退出", fontSize = 16.sp)
}
