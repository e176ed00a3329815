/*
 * Renders the 用户协议 row of the about list as a SettingItem, and calls toUserAgreement when it is
 * tapped.
 */
package com.obvovo.app.ui.page.about

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.obvovo.app.ui.view.SettingItem

/**
 * 关于页面用户协议列表项
 *
 * @param toUserAgreement 点击事件
 */
class AboutUserAgreementItem(
    private val toUserAgreement: () -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SettingItem(title = "用户协议", onClick = { toUserAgreement() })
    }
}
