package com.obvovo.app.ui.page.homeV3

import androidx.lifecycle.viewModelScope

import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.model.MsgCountInfoModel
import com.obvovo.app.model.RedDotModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.LoginDialogUIState
import com.obvovo.app.ui.page.dialog.PhoneLoginDialogUIState
import com.obvovo.app.utils.Config
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushManager
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Home screen state: the selected top tab, the three login ways (SMS code, WeChat, one-click
 * carrier login), push registration and the unread/red-dot counters. Taken from HomeV2ViewModel.
 */
class HomeV3ViewModel : BaseViewModel() {
    /**
     * 0 discovery, 1 recommendation (the nested graph's start), 2 follow.
     */
    private val _selectedTab = MutableStateFlow(1)
    val selectedTab: StateFlow<Int> = _selectedTab.asStateFlow()
    val loadingUIState: LoadingDialogUIState = LoadingDialogUIState {

    }
    val phoneLoginDialogUIState: PhoneLoginDialogUIState =
        PhoneLoginDialogUIState(false, ::getSmsCode, ::retryGetSmsCode, ::loginBySmsCode)
    val loginDialogUIState: LoginDialogUIState = LoginDialogUIState()

    fun changeTab(index: Int) {
        _selectedTab.update { index }
    }

    private fun getSmsCode(phone: String) {
        viewModelScope.launch {
            loadingUIState.show()
            try {
                val r = Api.getLoginSmsCode(phone)
                if (r.isSuccessful) {
                    if (r.body()?.isSuccess() == true) {
                        showToast("获取成功")
                        phoneLoginDialogUIState.changeState(1)
                        phoneLoginDialogUIState.startCountDown()
                    } else {
                        showToast(r.body())
                    }
                } else {
                    showToast(r)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("获取失败")
            }
            loadingUIState.cancel()
        }
    }

    /**
     * Unlike getSmsCode, this does not change the dialog state and only restarts the countdown.
     */
    private fun retryGetSmsCode(phone: String) {
        viewModelScope.launch {
            loadingUIState.show()
            try {
                val r = Api.getLoginSmsCode(phone)
                if (r.isSuccessful) {
                    if (r.body()?.isSuccess() == true) {
                        showToast("获取成功")
                        phoneLoginDialogUIState.startCountDown()
                    } else {
                        showToast(r.body())
                    }
                } else {
                    showToast(r)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("获取失败")
            }
            loadingUIState.cancel()
        }
    }

    private fun loginBySmsCode(phone: String, smsCode: String) {
        viewModelScope.launch {
            loadingUIState.show()
            try {
                val r = Api.loginBySmsCode(phone, smsCode)
                if (r.isSuccessful) {
                    if (r.body()?.isSuccess() == true) {
                        // The loading dialog stays open; the IM and push steps close it.
                        loginIM(r.body()!!.data)
                    } else {
                        showToast(r.body())
                        loadingUIState.cancel()
                    }
                } else {
                    showToast(r)
                    loadingUIState.cancel()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("网络错误")
                loadingUIState.cancel()
            }
        }
    }

    /**
     * 运营商一键登录
     */
    fun onLoginByAuth(token: String, carrier: String) {
        viewModelScope.launch {
            loadingUIState.show()
            try {
                val r = Api.loginByAuth(token, carrier)
                if (r.isSuccessful) {
                    if (r.body()?.isSuccess() == true) {
                        loginIM(r.body()!!.data)
                    } else {
                        showToast(r.body())
                        loadingUIState.cancel()
                    }
                } else {
                    showToast(r)
                    loadingUIState.cancel()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("网络错误")
                loadingUIState.cancel()
            }
        }
    }

    /**
     * 微信授权登录，code 来自微信授权回调
     */
    fun onLoginByWechatAuth(code: String) {
        loadingUIState.show()
        Api.loginByWechat(code).enqueue(object : SimpleCallBack<LoginUserInfoModel>() {
            override fun onSuccess(model: BaseModel<LoginUserInfoModel>) {
                loginIM(model.data)
            }

            override fun onError(error: String) {
                super.onError(error)
                loadingUIState.cancel()
            }
        })
    }

    private fun loginIM(user: LoginUserInfoModel) {
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            V2TIMManager.getInstance().login(user.uid.toString(), user.imUserToken, object : V2TIMCallback {
                override fun onSuccess() {
                    initPush(user)
                }

                override fun onError(code: Int, msg: String?) {
                    showToast("登录失败：${code}")
                    loadingUIState.cancel()
                    LogUtils.d("IM登陆失败：$code,$msg")
                }

            })
        } else {
            Config.saveLoginUser(user)
            showToast("登录成功")
            loadingUIState.cancel()
            phoneLoginDialogUIState.cancel()
        }
    }

    /**
     * The login user is saved only after push registration and the token upload both succeed.
     * Either failure closes the loading dialog and leaves no user saved.
     */
    private fun initPush(user: LoginUserInfoModel) {
        XGPushManager.registerPush(Utils.getApp(), object : XGIOperateCallback {
            override fun onSuccess(token: Any, flag: Int) {
                LogUtils.d("Push注册成功")
                Api.setPushToken(token.toString()).enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(t: BaseModel<Any>) {
                        LogUtils.d("Push token上传成功")
                        Config.saveLoginUser(user)
                        showToast("登录成功")
                        loadingUIState.cancel()
                        phoneLoginDialogUIState.cancel()
                    }

                    override fun onError(error: String) {
                        super.onError(error)
                        showToast("登录失败：$flag")
                        loadingUIState.cancel()
                        LogUtils.d("Push token上传失败：$error")
                    }
                })
            }

            override fun onFail(data: Any?, code: Int, msg: String?) {
                showToast("登录失败：${code}")
                loadingUIState.cancel()
                LogUtils.d("Push 注册失败：$code,$msg")
            }
        })
    }

    /**
     * Logs the saved user in to IM when the IM SDK reports logged out (e.g. after a restart).
     */
    fun initIM() {
        Config.loginUser.value?.let {
            if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
                V2TIMManager.getInstance()
                    .login(it.uid.toString(), it.imUserToken, object : V2TIMCallback {
                        override fun onSuccess() {
                            LogUtils.d("IM登陆成功")
                        }

                        override fun onError(code: Int, msg: String?) {
                            LogUtils.d("IM登陆失败：$code,$msg")
                        }

                    })
            }
        }
    }

    /**
     * 上传推送的token，静默失败
     */
    fun uploadPushToken(token: String) {
        Api.setPushToken(token).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                LogUtils.d("Push token上传成功")
            }

            override fun onError(error: String) {
                LogUtils.d("Push token上传失败：$error")
            }
        })
    }

    fun getUnReadMsgCount() {
        Api.countMsg().enqueue(object : SimpleCallBack<MsgCountInfoModel>() {
            override fun onSuccess(t: BaseModel<MsgCountInfoModel>) {
                Config.calculateUnReadMsgNumber(t.data)
            }

            override fun onError(error: String) {
                // 静默失败，不提示
            }

        })
    }

    fun getHasNewFollowArticle() {
        Api.redDot().enqueue(object : SimpleCallBack<RedDotModel>() {
            override fun onSuccess(t: BaseModel<RedDotModel>) {
                Config.updateHasNewFollowArticleMsg(t.data.followHasNew)
            }

            override fun onError(error: String) {
                // 静默失败，不提示
            }

        })
    }

    fun getLoginUserInfo(uid: Long) {
        Api.userProfile(uid).enqueue(object : SimpleCallBack<UserInfoModel>() {
            override fun onSuccess(t: BaseModel<UserInfoModel>) {
                Config.updateCurrentUserInfo(t.data)
            }
        })
    }

    private var lastBackTime = System.currentTimeMillis()
    fun onBackClick() {
        val current = System.currentTimeMillis()
        // A second press within 500 ms exits; otherwise the tip is shown and the window restarts.
        if (current - lastBackTime > 500) {
            lastBackTime = current
            ToastUtils.showShort("再次点击以退出")
        } else {
            AppUtils.exitApp()
        }
    }
}
