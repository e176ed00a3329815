package com.obvovo.app.ui.page.childrenModeHome

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Fixed text labels; exitText has a RowScope receiver, as button content takes.
 */
internal val titleText: @Composable (() -> Unit) = {
    Text("青少年模式", fontSize = 16.sp)
}

internal val exitText: @Composable (RowScope.() -> Unit) = {
    Text("退出", fontSize = 16.sp)
}
