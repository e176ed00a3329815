package com.obvovo.app.ui.page.editInfo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState

/**
 * Edits one profile field of /editInfo/{type}: "EditInfoUserNickname" edits the nickname and
 * "EditInfoUserSignature" the signature, each saved through user/editProfile.
 */
class EditInfoViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    val type: String = savedStateHandle["type"] ?: ""

    val isNickname: Boolean get() = type == "EditInfoUserNickname"

    val content: MutableState<String> = mutableStateOf("")
    val loadingDialogUIState = LoadingDialogUIState()

    private var userInfo: UserInfoModel? = null

    /**
     * Called on every recomposition of the screen. The field is filled from the profile only when
     * a different profile arrives, so what the user is typing is not overwritten.
     */
    fun setUserInfo(user: UserInfoModel?) {
        if (user == null || user == userInfo) return
        userInfo = user
        content.value = (if (isNickname) user.nickname else user.signature) ?: ""
    }

    fun onContentChange(text: String) {
        content.value = text
    }

    /**
     * Saves the field and calls saveSuccess once the server accepts it. An empty nickname is not
     * sent; an empty signature clears it.
     */
    fun save(saveSuccess: () -> Unit) {
        val text = content.value.trim()
        if (isNickname && text.isEmpty()) {
            showToast("昵称不能为空")
            return
        }
        loadingDialogUIState.show()
        val call = if (isNickname) Api.editUserInfoNickname(text) else Api.editUserInfoSignature(text)
        call.enqueue(object : SimpleCallBack<UserInfoModel>() {
            override fun onSuccess(model: BaseModel<UserInfoModel>) {
                super.onSuccess(model)
                loadingDialogUIState.cancel()
                saveSuccess()
            }

            override fun onError(error: String) {
                super.onError(error)
                loadingDialogUIState.cancel()
            }
        })
    }
}
