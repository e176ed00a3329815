/*
 * Backs the settings screen: restores a user passed as URI-encoded JSON in saved state and wires
 * two confirm dialogs to cache clearing and logout. Cleared-cache size is published through
 * cacheSize; a successful logout clears login data via Config, then calls logoutClick, which the
 * screen assigns.
 */
package com.obvovo.app.ui.page.setting

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.ConfirmInfoDialogUIState
import com.obvovo.app.utils.Config
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.random.Random

class SettingViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    /**
     * Null if the key is missing or the JSON fails to parse; the error is only printed.
     */
    val userInfo = savedStateHandle.get<String>("UserModel")?.let {
        runCatching {
            Gson().fromJson(Uri.decode(it), UserInfoModel::class.java)
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

    val clearCacheDialogUIState = ConfirmInfoDialogUIState("是否清除缓存？", {
        clearCache()
    })

    val logoutDialogUIState = ConfirmInfoDialogUIState("是否退出登录？", {
        logout()
    })

    var cacheSize: MutableState<String> = mutableStateOf("")
    var logoutClick: () -> Unit = {}

    private fun clearCache() {
        viewModelScope.launch(Dispatchers.IO) {
            FileUtils.deleteAllInDir(Utils.getApp().cacheDir);
            Random.nextInt(9)
            // Each dot and its following digits become a space, so 1.25MB shows as 1 MB.
            cacheSize.value = FileUtils.getSize(Utils.getApp().cacheDir).replace(Regex("\\.[0-9]*"), " ")
            showToast("清除成功")
        }
    }

    private fun logout() {
        Api.logout().enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                // Reached only from onSuccess, so other outcomes leave local login data intact.
                Config.logout()
                logoutClick()
            }
        })
    }
}
