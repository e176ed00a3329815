/*
 * Runs the account page's flow for changing or binding a phone number and for binding WeChat. The
 * phone dialog's three callbacks request an SMS code, re-request it, or submit the code. Each of
 * these launches a coroutine that calls the Api between showing and cancelling the shared loading
 * dialog. The isNewPhone/isBindPhone flag picks the bind endpoints over the change endpoints at
 * every step. A successful submit, like a successful WeChat bind, ends by invoking updateUser.
 */
package com.obvovo.app.ui.page.account

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.ChangePhoneDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import kotlinx.coroutines.launch

class AccountViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    /**
     * Set to the submitted number just before the change or bind request is sent.
     */
    private var inputPhone: String? = null

    /**
     * Assigned by the owner to refresh user data; left null, success paths skip the refresh.
     */
    var updateUser: (() -> Unit)? = null

    /**
     * 用户账号更改手机号流程中的弹窗UI状态
     * 状态1：用于短信验证码的界面
     */
    val changePhoneDialogUIState = ChangePhoneDialogUIState(
        backView = { newPhone, isNewPhone ->
            getSmsCode(newPhone, isNewPhone)
        },
        nextStep = { newPhone, isNewPhone ->
            retryGetSmsCode(newPhone, isNewPhone)
        },
        submitView = { newPhone, smsCode, isNewPhone ->
            inputPhone = newPhone
            changePhone(newPhone, smsCode, isNewPhone)
        }
    )


    /**
     * 获取手机验证码
     * @param phone 手机号
     */
    private fun getSmsCode(phone: String, isBindPhone: Boolean) {
        viewModelScope.launch {
            // loadingUIState is declared further down, but it is built during construction, before
            // any dialog callback can launch this coroutine.
            loadingUIState.show()
            try {
                val result = if (isBindPhone) Api.getBindPhoneSmsCode(phone)
                else Api.getChangePhoneSmsCode(phone)
                // Three failure paths: an HTTP error shows the raw response, a business failure
                // shows the body (possibly null), and a thrown exception shows a fixed
                // network-error text.
                if (result.isSuccessful) {
                    val model = result.body()
                    if (model != null && model.isSuccess()) {
                        showToast(model.message)
                        // State 1 is the SMS code screen, so only the first successful request
                        // moves the dialog forward.
                        changePhoneDialogUIState.changeState(1)
                        changePhoneDialogUIState.startCountDown()
                    } else {
                        showToast(result.body())
                    }
                } else {
                    showToast(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("网络错误")
            }
            // Placed after the try/catch so the loading dialog closes on success, failure or a
            // caught exception alike.
            loadingUIState.cancel()
        }
    }

    /**
     * 重新获取手机验证码
     * @param newPhone 手机号
     */
    private fun retryGetSmsCode(newPhone: String, isBindPhone: Boolean) {
        viewModelScope.launch {
            loadingUIState.show()
            try {
                val result = if (isBindPhone) Api.getBindPhoneSmsCode(newPhone) else Api.getChangePhoneSmsCode(newPhone)
                if (result.isSuccessful) {
                    val model = result.body()
                    if (model != null && model.isSuccess()) {
                        showToast("获取成功")
                        // The dialog is already on the code screen here, so only the countdown
                        // restarts and the state is left unchanged.
                        changePhoneDialogUIState.startCountDown()
                    } else {
                        showToast(result.body())
                    }
                } else {
                    showToast(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("网络错误")
            }
            loadingUIState.cancel()
        }
    }


    /**
     * 校验短信验证码并更改手机号
     * @param newPhone 新手机号
     * @param smsCode 验证码
     */
    private fun changePhone(newPhone: String, smsCode: String, isBindPhone: Boolean) {
        viewModelScope.launch {
            loadingUIState.show()
            try {
                val result = if (isBindPhone) Api.bindPhone(newPhone, smsCode) else Api.changePhoneNumber(newPhone, smsCode)
                if (result.isSuccessful) {
                    val model = result.body()
                    if (model != null && model.isSuccess()) {
                        showToast(model.message)
                        // The user refresh runs before the dialog closes, and only when the server
                        // reports success.
                        updateUser?.invoke()
                        changePhoneDialogUIState.cancel()
                    } else {
                        showToast(result.body())
                    }
                } else {
                    showToast(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("网络错误")
            }
            loadingUIState.cancel()
        }
    }

    val loadingUIState = LoadingDialogUIState(
    ) {
    }

    fun onBindWechat(code: String) {
        // Enqueued as an asynchronous callback rather than launched in viewModelScope; this
        // override only adds the refresh on success.
        Api.bindWechat(code).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                updateUser?.invoke()
            }
        })
    }
}
