/*
 * Sets up the account screen: it makes the status and navigation bars transparent once, points the
 * account model's user-refresh hook at the user-center model, passes WeChat bind codes from a
 * broadcast to the account model, and shows AccountPage above ChangePhoneDialog, which share one
 * dialog state.
 */
package com.obvovo.app.ui.page.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obvovo.app.ui.page.dialog.ChangePhoneDialog
import com.obvovo.app.ui.page.userCenter.UserCenterViewModel
import com.obvovo.app.ui.view.AppBroadcastReceiver
import com.obvovo.app.utils.WXFactory
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun AccountRoute(
    model: AccountViewModel = viewModel(),
    userCenterViewModel: UserCenterViewModel,
    closeAccountClick: () -> Unit,
    backClick: () -> Unit,
) {
    val systemUiController = rememberSystemUiController()
    // Keyed on a constant, so it runs once per entry into composition.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true
        )
        systemUiController.setNavigationBarColor(
            color = Color.Transparent
        )
    }

    val loadingUIState = remember { model.loadingUIState }
    val changePhoneDialogUIState = remember { model.changePhoneDialogUIState }

    // Reassigned on every recomposition, so the model always calls the user-center model's current
    // refresh.
    model.updateUser = {
        userCenterViewModel.updateUserInfo()
    }

    val userInfoModel = remember {
        userCenterViewModel.userInfoModel
    }

    AppBroadcastReceiver(arrayOf("com.obvovo.app.ACTION_WECHAT_AUTH_BIND_SUCCESS")) { intent ->
        when (intent.action) {
            "com.obvovo.app.ACTION_WECHAT_AUTH_BIND_SUCCESS" -> {
                // A missing extra becomes an empty string, which is still passed on.
                val code = intent.getStringExtra("code") ?: ""
                model.onBindWechat(code)
            }
        }
    }

    AccountPage(
        userInfoModel.value,
        loadingUIState,
        backClick,
        closeAccountClick,
        {
            // Both phone actions open the same dialog and differ only in the flag given to show.
            changePhoneDialogUIState.show(false)
        },
        {
            changePhoneDialogUIState.show(true)
        },
        {
            val wechat = userInfoModel.value
            // Does nothing while user info is null or WeChat is already bound.
            if (wechat != null) {
                if (!wechat.isBindWechat) {
                    WXFactory.authBind()
                }
            }
        },
    )

    ChangePhoneDialog(changePhoneDialogUIState)
}
