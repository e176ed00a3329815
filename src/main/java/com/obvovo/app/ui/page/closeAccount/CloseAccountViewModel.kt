/*
 * Holds the account-closing page's state and its two server calls: fetching the notice text and
 * removing the account. The confirm dialog's action calls removeAccount, which shows the loading
 * dialog. On success it logs out locally and then calls onAccountRemoved.
 */
package com.obvovo.app.ui.page.closeAccount

import androidx.compose.runtime.mutableStateOf
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.CloseAccountInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.ConfirmInfoDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.utils.Config

class CloseAccountViewModel : BaseViewModel() {

    /**
     * 注销须知，来自 passport/removeAccountPopup
     */
    val content = mutableStateOf("")

    /**
     * 是否已勾选同意注销协议
     */
    val isAgree = mutableStateOf(false)

    /**
     * Called once the account is removed and the local login state cleared.
     */
    var onAccountRemoved: () -> Unit = {}

    val loadingUIState = LoadingDialogUIState()

    /**
     * The dialog's confirm action is the only path to removeAccount, which is private.
     */
    val confirmDialogUIState = ConfirmInfoDialogUIState("注销后账号将无法恢复，是否确认注销？", {
        removeAccount()
    })

    fun getData() {
        Api.closeAccountPopup().enqueue(object : SimpleCallBack<CloseAccountInfoModel>() {
            override fun onSuccess(model: BaseModel<CloseAccountInfoModel>) {
                // Only success is handled here. If the call fails, the notice stays an empty
                // string.
                content.value = model.data.content
            }
        })
    }

    private fun removeAccount() {
        loadingUIState.show()
        // Local login state is cleared only when the server has removed the account.
        Api.removeAccount().enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                // The loading dialog is cancelled first on both outcomes, so it doesn't stay up
                // once the call has finished.
                loadingUIState.cancel()
                super.onSuccess(model)
                // Config.logout runs before onAccountRemoved, so navigation happens with the login
                // state already cleared.
                Config.logout()
                onAccountRemoved()
            }

            override fun onError(error: String) {
                loadingUIState.cancel()
                super.onError(error)
            }
        })
    }
}
