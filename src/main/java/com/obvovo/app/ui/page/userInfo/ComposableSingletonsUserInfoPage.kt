package com.obvovo.app.ui.page.userInfo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * user info page composable. object class.
 * ComposableSingletonsUserInfoPage单例化对象工具
 * 单例对象
 */

internal object ComposableSingletonsUserInfoPage {

    // 按钮中使用的 add 图标
    internal var addIcon: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "",
            modifier = Modifier.size(20.dp),
            tint = Color.Black
        )
    }
}
