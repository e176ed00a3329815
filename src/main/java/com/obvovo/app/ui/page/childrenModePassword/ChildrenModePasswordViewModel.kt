/*
 * Runs the children-mode password screen in one of three modes, chosen by the saved "type"
 * argument: set a password (0), enter it to turn the mode on (1), or enter it to turn the mode off
 * (2). onInputEntered checks each finished entry, saves results through Config and calls onOpen or
 * onClose; the state flows drive the screen.
 */
package com.obvovo.app.ui.page.childrenModePassword

import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.utils.Config
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ChildrenModePasswordViewModel(savedStateHandle: SavedStateHandle): BaseViewModel() {

    /**
     * A missing argument defaults to 0, the set-password mode.
     */
    val type = savedStateHandle.get<Int>("type") ?: 0

    private val _password = MutableStateFlow("")
    val password: StateFlow<String> = _password.asStateFlow()

    private val _title = MutableStateFlow(when (type){
        0 -> "设置密码开启"
        1 -> "输入密码开启"
        else -> "输入密码关闭"
    })
    val title: StateFlow<String> = _title.asStateFlow()

    private val _showForgetBtn = MutableStateFlow(type != 0)
    val showForgetBtn: StateFlow<Boolean> = _showForgetBtn.asStateFlow()

    private var firstPassword = ""
    private var isFirstSet = true // 用来标记第一次初始设置

    fun onPasswordValueChange(value: String) {
        _password.update { value }
    }

    fun onInputEntered(value: String, onOpen: () -> Unit, onClose: () -> Unit) {
        if (type == 0) { // 设置密码
            // Setting a password takes two entries: the first is kept, the field is cleared and
            // the title asks for confirmation.
            if (isFirstSet){ // 第一次
                isFirstSet = false
                firstPassword = value
                _title.update { "再次确认密码" }
                _password.update { "" }
            }else { // 第二次
                if (firstPassword == value){
                    Config.saveChildrenMode(true)
                    Config.saveChildrenModePassword(value)
                    onOpen()
                }else {
                    // isFirstSet stays false, so later entries are still compared with the first
                    // password, and the field is not cleared.
                    showToast("两次密码不一致")
                }
            }
        } else if(type == 1) { // 输入密码开启
            // Besides the stored password, this mode also accepts the fixed code "0000".
            if (Config.childrenModePassword == value || value == "0000") {
                Config.saveChildrenMode(true)
                onOpen()
            }else {
                showToast("密码错误")
            }
        } else if (type == 2) { // 输入密码关闭
            if (Config.childrenModePassword == value){
                Config.saveChildrenMode(false)
                onClose()
            }else {
                showToast("密码错误")
            }
        }
    }

}
