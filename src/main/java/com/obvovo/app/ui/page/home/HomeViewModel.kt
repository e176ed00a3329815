/*
 * Runs the home feed screen. It holds the Compose state for the article list, the title and the
 * refresh flag, plus the state objects for the loading, login, comment, input-comment and share
 * dialogs. It talks to `Api` to load pages, login, like, delete and record shares. Feed pages are
 * chained through the private `lastId` marker, and later results are written back into the list by
 * matching `contentCode` rather than by position. Login by SMS code or carrier token ends with
 * push registration and a push token upload, and only then is the user saved. Sharing is a
 * two-step sequence: a `toWechat*` call remembers the article, and the matching `onShareToWechat*`
 * callback reports it.
 */
package com.obvovo.app.ui.page.home

import android.graphics.Bitmap
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.CommentDialogUIState
import com.obvovo.app.ui.page.dialog.InputCommentDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.PhoneLoginDialogUIState
import com.obvovo.app.ui.page.dialog.ShareDialogUIState
import com.obvovo.app.utils.Config
import com.obvovo.app.utils.WXFactory
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushManager
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.launch

/**
 * The dialog states call each other through lambdas: the comment dialog opens the input dialog,
 * and closing the input dialog hands the text back. Referring to the later-declared input dialog
 * state works only because the lambda runs after construction.
 */
class HomeViewModel : BaseViewModel() {

    //首页标题
    val title = mutableStateOf("推荐")
    //当前文章列表
    val articleList = mutableStateListOf<UserArticleModel>()
    //是否正在刷新
    val isRefreshing = mutableStateOf(false)

    //文章列表分页标记
    private var lastId: Long? = null

    //loading弹框UI状态
    val loadingUIState = LoadingDialogUIState(onDismiss = {})

    //登录弹框UI状态
    val loginDialogUIState = PhoneLoginDialogUIState(
        retryGetSmsCode = { retryGetSmsCode(it) },
        getSmsCode = { getSmsCode(it) },
        loginBySmsCode = { phone, smsCode ->
            loginBySmsCode(phone, smsCode)
        }
    )
    //评论弹框UI状态
    val commentDialogUIState = CommentDialogUIState(
        clickInputComment = { code, hint, inputSelector, replyParams ->
            inputCommentDialogUIState.show(code.orEmpty(), hint, inputSelector, replyParams)
        }
    )
    //输入评论弹框UI状态
    val inputCommentDialogUIState = InputCommentDialogUIState(
        onDismiss = { text, replyParams ->
            onInputCommentDialogDismiss(text, replyParams)
        }
    )
    //分享弹框UI状态
    val shareDialogUIState = ShareDialogUIState()

    //上一次点击返回键时间
    val lastBackTime = mutableLongStateOf(System.currentTimeMillis())

    //输入评论弹框关闭
    private fun onInputCommentDialogDismiss(
        text: String, replyParams: ArticleCommentInfoModel?
    ) {
        // Passes the typed text and the reply target back to the comment dialog state, so what was
        // entered in the input dialog returns to the comment dialog when it closes.
        commentDialogUIState.onInputChange(text, replyParams)
    }

    /**
     * 获取登录短信
     */
    private fun getSmsCode(phone: String) {
        viewModelScope.launch {
            // The loading dialog covers the request and is cancelled once after every outcome,
            // including a caught exception.
            loadingUIState.show()
            try {
                val response = Api.getLoginSmsCode(phone)
                if (response.isSuccessful) {
                    if (response.body()?.isSuccess() == true) {
                        showToast("获取成功")
                        // Only the first SMS request changes the login dialog's state. The retry
                        // path restarts the countdown without changing the state.
                        loginDialogUIState.changeState(1)
                        loginDialogUIState.startCountDown()
                    } else {
                        showToast(response.body())
                    }
                } else {
                    showToast(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("获取失败")
            }
            loadingUIState.cancel()
        }
    }

    /**
     * 重新获取登录短信
     */
    private fun retryGetSmsCode(phone: String) {
        viewModelScope.launch {
            loadingUIState.show()
            try {
                val response = Api.getLoginSmsCode(phone)
                if (response.isSuccessful) {
                    if (response.body()?.isSuccess() == true) {
                        showToast("获取成功")
                        loginDialogUIState.startCountDown()
                    } else {
                        showToast(response.body())
                    }
                } else {
                    showToast(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("获取失败")
            }
            loadingUIState.cancel()
        }
    }

    /**
     * 验证码登录
     */
    private fun loginBySmsCode(phone: String, smsCode: String) {
        viewModelScope.launch {
            loadingUIState.show()
            try {
                val response = Api.loginBySmsCode(phone, smsCode)
                if (response.isSuccessful) {
                    if (response.body()?.isSuccess() == true) {
                        // The `!!` holds because the check on the line above already proved the
                        // body non-null.
                        val user = response.body()!!.data
                        // The loading dialog is deliberately left open here. It is closed by one
                        // of the `initPush` callbacks once push setup finishes or fails.
                        initPush(user)
                    } else {
                        showToast(response.body())
                        loadingUIState.cancel()
                    }
                } else {
                    showToast(response)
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
     * 运营商登录
     */
    fun onLoginByAuth(token: String, carrier: String) {
        // Same flow as `loginBySmsCode`, starting from a carrier auth token. On success, loading
        // stays shown until `initPush` resolves.
        viewModelScope.launch {
            loadingUIState.show()
            try {
                val response = Api.loginByAuth(token, carrier)
                if (response.isSuccessful) {
                    if (response.body()?.isSuccess() == true) {
                        val user = response.body()!!.data
                        initPush(user)
                    } else {
                        showToast(response.body())
                        loadingUIState.cancel()
                    }
                } else {
                    showToast(response)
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
     * 登录IM
     */
    private fun loginIM(user: LoginUserInfoModel) {
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            V2TIMManager.getInstance().login(user.uid.toString(), user.imUserToken, object :
                V2TIMCallback {
                override fun onSuccess() {
                    initPush(user)
                }

                override fun onError(code: Int, desc: String?) {
                    showToast("登录失败：${code}")
                    loadingUIState.cancel()
                    LogUtils.d("IM登陆失败：${code},${desc}")
                }
            })
        } else {
            Config.saveLoginUser(user)
            showToast("登录成功")
            loadingUIState.cancel()
        }
    }

    private fun initPush(user: LoginUserInfoModel) {
        // The user is persisted only after push registration and the token upload both succeed. If
        // either fails, loading is cancelled but the login dialog stays open and no user is saved.
        XGPushManager.registerPush(Utils.getApp(), object : XGIOperateCallback {
            override fun onSuccess(token: Any, flag: Int) {
                LogUtils.d("Push注册成功，token为：${token}")
                Api.setPushToken(token.toString())
                    .enqueue(object : SimpleCallBack<Any>() {
                        override fun onSuccess(model: BaseModel<Any>) {
                            LogUtils.d("Push token上传成功")
                            Config.saveLoginUser(user)
                            showToast("登录成功")
                            loadingUIState.cancel()
                            // This is the only path in the login flow that closes the login
                            // dialog.
                            loginDialogUIState.cancel()
                        }

                        override fun onError(error: String) {
                            super.onError(error)
                            showToast("登录失败：${flag}")
                            loadingUIState.cancel()
                            LogUtils.d("Push token上传失败：${error}")
                        }

                    })

            }

            override fun onFail(data: Any?, errorCode: Int, msg: String?) {

                showToast("登录失败：${errorCode}")
                loadingUIState.cancel()
                LogUtils.d("Push 注册失败：${errorCode},${msg}")
            }
        })
    }

    /**
     * 初始化IM
     */
    fun initIM() {
        // Does nothing when no user is saved or when the IM SDK reports a status other than logged
        // out. The outcome is only logged and never shown to the user.
        Config.loginUser.value?.let {
            if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
                V2TIMManager.getInstance().login(it.uid.toString(), it.imUserToken, object :
                    V2TIMCallback {
                    override fun onSuccess() {
                        LogUtils.d("IM登陆成功")
                    }

                    override fun onError(code: Int, desc: String?) {
                        LogUtils.d("IM登陆失败：${code},${desc}")
                    }
                })
            }
        }
    }

    /**
     * 初始化数据
     */
    fun initData() {
        // Runs the feed load and then the init params fetch one after the other inside one
        // coroutine, so the loading dialog spans both. Both helpers catch their own exceptions, so
        // the cancel step is still reached after a failure.
        viewModelScope.launch {
            loadingUIState.show()
            // Clearing the marker makes `getArticleList` treat the response as a first page and
            // replace the whole list.
            lastId = null
            getArticleList()
            getInitParams()
            loadingUIState.cancel()
        }
    }

    /**
     * Failures are swallowed. A null or unsuccessful body simply leaves the saved init params
     * unchanged.
     */
    private suspend fun getInitParams() {
        try {
            val response = Api.getInitParams()
            val body = response.body()
            if (body?.isSuccess() == true) {
                Config.saveInitParamsModel(body.data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *下拉刷新
     */
    fun onRefresh() {
        viewModelScope.launch {
            // The refresh indicator stays on for the whole fetch. It is switched off afterwards
            // even if the fetch failed, because `getArticleList` catches its own errors.
            isRefreshing.value = true
            // Resetting the marker also invalidates any next-page load still in flight. For
            // example, a request sent with `lastId` 100 returns to find `null` and is discarded.
            lastId = null
            getArticleList()
            isRefreshing.value = false
        }
    }

    /**
     * 滑动监听，获取更多文章
     */
    fun onPagerSelectedChange(index: Int) {
        //还剩五个View就加载新的数据
        if (index == articleList.size - 5) {
            // The check uses exact equality, so only landing exactly five from the end triggers a
            // load. With 20 items that is index 15. With fewer than five items `size - 5` is
            // negative, so no index ever matches.
            getNextArticleList()
        }
    }

    private fun getNextArticleList() {
        // Nothing blocks overlapping loads here. Duplicates are avoided by the marker snapshot
        // check inside `getArticleList`.
        viewModelScope.launch {
            getArticleList()
        }
    }

    /**
     * 获取文章列表
     */
    private suspend fun getArticleList() {
        try {
            val time = System.currentTimeMillis()
            // The marker is snapshotted before the suspend call so the response can be matched to
            // the request that produced it. Two loads that both started from `lastId` 100 cannot
            // both append: the first sets a new marker, and the second then fails the snapshot
            // check.
            val requestLastId = lastId
            val response = Api.getHomeFeed(requestLastId)
            // A response for a page marker that has since changed belongs to an older load.
            if (lastId != requestLastId) return
            val body = response.body()
            // A null body is ignored silently. Only a non-null unsuccessful body produces a toast.
            if (body != null) {
                if (body.isSuccess()) {
                    // A null marker means a first page, so the list is replaced rather than
                    // appended, and the server's marker becomes the cursor for the next page.
                    if (lastId == null) {
                        lastId = body.data.lastId
                        articleList.clear()
                        articleList.addAll(body.data.list)
                    } else {
                        // If the server returns the same marker as the current one, for example
                        // 120 again, the page is treated as already loaded and nothing is
                        // appended.
                        if (lastId != body.data.lastId) {
                            lastId = body.data.lastId
                            articleList.addAll(body.data.list)
                        }
                    }
                    //更新最后一篇文章的类型标题
                    if (Config.isOpenPersonalizedRecommendation) {
                        // With personalized recommendation on, the title follows the last loaded
                        // article's `showType`, falling back to the default text when that is
                        // null. An empty list leaves the title as it was.
                        if (articleList.isNotEmpty()) {
                            title.value = articleList.last().showType ?: "推荐"
                        }
                    } else {
                        title.value = "首页"
                    }
                } else {
                    showToast(body)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            showToast("网络错误")
        }
    }


    /**
     * 删除文章
     */
    fun deleteArticle(articleModel: UserArticleModel) {
        // The loading dialog is shown synchronously before the request is queued, and it is
        // cancelled on both success and error.
        loadingUIState.show()
        Api.deleteArticle(articleModel.contentCode).enqueue(object :
            SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                loadingUIState.cancel()
                // Matching by `contentCode` instead of a captured index stays correct if the list
                // was refreshed or appended meanwhile. If the article is gone, nothing is removed.
                articleList.indexOfFirst {
                    it.contentCode == articleModel.contentCode
                }.takeIf { it != -1 }?.let { articleList.removeAt(it) }
            }

            override fun onError(error: String) {
                super.onError(error)
                loadingUIState.cancel()
            }
        })
    }

    /**
     * 文章点赞
     */
    fun onLikeClick(index: Int) {
        // The model is captured before the request, and the result is written back to the item
        // with the same contentCode, if still present. The like state and count change only after the server confirms,
        // starting from this snapshot.
        val articleModel = articleList[index]
        // Throws if `index` is outside `articleList`. There is no `onError` override in either
        // branch, so a failed request leaves the item unchanged.
        if (articleModel.isLike) {
            Api.cancelLikeArticle(articleModel.contentCode)
                .enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        articleList.indexOfFirst {
                            it.contentCode == articleModel.contentCode
                        }.takeIf { it >= 0 }?.let {
                            // Replaces the whole item with a copy of the snapshot. For example, 10
                            // likes liked becomes 9 likes not liked. Any other field changed on
                            // that item between the click and the response reverts to the
                            // snapshot.
                            articleList[it] =
                                articleModel.copy(isLike = false, likes = articleModel.likes - 1)
                        }
                    }
                })
        } else {
            //未点赞时进行点赞
            Api.likeArticle(articleModel.contentCode)
                .enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        articleList.indexOfFirst {
                            it.contentCode == articleModel.contentCode
                        }.takeIf { it >= 0 }?.let {
                            // Same write-back as the unlike branch in reverse. For example, 10
                            // likes not liked becomes 11 likes liked.
                            articleList[it] =
                                articleModel.copy(isLike = true, likes = articleModel.likes + 1)
                        }
                    }
                })
        }
    }

    /**
     * 评论UI点击
     */
    fun onCommentClick(contentCode: String) {
        commentDialogUIState.show(contentCode)
    }

    /**
     * 分享UI点击
     */
    private var currentShareArticle: UserArticleModel? = null
    /**
     * `itemIndex` must be a valid position in `articleList`. `pictureIndex` is passed through to
     * the share dialog unchecked.
     */
    fun onShareClick(itemIndex: Int, pictureIndex: Int) {
        val model = articleList[itemIndex]
        shareDialogUIState.show(model, pictureIndex)
    }

    /**
     * 分享到微信好友回调
     */
    fun toWechatFriends(articleModel: UserArticleModel, image: Bitmap) {
        // `currentShareArticle` is shared by the friends and moments paths, so the most recent
        // `toWechat*` call decides which article the completion callback reports.
        currentShareArticle = articleModel
        WXFactory.shareImageToFriends(image, articleModel.description)
    }

    /**
     * 微信好友分享完成后回调
     */
    fun onShareToWechatFriends() {
        // Nothing is reported if no article was stored by a prior `toWechat*` call.
        currentShareArticle?.let { article ->
            Api.shareArticleForWechatFriends(article.contentCode)
                .enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        super.onSuccess(model)
                        articleList.indexOfFirst {
                            it.contentCode == article.contentCode
                        }.takeIf { it >= 0 }?.let {
                            // The share count comes from the stored snapshot. For example, 3
                            // shares becomes 4, and the copy replaces whatever item currently
                            // holds that `contentCode`.
                            val newModel = article.copy(
                                shares = article.shares + 1
                            )
                            articleList[it] = newModel
                        }
                    }
                })
        }
    }


    /**
     * 分享到微信朋友圈回调
     */
    fun toWechatMoments(articleModel: UserArticleModel, bitmap: Bitmap) {
        currentShareArticle = articleModel
        WXFactory.shareImageToMoments(bitmap, articleModel.description)
    }

    /**
     * 微信朋友圈分享完成后回调
     */
    fun onShareToWechatMoments() {
        // Mirrors `onShareToWechatFriends` but reports through the moments endpoint, using the
        // same stored article.
        currentShareArticle?.let { article ->
            Api.shareArticleForWechatMoments(article.contentCode)
                .enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        super.onSuccess(model)
                        articleList.indexOfFirst {
                            it.contentCode == article.contentCode
                        }.takeIf { it >= 0 }?.let {
                            val newModel = article.copy(
                                shares = article.shares + 1
                            )
                            articleList[it] = newModel
                        }
                    }
                })
        }
    }

}
