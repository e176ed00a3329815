/*
 * Builds the account security screen: a white app bar with a back action above a list of setting
 * rows for the phone number, WeChat binding and account closure. Each row's tap is passed straight
 * to a callback from the caller, so this composable holds no state of its own. The rows depend on
 * the given user, while the loading dialog is driven only by its separate UI state.
 */
package com.obvovo.app.ui.page.account

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.SettingItem
import com.obvovo.app.ui.view.WhiteAppBar

@Composable
fun AccountPage(
    user: UserInfoModel?,
    loadingDialogUIState: LoadingDialogUIState,
    backClick: () -> Unit,
    closeAccountClick: () -> Unit,
    changePhoneClick: () -> Unit,
    onBindPhoneClick: () -> Unit,
    onBindWechatClick: () -> Unit
) {
    Scaffold(
        topBar = {
            WhiteAppBar(title = "账户安全", backClick = backClick)
        }, containerColor = Color.White
    ) { innerPadding ->
        Content(
            paddingValues = innerPadding
        ) {
            // When user is null, no rows are composed, leaving just the app bar and the dialog.
            user?.let {
                LazyColumn {
                    // isBindPhone() picks the phone row: a bound user gets the change row, with
                    // phoneNumber as subtitle and changePhoneClick; anyone else gets the bind row
                    // wired to onBindPhoneClick.
                    if (it.isBindPhone()) {
                        item {
                            SettingItem(title = "更换手机号", subtitle = it.phoneNumber, onClick = changePhoneClick)
                        }
                    } else {
                        item {
                            SettingItem(title = "绑定手机号", onClick = onBindPhoneClick)
                        }
                    }
                    item {
                        // The subtitle is set only when isBindWechat is true; otherwise null is
                        // passed.
                        SettingItem("绑定微信", if (it.isBindWechat) "已绑定" else null, onClick = onBindWechatClick)
                    }
                    item {
                        SettingItem(title = "注销账号", onClick = closeAccountClick)
                    }
                }
            }
            // Placed outside the user check, so the dialog state still applies before user data
            // arrives.
            LoadingDialog(loadingDialogUIState)
        }
    }
}
