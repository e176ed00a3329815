/*
 * Children-mode row for a lazy list: a SettingItem whose description tells whether Config reports
 * the mode on, with taps sent to childrenModeClick.
 */
package com.obvovo.app.ui.page.setting

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.obvovo.app.ui.view.SettingItem
import com.obvovo.app.utils.Config

class SettingChildrenModeItem(
    private val childrenModeClick: () -> Unit
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // The flag is read each time this item composes.
        val desc = if (Config.isChildrenMode()) "已开启" else "未开启"
        SettingItem("青少年模式", desc, onClick = childrenModeClick)
    }
}
