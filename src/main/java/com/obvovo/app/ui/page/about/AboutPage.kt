/*
 * Builds the about screen: a white app bar titled 关于我们 over a list with the app-info header and
 * four setting rows. Each click goes straight to the matching callback parameter, and the screen
 * keeps no state of its own.
 */
package com.obvovo.app.ui.page.about

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.SettingItem
import com.obvovo.app.ui.view.WhiteAppBar

/**
 * 关于页面
 *
 * @param version 版本号
 * @param pushToken 推送令牌
 * @param pushTokenClick 推送令牌点击事件
 * @param backClick 返回点击事件
 * @param toUserAgreement 查看用户协议点击事件
 * @param toPrivacyAgreement 查看隐私协议点击事件
 * @param toICPClick ICP备案点击事件
 * @param toChildrenPrivacyAgreement 儿童隐私协议点击事件
 */
@Composable
fun AboutPage(
    version: String,
    pushToken: String,
    pushTokenClick: () -> Unit,
    backClick: () -> Unit,
    toUserAgreement: () -> Unit,
    toPrivacyAgreement: () -> Unit,
    toICPClick: () -> Unit,
    toChildrenPrivacyAgreement: () -> Unit
) {
    Scaffold(
        topBar = {
            WhiteAppBar("关于我们", { backClick() })
        }
    ) {
        // The padding values that Scaffold supplies to its content are passed on to Content as
        // paddingValues.
        Content(paddingValues = it) {
            LazyColumn {
                // Item classes are built and then invoked with the item scope. The order here is
                // the display order: info, user agreement, privacy, children's privacy, ICP.
                item { AboutAppInfoItem(version, pushTokenClick, pushToken)(this) }
                item { AboutUserAgreementItem(toUserAgreement)(this) }
                item { AboutPrivacyAgreementItem(toPrivacyAgreement)(this) }
                item { SettingItem(title = "儿童隐私协议", onClick = { toChildrenPrivacyAgreement() }) }
                item { SettingItem(title = "ICP备案", onClick = { toICPClick() }) }
            }
        }
    }
}
