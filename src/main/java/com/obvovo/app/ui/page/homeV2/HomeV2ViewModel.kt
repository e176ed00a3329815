package com.obvovo.app.ui.page.homeV2

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.insertHeaderItem
import androidx.paging.map

import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.model.MsgCountInfoModel
import com.obvovo.app.model.RedDotModel
import com.obvovo.app.model.UpdatePagerItemModel
import com.obvovo.app.model.withUpdate
import com.obvovo.app.model.UpdateType
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.page.dialog.DialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.PhoneLoginDialogUIState
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState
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
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeV2ViewModel : BaseViewModel() {
    var currentArticle: UserArticleModel? = null
    val loginUser: StateFlow<LoginUserInfoModel?> = Config.loginUser
    val loadingUIState: LoadingDialogUIState = LoadingDialogUIState {

    }
    val loginDialogUIState: PhoneLoginDialogUIState = PhoneLoginDialogUIState(false, ::getSmsCode,::retryGetSmsCode,::loginBySmsCode)
    val loginTipsDialogUIState:DialogUIState =DialogUIState()
    private val updateCommentPagerItemList: MutableStateFlow<List<UpdatePagerItemModel<ArticleCommentInfoModel>>> =
        MutableStateFlow<List<UpdatePagerItemModel<ArticleCommentInfoModel>>>(
            arrayListOf()
        )
    val commentPager = Pager(
        PagingConfig(
            pageSize = 20,
            initialLoadSize = 20,
        )
    ) {
        // Pages are keyed by the previous page's lastId. The first page loads with a null key and
        // prevKey is always null, so the list only grows forward.
        object : PagingSource<Long, ArticleCommentInfoModel>() {
            override fun getRefreshKey(state: PagingState<Long, ArticleCommentInfoModel>): Long? {
                // A null refresh key makes every refresh restart from the first page instead of
                // near the scroll position.
                return null
            }

            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, ArticleCommentInfoModel> {
                // With no article code, loading returns an empty final page without a request.
                if (currentArticle?.contentCode.isNullOrEmpty()) return LoadResult.Page(
                    emptyList(),
                    null,
                    null
                )
                try {
                    val currentCommentId = params.key
                    val r = Api.getCommentListSync(
                        currentArticle!!.contentCode,
                        currentCommentId,
                        params.loadSize
                    )
                    if (r.isSuccessful) {
                        r.body()?.let {
                            if (it.isSuccess()) {
                                // 列表为空或 lastId 未变化时没有下一页
                                val lastId = it.data.lastId.takeIf { _ -> it.data.list.isNotEmpty() }?.let { id ->
                                    if (currentCommentId != id) {
                                        id
                                    } else {
                                        null
                                    }
                                }
                                // For example, a first load with key null that returns lastId 120
                                // makes the next load use key 120. If that load also returns
                                // lastId 120, or an empty list, nextKey is null and paging stops.
                                return LoadResult.Page(it.data.list, null, nextKey = lastId)
                            } else {
                                return LoadResult.Error(Exception(it.message ?: "网络错误"))
                            }
                        }
                        // An HTTP success with a null body is treated as an error.
                        return LoadResult.Error(Exception("网络错误"))
                    } else {
                        return LoadResult.Error(Exception("网络错误"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return LoadResult.Error(e)
                }
            }
        }
    }.flow.cachedIn(viewModelScope)
        .combine(updateCommentPagerItemList) { item, list ->
            var resultList = item
            // On every new PagingData, the pending local edits are applied again in list order.
            // Edits therefore survive reloads and appends until showComment switches article and
            // clears them.
            list.forEach {
                when (it.updateType) {
                    UpdateType.UPDATE -> {
                        resultList = resultList.map { m ->
                            if (m.id == it.item.id) {
                                it.item
                            } else {
                                m
                            }
                        }
                    }
                    UpdateType.REMOVE -> {
                        resultList = resultList.filter { m ->
                            return@filter m.id != it.item.id
                        }
                    }
                    UpdateType.ADD -> {
                        // Added comments go above the currently loaded first item, not into their
                        // server position.
                        resultList = resultList.insertHeaderItem(item = it.item)
                    }
                    UpdateType.INSERT_BEFORE -> {
                    }
                }
            }
            resultList
        }.cachedIn(viewModelScope)

    /**
     * One reply state per top-level comment id. showComment clears this map when switching
     * article.
     */
    private val replyUIStateMap = HashMap<Long, CommentReplyUIState>()
    val inputCommentDialogV2UIState = InputCommentDialogV2UIState()

    private fun getSmsCode(phone: String) {
        viewModelScope.launch {
            loadingUIState.show()
            try {
                val r = Api.getLoginSmsCode(phone)
                if (r.isSuccessful) {
                    if (r.body()?.isSuccess() == true) {
                        showToast("获取成功")
                        loginDialogUIState.changeState(1)
                        loginDialogUIState.startCountDown()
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
            // Runs after both success and a caught failure, so the loading dialog always closes.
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
                        loginDialogUIState.startCountDown()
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
                        // The loading dialog is left open on success. initPush's callbacks cancel
                        // it once registration and token upload finish.
                        initPush(r.body()!!.data)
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
    fun onLoginByAuth(token:String,carrier:String){
        viewModelScope.launch {
            loadingUIState.show()
            try {
                val r = Api.loginByAuth(token,carrier)
                if (r.isSuccessful) {
                    if (r.body()?.isSuccess() == true) {
                        initPush(r.body()!!.data)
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
    private fun loginIM(user:LoginUserInfoModel){
        if (V2TIMManager.getInstance().loginStatus==V2TIMManager.V2TIM_STATUS_LOGOUT){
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
        }else{
            Config.saveLoginUser(user)
            showToast("登录成功")
            loadingUIState.cancel()
        }
    }
    /**
     * The login user is saved only after push registration and the token upload both succeed.
     * Either failure closes the loading dialog and leaves no user saved.
     */
    private fun initPush(user: LoginUserInfoModel){
        XGPushManager.registerPush(Utils.getApp(), object : XGIOperateCallback{
            override fun onSuccess(token: Any, flag: Int) {
                LogUtils.d("Push注册成功")
                Api.setPushToken(token.toString()).enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(t: BaseModel<Any>) {
                        LogUtils.d("Push token上传成功")
                        Config.saveLoginUser(user)
                        showToast("登录成功")
                        loadingUIState.cancel()
                        loginDialogUIState.cancel()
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
    fun initIM() {
        loginUser.value?.let {
            // Logs in only when a user is stored and the IM SDK reports logged out. Otherwise
            // nothing happens.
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
        Api.userProfile(userId = uid).enqueue(object : SimpleCallBack<UserInfoModel>() {
            override fun onSuccess(t: BaseModel<UserInfoModel>) {
                Config.updateCurrentUserInfo(t.data)
            }
        })
    }


    private fun clearCommentPagerUpdateList() {
        // Emitting an empty list re-runs the combine, so the pager shows server data only.
        updateCommentPagerItemList.update {
            listOf()
        }
    }



    /**
     * Any earlier pending change for the same id is dropped before the new one is added, so each
     * comment has at most one entry and the latest call decides its type, except that an updated
     * locally added comment stays an addition in its place.
     */
    fun updateCommentItem(commentInfoModel: ArticleCommentInfoModel) {
        updateCommentPagerItemList.update { it.withUpdate(commentInfoModel) { item -> item.id == commentInfoModel.id } }
    }

    fun removeCommentItem(commentInfoModel: ArticleCommentInfoModel) {
        updateCommentPagerItemList.update {
            it.filterNot { item ->
                item.item.id == commentInfoModel.id
            }.toMutableList().apply {
                add(
                    UpdatePagerItemModel(
                        UpdateType.REMOVE,
                        commentInfoModel
                    )
                )
            }
        }
    }


    fun insertCommentItem(commentInfoModel: ArticleCommentInfoModel) {
        updateCommentPagerItemList.update {
            it.filterNot { item ->
                item.item.id == commentInfoModel.id
            }.toMutableList().apply {
                add(
                    UpdatePagerItemModel(
                        UpdateType.ADD,
                        commentInfoModel
                    )
                )
            }
        }
    }

    fun getOrCreateCommentReplyUIState(comment: ArticleCommentInfoModel): CommentReplyUIState {
        LogUtils.d("获取getOrCreateCommentReplyUIState：${comment.id},${comment.content}")
        val commentId = comment.id
        // The state is created once per id and keeps the article code that was current at
        // creation. currentArticle must be set before this is called.
        if (!replyUIStateMap.containsKey(commentId)) {
            val replyUIState = CommentReplyUIState(currentArticle!!.contentCode, comment)
            replyUIStateMap[commentId] = replyUIState
        }
        return replyUIStateMap[commentId]!!
    }

    fun getCommentReplyUIState(commentId: Long?): CommentReplyUIState? {
        return commentId?.let { replyUIStateMap[it] }
    }

    fun onClickLikeComment(parent: ArticleCommentInfoModel, child: ArticleCommentInfoModel?) {
        // A null child means the like targets the top-level comment itself.
        val temp = child ?: parent
        if (!temp.isLike) {
            // The local copy changes only after the server confirms. The count is adjusted by one
            // from the snapshot taken at click time.
            Api.likeComment(temp.id.toString()).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(t: BaseModel<Any>) {
                    val model =
                        temp.copy(isLike = true, likesNum = temp.likesNum + 1)
                    if (child == null) {
                        updateCommentItem(model)
                    } else {
                        // Reply likes are handed to the parent's reply state. If no state exists
                        // for that parent, nothing changes locally.
                        getCommentReplyUIState(parent.id)?.onLike(model)
                    }
                }
            })
        } else {
            Api.cancelLikeComment(temp.id.toString()).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(t: BaseModel<Any>) {
                    val model =
                        temp.copy(isLike = false, likesNum = temp.likesNum - 1)
                    if (child == null) {
                        updateCommentItem(model)
                    } else {
                        getCommentReplyUIState(parent.id)?.onLike(model)
                    }
                }
            })
        }
    }
    fun onSendComment(onSendSuccess: (pageKey: String, updateArticle: UserArticleModel, isTopComment: Boolean) -> Unit) {
        val text = inputCommentDialogV2UIState.currentInputText
        val parentComment = inputCommentDialogV2UIState.replyParentComment
        val parentCommentId = inputCommentDialogV2UIState.replyCommentId
        // Empty input sends nothing.
        if (text.length > 0) {
            Api.addComment(
                currentArticle!!.contentCode,
                pid = parentCommentId,
                content = text
            ).enqueue(object : SimpleCallBack<ArticleCommentInfoModel>() {
                override fun onSuccess(t: BaseModel<ArticleCommentInfoModel>) {
                    super.onSuccess(t)
                    inputCommentDialogV2UIState.clear()
                    inputCommentDialogV2UIState.cancel()
                    // A null parent id means a top-level comment, which is shown through the pager
                    // overlay. A reply goes to its parent's reply state.
                    if (parentCommentId == null) {
                        insertCommentItem(t.data)
                    } else {
                        val replyUIState = getCommentReplyUIState(parentComment?.id)
                        replyUIState?.onReply(t.data)
                    }
                    currentArticle?.let {
                        // The comment count is raised by one locally. The callback gets the page
                        // key so the caller can update that page's copy, and true for a top-level
                        // comment.
                        currentArticle = currentArticle!!.copy(comments = it.comments.plus(1))
                        onSendSuccess.invoke(pageKey,currentArticle!!,parentCommentId == null)
                    }
                }
            })
        }
    }
    private var pageKey: String = "RECOMMENDATION"
    fun showComment(key: String = "RECOMMENDATION",userArticleModel: UserArticleModel,refreshData:()->Unit) {
        pageKey = key
        // State is reset only when the article changes. Reopening the same article keeps the reply
        // states, input text and pending edits, and does not call refreshData. pageKey is updated
        // either way.
        if (currentArticle?.contentCode != userArticleModel.contentCode) {
            currentArticle = userArticleModel
            replyUIStateMap.clear()
            inputCommentDialogV2UIState.clear()
            clearCommentPagerUpdateList()
            refreshData.invoke()
        }
    }
    private var lastBackTime = System.currentTimeMillis()
    fun onBackClick(){
        val current = System.currentTimeMillis()
        // This is a 500 ms double-press window. A second press 300 ms after the first exits. One
        // at 800 ms shows the tip again and restarts the window.
        if (current - lastBackTime > 500) {
            lastBackTime = current
            ToastUtils.showShort("再次点击以退出")
        } else {
            AppUtils.exitApp()
        }
    }
}
