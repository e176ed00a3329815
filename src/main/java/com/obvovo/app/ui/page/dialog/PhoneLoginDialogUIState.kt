/*
 * Holds Compose-observable fields for a phone SMS login dialog: visibility, entered phone and
 * code, a step number, button labels, enable flags and an agree checkbox. The three callbacks come
 * from the caller and are never invoked in this class.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class PhoneLoginDialogUIState(
    show: Boolean = false,
    val getSmsCode: ((String) -> Unit),
    val retryGetSmsCode: ((String) -> Unit),
    val loginBySmsCode: ((String, String) -> Unit)
) {
    var isShown by mutableStateOf(show)
    var phone by mutableStateOf("")
    var smsCode by mutableStateOf("")
    var state by mutableIntStateOf(0)
    var smsCodeBtnText by mutableStateOf("59s后重新获取")
    var smsCodeBtnEnable by mutableStateOf(false)
    var nextBtnEnable by mutableStateOf(false)
    var countDown by mutableIntStateOf(0)
    var checkedAgree by mutableStateOf(false)

    fun changeCheckedAgree() {
        checkedAgree = !checkedAgree
    }

    fun changeState(state: Int) {
        this.state = state
    }

    /**
     * Only increments the counter, so each call gives observers a new value to react to; no timer
     * runs here.
     */
    fun startCountDown() {
        countDown++
    }

    /**
     * A negative count switches to plain retry text; for example, 5 gives "5s后重新获取".
     */
    fun changeSmsCodeBtnText(countDown: Int) {
        smsCodeBtnText = if (countDown < 0) {
            "重新获取"
        } else {
            "${countDown}s后重新获取"
        }
    }

    fun show() {
        isShown = true
    }

    /**
     * Hiding also resets the step to 0, so reopening starts at the first step, while the entered
     * phone and code are kept.
     */
    fun cancel() {
        isShown = false
        state = 0
    }

}
