/*
 * Holds the state behind a user profile screen and runs the edits made on it. Each edit (avatar
 * upload, age, gender) first shows the loading dialog, sends the change, then fetches the profile
 * again by the uid the edit response returns. The fetched model goes into userInfo and is passed
 * to updateUserInfo. The loading dialog is cancelled at the end of every path, whether it succeeds
 * or fails.
 */
package com.obvovo.app.ui.page.userInfo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.api.UploadClient
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.CenterSelectSingleItemDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.utils.AppConst
import com.obvovo.app.utils.Config
import com.luck.picture.lib.entity.LocalMedia

class UserInfoViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    /**
     * Stays null until the first successful profile response arrives.
     */
    val userInfo : MutableState<UserInfoModel?> = mutableStateOf(null)
    val loadingDialogUIState : LoadingDialogUIState = LoadingDialogUIState()
    /**
     * Built with an empty item list and an empty handler, because ageClick and genderClick pass
     * their own list and handler each time they call show.
     */
    val selectSingleItemDialogUIState : CenterSelectSingleItemDialogUIState = CenterSelectSingleItemDialogUIState(
        items = arrayListOf()
    ) {

    }

    /**
     * Defaults to a no-op, so nothing outside is notified until a caller assigns it. It is invoked
     * right after userInfo is set, with the same model.
     */
    var updateUserInfo: (UserInfoModel) -> Unit = {}

    fun getUserInfo() {
        // With no logged-in user the request asks for uid 0. Only success is overridden here, so
        // any error gets SimpleCallBack's default handling.
        Api.userProfile(Config.loginUser.value?.uid ?: 0L).enqueue(object : SimpleCallBack<UserInfoModel>() {
            override fun onSuccess(model: BaseModel<UserInfoModel>) {
                userInfo.value = model.data
                updateUserInfo.invoke(model.data)
            }
        })
    }

    fun selectAvatar(photo: LocalMedia) {
        loadingDialogUIState.show()
        // Only the last lambda is used. It receives the uploaded result, and null there means the
        // upload failed.
        UploadClient.getInstance().upload(photo.realPath, {}, {
            if (it == null) {
                showToast("上传失败")
                // This branch starts no request, so the dialog must be cancelled here or it would
                // stay on screen.
                loadingDialogUIState.cancel()
            }else {
                Api.editUserInfoAvatar(it).enqueue(object : SimpleCallBack<UserInfoModel>() {
                    override fun onSuccess(model: BaseModel<UserInfoModel>) {
                        super.onSuccess(model)
                        // The profile is fetched again with the uid from the edit response, and
                        // that fresh model replaces userInfo rather than the edit response itself.
                        Api.userProfile(model.data.uid).enqueue(object : SimpleCallBack<UserInfoModel>() {
                            override fun onSuccess(model: BaseModel<UserInfoModel>) {
                                userInfo.value = model.data
                                updateUserInfo.invoke(model.data)
                                // The dialog closes only after the second request finishes. Both
                                // onError overrides also cancel it, so no failure leaves it open.
                                loadingDialogUIState.cancel()
                            }

                            override fun onError(error: String) {
                                super.onError(error)
                                loadingDialogUIState.cancel()
                            }
                        })
                    }

                    override fun onError(error: String) {
                        super.onError(error)
                        loadingDialogUIState.cancel()
                    }
                })
            }
        })
    }

    /**
     * The handler runs with the chosen item, which AppConst.getAgeValue turns into the value sent
     * to the server.
     */
    fun ageClick() {
        selectSingleItemDialogUIState.show(AppConst.ageTextList) {
            val age = AppConst.getAgeValue(it)
            loadingDialogUIState.show()
            Api.editUserInfoAge(age).enqueue(object : SimpleCallBack<UserInfoModel>() {
                override fun onSuccess(model: BaseModel<UserInfoModel>) {
                    super.onSuccess(model)
                    Api.userProfile(model.data.uid).enqueue(object : SimpleCallBack<UserInfoModel>() {
                        override fun onSuccess(model: BaseModel<UserInfoModel>) {
                            userInfo.value = model.data
                            updateUserInfo.invoke(model.data)
                            loadingDialogUIState.cancel()
                        }

                        override fun onError(error: String) {
                            super.onError(error)
                            loadingDialogUIState.cancel()
                        }
                    })
                }

                override fun onError(error: String) {
                    super.onError(error)
                    loadingDialogUIState.cancel()
                }
            })
        }
    }

    /**
     * Follows the same flow as ageClick, but the chosen item is passed through
     * AppConst.getGenderText before it is sent.
     */
    fun genderClick() {
        selectSingleItemDialogUIState.show(AppConst.genderTextList) {
            val gender = AppConst.getGenderText(it)
            loadingDialogUIState.show()
            Api.editUserInfoGender(gender).enqueue(object : SimpleCallBack<UserInfoModel>() {
                override fun onSuccess(model: BaseModel<UserInfoModel>) {
                    super.onSuccess(model)
                    Api.userProfile(model.data.uid).enqueue(object : SimpleCallBack<UserInfoModel>() {
                        override fun onSuccess(model: BaseModel<UserInfoModel>) {
                            userInfo.value = model.data
                            updateUserInfo.invoke(model.data)
                            loadingDialogUIState.cancel()
                        }

                        override fun onError(error: String) {
                            super.onError(error)
                            loadingDialogUIState.cancel()
                        }
                    })
                }

                override fun onError(error: String) {
                    super.onError(error)
                    loadingDialogUIState.cancel()
                }
            })
        }
    }

}
