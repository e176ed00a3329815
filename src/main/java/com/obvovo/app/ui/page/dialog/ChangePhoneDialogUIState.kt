package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * State of the bind/change phone sheet. The three callbacks are the view model's steps:
 * backView requests the first code (getSmsCode), nextStep requests it again (retryGetSmsCode),
 * submitView checks the code and binds or changes the phone (changePhone). Each gets isBindPhone,
 * true when binding a first phone and false when changing the current one.
 */
class ChangePhoneDialogUIState(
    show: Boolean = false,
    private val backView: (phone: String, isBindPhone: Boolean) -> Unit,
    private val nextStep: (phone: String, isBindPhone: Boolean) -> Unit,
    private val submitView: (phone: String, smsCode: String, isBindPhone: Boolean) -> Unit
) {
    private var shown by mutableStateOf(show)
    var isBindPhone by mutableStateOf(false)
        private set
    var title by mutableStateOf("")
        private set
    var phone by mutableStateOf("")
    var smsCode by mutableStateOf("")
    var state by mutableIntStateOf(0)
    /**
     * Starts at 59s to match the first countdown tick.
     */
    var smsCodeBtnText by mutableStateOf("59s后重新获取")
    var smsCodeBtnEnable by mutableStateOf(false)
    var nextBtnEnable by mutableStateOf(false)
    var countDown by mutableIntStateOf(0)

    fun isShown(): Boolean = shown

    /**
     * Opens at step 0 with empty fields; the title follows the mode.
     */
    fun show(isBindPhone: Boolean) {
        this.isBindPhone = isBindPhone
        title = if (isBindPhone) "绑定手机号" else "更换手机号"
        phone = ""
        smsCode = ""
        nextBtnEnable = false
        state = 0
        shown = true
    }

    fun cancel() {
        shown = false
        state = 0
    }

    fun changeState(state: Int) {
        this.state = state
    }

    /**
     * Only the change in value matters here, as a trigger. It is not a number of seconds.
     */
    fun startCountDown() {
        countDown++
    }

    fun changeSmsCodeBtnText(countDown: Int) {
        // Any negative value ends the countdown text. Zero still shows "0s".
        smsCodeBtnText = if (countDown < 0) {
            "重新获取"
        } else {
            "${countDown}s后重新获取"
        }
    }

    fun getSmsCode(phone: String, isBindPhone: Boolean) {
        backView(phone, isBindPhone)
    }

    fun retryGetSmsCode(phone: String, isBindPhone: Boolean) {
        nextStep(phone, isBindPhone)
    }

    fun changePhone(phone: String, smsCode: String, isBindPhone: Boolean) {
        submitView(phone, smsCode, isBindPhone)
    }
}
