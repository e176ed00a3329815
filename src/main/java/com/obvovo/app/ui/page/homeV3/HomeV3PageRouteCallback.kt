package com.obvovo.app.ui.page.homeV3

import android.app.Activity
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.LoginDialogUIState
import com.obvovo.app.ui.page.dialog.PhoneLoginDialogUIState
import com.blankj.utilcode.util.LogUtils
import com.rich.oauth.callback.PreLoginCallback

/**
 * Result of the one-click carrier login's pre-login. On success the carrier's authorization page
 * opens (its "other way" link leads to the SMS dialog); on failure, e.g. without a carrier network,
 * the SMS code dialog opens at once. Either way the loading and login dialogs close first.
 */
internal class HomeV3PageRouteCallback(
    private val loadingUIState: LoadingDialogUIState,
    private val loginDialogUIState: LoginDialogUIState,
    private val activity: Activity,
    private val model: HomeV3ViewModel,
    private val phoneLoginDialogUIState: PhoneLoginDialogUIState,
) : PreLoginCallback {
    override fun onPreLoginSuccess() {
        LogUtils.d("一键登录预取号成功")
        loadingUIState.cancel()
        loginDialogUIState.cancel()
        showLoginPage(activity, model::onLoginByAuth) {
            phoneLoginDialogUIState.show()
        }
    }

    override fun onPreLoginFailure(message: String?) {
        LogUtils.d("一键登录预取号失败：${message}")
        loadingUIState.cancel()
        loginDialogUIState.cancel()
        phoneLoginDialogUIState.show()
    }
}
