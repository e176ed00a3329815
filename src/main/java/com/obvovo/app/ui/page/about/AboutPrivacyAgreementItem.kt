/*
 * Renders the 隐私协议 row of the about list as a SettingItem, and calls toPrivacyAgreement when it is
 * tapped.
 */
package com.obvovo.app.ui.page.about

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.obvovo.app.ui.view.SettingItem

/**
 * 关于页面隐私协议列表项
 *
 * @param toPrivacyAgreement 点击事件
 */
class AboutPrivacyAgreementItem(
    private val toPrivacyAgreement: () -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SettingItem(title = "隐私协议", onClick = { toPrivacyAgreement() })
    }
}
