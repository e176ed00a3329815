/*
 * Privacy-settings row for a lazy list: it renders a label-only SettingItem, and tapping it calls
 * privacyClick.
 */
package com.obvovo.app.ui.page.setting

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.obvovo.app.ui.view.SettingItem

class SettingPrivacyItem(
    private val privacyClick: () -> Unit
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        SettingItem("隐私设置", onClick = privacyClick)
    }
}
