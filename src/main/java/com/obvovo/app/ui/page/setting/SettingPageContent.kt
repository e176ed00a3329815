/*
 * Builds the settings screen as a scrolling list of rows, with two confirmation dialogs declared
 * after the list. The caller supplies the click callbacks and the cache-size text. The clear-cache
 * and logout actions do not act directly: they call show() on their dialog UI states, and the
 * dialogs below render from those same state objects.
 */
package com.obvovo.app.ui.page.setting

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obvovo.app.ui.page.dialog.ConfirmInfoDialog
import com.obvovo.app.ui.page.dialog.ConfirmInfoDialogUIState
import com.obvovo.app.ui.view.BlackTextButton
import com.obvovo.app.ui.view.SettingItem

@Composable
fun BoxScope.SettingPageContent(
    accountClick: () -> Unit,
    notificationClick: () -> Unit,
    privacyClick: () -> Unit,
    childrenModeClick: () -> Unit,
    feedback: () -> Unit,
    cacheSize: String,
    clearCacheDialogUIState: ConfirmInfoDialogUIState,
    permissionClick: () -> Unit,
    aboutClick: () -> Unit,
    logoutDialogUIState: ConfirmInfoDialogUIState,
    informationClick: () -> Unit,
) {
    LazyColumn {
        item {
            // Builds the row object from its callback and calls its invoke() to emit it; the next
            // four rows use the same pattern.
            with(SettingAccountItem(accountClick)) { invoke() }
        }

        item {
            with(SettingNotificationItem(notificationClick)) { invoke() }
        }

        item {
            with(SettingPrivacyItem(privacyClick)) { invoke() }
        }

        item {
            with(SettingChildrenModeItem(childrenModeClick)) { invoke() }
        }

        item {
            with(SettingFeedbackItem(feedback)) { invoke() }
        }

        item {
            // The row shows cacheSize beside its title, and a tap only opens the confirmation
            // dialog, so nothing is cleared here.
            SettingItem("清除缓存", cacheSize, onClick = {
                clearCacheDialogUIState.show()
            })
        }

        item {
            SettingItem("系统权限管理", onClick = permissionClick)
        }

        item {
            SettingItem("个人信息共享清单", onClick = informationClick)
        }

        item {
            SettingItem("关于我们", onClick = aboutClick)
        }

        item {
            // The 60 dp top padding sets the logout button apart from the rows above.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 60.dp, end = 24.dp, bottom = 30.dp)
            ) {
                BlackTextButton("退出登录") {
                    logoutDialogUIState.show()
                }
            }
        }
    }

    //清除缓存
    ConfirmInfoDialog(clearCacheDialogUIState)

    //退出登录对话框
    ConfirmInfoDialog(logoutDialogUIState)
}
