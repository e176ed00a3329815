/*
 * Backs a horizontal pager of a user's articles. The list is read from saved-state JSON into a
 * Compose state list, and like, share, translate and comment actions each end by replacing one
 * entry through updateArticleItem. Comments come from a Paging flow, and a local list of pending
 * add, remove and change entries is laid over its pages, so edits show without a reload; replies
 * live in per-comment reply states instead. selectedPager, showComment and the click handlers set
 * currentArticle, which sending, translating and downloading read, so one of them must run first.
 * Feed ads are rendered into adView and replaced on each comment refresh, reward ads are cached
 * for reuse, and file saving and cover compression run on the IO dispatcher.
 */
package com.obvovo.app.ui.page.userArticleListV2

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.insertHeaderItem
import androidx.paging.map
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.obvovo.app.api.Api
import com.obvovo.app.api.DownloadFileClient
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.RewardInfoModel
import com.obvovo.app.model.TranslateType
import com.obvovo.app.model.TranslatedInfoModel
import com.obvovo.app.model.UpdatePagerItemModel
import com.obvovo.app.model.withUpdate
import com.obvovo.app.model.UpdateType
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.compose.ArticleItemUIState
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.page.dialog.CoinConsumeDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.ShareDialogUIState
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState
import com.obvovo.app.utils.AppMarketUtils
import com.obvovo.app.utils.Config
import com.obvovo.app.utils.WXFactory
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.utils.DensityUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Reads three arguments from savedStateHandle: "data" (a JSON list of articles), "index" (the
 * starting page) and "type" (read as the fromUserCenter flow). All other state lives in plain
 * fields and Compose state.
 */
class UserArticleListV2ViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    /**
     * Parsed once, at construction. A missing "data" key leaves data null, and malformed JSON
     * prints the stack trace and yields an empty list. Both cases start the pager with no
     * articles.
     */
    private val data = savedStateHandle.get<String>("data")?.let {
        try {
            Gson().fromJson<MutableList<UserArticleModel>>(
                it,
                object : TypeToken<MutableList<UserArticleModel>>() {}.type
            )
        } catch (e: Exception) {
            e.printStackTrace()
            arrayListOf<UserArticleModel>()
        }
    }
    /**
     * Starts from the saved "index" argument, or 0 when it is absent. selectedPager overwrites it
     * each time the user settles on a page.
     */
    var index = savedStateHandle.get<Int>("index") ?: 0
    /**
     * A StateFlow of the "type" argument that defaults to true when the key is absent. It also
     * follows later writes to that key in savedStateHandle.
     */
    val fromUserCenter = savedStateHandle.getStateFlow("type", true)

    /**
     * A Compose snapshot list, so replacing an element in updateArticleItem or removing one in
     * deleteArticle recomposes its readers. It starts as a copy of the parsed data, or empty when
     * data is null.
     */
    val articleList = mutableStateListOf<UserArticleModel>().apply {
        addAll(data ?: arrayListOf())
    }
    val loadingUIState = LoadingDialogUIState {}
    val shareDialogUIState = ShareDialogUIState()
    val consumeDialogUIState = CoinConsumeDialogUIState(false)

    var isFirstShowComment = true
    /**
     * Per-article UI state keyed by contentCode. The 5 is only the initial capacity, because
     * nothing in this class removes entries. Insertion order is kept, which is the order
     * selectedPager walks.
     */
    private val articleItemUIStateMap = LinkedHashMap<String, ArticleItemUIState>(5)

    /**
     * The article that comment paging, sending, translation and downloads act on. Several methods
     * read it with !!, so it must be set by selectedPager, showComment or a click handler before
     * they run.
     */
    internal var currentArticle: UserArticleModel? = null

    /**
     * While true, showComment resets and reloads the comment sheet and its ad. selectedPager sets
     * it on every page change; this class only ever sets it to true.
     */
    internal var needRefreshComment = true
    /**
     * Pending local comment edits, at most one per comment id. commentPager applies them over
     * every paging emission, and showComment empties them when the comments are reloaded.
     */
    private val updateCommentPagerItemList = MutableStateFlow<MutableList<UpdatePagerItemModel<ArticleCommentInfoModel>>>(
        mutableListOf()
    )

    /**
     * Comment pages for currentArticle, 20 per load, built by CommentPagingSource(this). The raw
     * flow is cached before the combine, so a new edit re-folds over the already loaded pages
     * instead of starting a new load. The combined flow is cached again for its collectors.
     */
    val commentPager = Pager(
        config = PagingConfig(pageSize = 20, initialLoadSize = 20),
        pagingSourceFactory = {
            CommentPagingSource(this)
        }
    ).flow.cachedIn(viewModelScope).combine(updateCommentPagerItemList) { pagingData, updateList ->
        //把本地的增删改应用到分页数据上
        updateList.fold(pagingData) { result, update ->
            when (update.updateType) {
                // Edits are folded in list order. Example: insert A, then B. A becomes the header,
                // then B is inserted above it, so B shows on top.
                UpdateType.ADD -> result.insertHeaderItem(item = update.item)
                // REMOVE drops every item with that id. Any other update type swaps items with a
                // matching id for the stored copy and leaves the rest unchanged.
                UpdateType.REMOVE -> result.filter { it.id != update.item.id }
                else -> result.map { if (it.id == update.item.id) update.item else it }
            }
        }
    }.cachedIn(viewModelScope)
    /**
     * Reply-list states keyed by parent comment id. showComment clears them on each refresh, so
     * states from the previous article are not reused.
     */
    private val replyUIStateMap = HashMap<Long, CommentReplyUIState>()
    /**
     * Holds the typed text and the reply target that onSendComment reads. It is cleared on each
     * comment refresh and after a successful send.
     */
    val inputCommentDialogV2UIState = InputCommentDialogV2UIState()

    /**
     * Returns the cached state for the article's contentCode, creating one on first use. Only a
     * state created while the map is still empty is marked shown at once, so the first page opened
     * is shown before any selectedPager call. A cached state is given the newer model instead of
     * being rebuilt.
     */
    fun getArticleItemUIState(articleModel: UserArticleModel): ArticleItemUIState {
        var articleItem = articleItemUIStateMap[articleModel.contentCode]
        return if (articleItem == null) {
            articleItem = ArticleItemUIState(articleModel)
            LogUtils.d("图片：size = ${articleItemUIStateMap.size}")
            if (articleItemUIStateMap.isEmpty()) {
                articleItem.onItemShow()
            }
            articleItemUIStateMap[articleModel.contentCode] = articleItem
            articleItem
        } else {
            articleItem.updateArticleModel(articleModel)
            articleItem
        }
    }

    /**
     * Called when the pager settles on a page. It stores the page and article and marks the
     * comments for reload. Each cached item state is then told whether it is the visible one. With
     * a null model only the fields change, and no state is shown or hidden.
     */
    fun selectedPager(index: Int, articleModel: UserArticleModel?) {
        this.currentArticle = articleModel
        needRefreshComment = true
        this.index = index
        articleModel?.apply {
            articleItemUIStateMap.forEach {
                val contentCode = it.key
                val articleItemUIState = it.value
                if (contentCode == articleModel.contentCode) {
                    articleItemUIState.onItemShow()
                } else {
                    articleItemUIState.onItemHide()
                }
            }
        }
    }

    /**
     * Replaces one article by position and makes it currentArticle. Callers pass indexOfFirst
     * results, so an article missing from the list arrives as -1, which only logs.
     */
    internal fun updateArticleItem(index: Int, articleModel: UserArticleModel) {
        if (index >= 0 && index < articleList.size) {
            articleList[index] = articleModel
            currentArticle = articleModel
        } else {
            LogUtils.e("更新文章失败，索引越界：${index}, ${articleList.size}")
        }
    }

    /**
     * After this, the next paging emission shows the server data with no local overlay.
     */
    private fun clearCommentPagerUpdateList() {
        this.updateCommentPagerItemList.update {
            mutableListOf()
        }
    }

    /**
     * Records a changed comment so that the paged list shows it in place of the server copy.
     */
    fun updateCommentItem(commentInfoModel: ArticleCommentInfoModel) {
        this.updateCommentPagerItemList.update {
            // All three mutators first drop any pending entry for the same comment id, then append
            // the new one. The list therefore holds at most one entry per id, and the latest call
            // wins. A later update on a newly inserted comment stays an ADD entry, in its place,
            // with the new content.
            it.withUpdate(commentInfoModel) { temp -> temp.id == commentInfoModel.id }.toMutableList()
        }
    }

    /**
     * Any pending entry for the id is replaced by a REMOVE. A comment that was added locally and
     * then deleted therefore loses its header entry, and the REMOVE finds nothing in the server
     * pages.
     */
    fun removeCommentItem(commentInfoModel: ArticleCommentInfoModel) {
        this.updateCommentPagerItemList.update {
            val newList = it.filter { temp -> temp.item.id != commentInfoModel.id }.toMutableList()
            newList.add(UpdatePagerItemModel(UpdateType.REMOVE, commentInfoModel))
            newList
        }
    }

    /**
     * Puts a new comment at the top of the list. Earlier entries for the same id are dropped
     * first, so a repeated insert still shows the comment once.
     */
    fun insertCommentItem(commentInfoModel: ArticleCommentInfoModel) {
        this.updateCommentPagerItemList.update {
            val newList = it.filter { temp -> temp.item.id != commentInfoModel.id }.toMutableList()
            newList.add(UpdatePagerItemModel(UpdateType.ADD, commentInfoModel))
            newList
        }
    }

    /**
     * Creates reply states lazily and reuses them per comment id until the next refresh. Creation
     * reads currentArticle with !!, so an article must already be selected.
     */
    fun getOrCreateCommentReplyUIState(comment: ArticleCommentInfoModel): CommentReplyUIState {
        val commentId = comment.id
        if (!replyUIStateMap.containsKey(commentId)) {
            replyUIStateMap[commentId] = CommentReplyUIState(currentArticle!!.contentCode, comment)
        }
        return replyUIStateMap[commentId]!!
    }

    /**
     * Returns null when no reply state exists for the id, or when the id is null. Callers use ?.
     * and then skip the update.
     */
    internal fun getCommentReplyUIState(commentId: Long?) = replyUIStateMap[commentId]

    /**
     * Toggles the like on a top-level comment (child null) or on a reply (child set). isLike as it
     * is now picks the request. On success the count moves by one from the value captured now:
     * likesNum 4, not liked, becomes liked with 5. Failures change nothing.
     */
    fun onClickLikeComment(parent: ArticleCommentInfoModel, child: ArticleCommentInfoModel?) {
        val target = child ?: parent
        if (!target.isLike) {
            Api.likeComment(target.id.toString()).enqueue(object : Callback<BaseModel<Any>> {
                override fun onFailure(call: Call<BaseModel<Any>>, t: Throwable) {
                }

                override fun onResponse(
                    call: Call<BaseModel<Any>>, response: Response<BaseModel<Any>>
                ) {
                    // isSuccessful means a 2xx status; the BaseModel body is not inspected here.
                    if (response.isSuccessful) {
                        val targetComment = target.copy(
                            isLike = true,
                            likesNum = target.likesNum + 1
                        )
                        // Top-level comments live in the paged list, so they go through the edit
                        // overlay. Replies go to the parent's reply state, and the result is
                        // dropped if that state does not exist.
                        if (child == null) {
                            updateCommentItem(targetComment)
                        } else {
                            getCommentReplyUIState(parent.id)?.onLike(targetComment)
                        }
                    }
                }
            })
        } else {
            Api.cancelLikeComment(target.id.toString()).enqueue(object : Callback<BaseModel<Any>> {
                override fun onFailure(call: Call<BaseModel<Any>>, t: Throwable) {
                }

                override fun onResponse(
                    call: Call<BaseModel<Any>>, response: Response<BaseModel<Any>>
                ) {
                    if (response.isSuccessful) {
                        val targetComment = target.copy(
                            isLike = false,
                            likesNum = target.likesNum - 1
                        )
                        if (child == null) {
                            updateCommentItem(targetComment)
                        } else {
                            getCommentReplyUIState(parent.id)?.onLike(targetComment)
                        }
                    }
                }
            })
        }
    }

    /**
     * Sends the dialog text as a new comment, or as a reply when replyCommentId is set. Empty text
     * does nothing and never calls onSuccess. On success the dialog is cleared and closed, and the
     * new comment is placed. onSuccess receives true for a top-level comment and false for a
     * reply.
     */
    fun onSendComment(onSuccess: (Boolean) -> Unit) {
        val inputText = inputCommentDialogV2UIState.currentInputText
        val replyComment = inputCommentDialogV2UIState.replyParentComment
        val commentId = inputCommentDialogV2UIState.replyCommentId
        if (inputText.isNotEmpty()) {
            Api.addComment(currentArticle!!.contentCode, commentId, inputText)
                .enqueue(object : SimpleCallBack<ArticleCommentInfoModel>() {
                    override fun onSuccess(model: BaseModel<ArticleCommentInfoModel>) {
                        super.onSuccess(model)
                        inputCommentDialogV2UIState.clear()
                        inputCommentDialogV2UIState.cancel()
                        // A null replyCommentId means a top-level comment, which goes to the top
                        // of the paged list. A reply goes to the reply state of
                        // replyParentComment.
                        if (commentId == null) {
                            insertCommentItem(model.data)
                        } else {
                            val replyUIState = getCommentReplyUIState(replyComment?.id)
                            replyUIState?.onReply(model.data)
                        }
                        // The article's comment count rises by one, 12 to 13 for example. The
                        // article is found by contentCode rather than by the pager index.
                        currentArticle?.apply {
                            val targetArticle =
                                this.copy(comments = this.comments + 1)
                            val index = articleList.indexOfFirst {
                                it.contentCode == this.contentCode
                            }
                            updateArticleItem(index, targetArticle)
                        }
                        onSuccess.invoke(commentId == null)
                    }
                })
        }
    }

    /**
     * The loading dialog stays open for the request and closes on both success and error. On
     * success the article is found by contentCode, not by position, so the right entry goes even
     * if the list has shifted. A missing entry is left alone.
     */
    fun deleteArticle(articleModel: UserArticleModel) {
        loadingUIState.show()
        Api.deleteArticle(articleModel.contentCode).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                loadingUIState.cancel()
                val index = articleList.indexOfFirst { it.contentCode == articleModel.contentCode }
                if (index != -1) {
                    articleList.removeAt(index)
                }
            }

            override fun onError(error: String) {
                super.onError(error)
                loadingUIState.cancel()
            }
        })
    }

    /**
     * Uses the isLike of the model passed in, not of the list entry, to pick unlike or like. The
     * new count comes from the same model: likes 7 while liked becomes 6 and not liked.
     */
    fun onLikeClick(articleModel: UserArticleModel) {
        if (articleModel.isLike) {
            Api.cancelLikeArticle(articleModel.contentCode)
                .enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        val index =
                            articleList.indexOfFirst { it.contentCode == articleModel.contentCode }
                        val targetArticle = articleModel.copy(
                            isLike = false,
                            likes = articleModel.likes - 1
                        )
                        updateArticleItem(index, targetArticle)
                    }
                })
        } else {
            Api.likeArticle(articleModel.contentCode).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(model: BaseModel<Any>) {
                    val index =
                        articleList.indexOfFirst { it.contentCode == articleModel.contentCode }
                    val targetArticle = articleModel.copy(
                        isLike = true,
                        likes = articleModel.likes + 1
                    )
                    updateArticleItem(index, targetArticle)
                }
            })
        }
    }

    /**
     * Runs only while the share dialog is shown and holds an article. On success the dialog's
     * article gets shares + 1, is written back by contentCode, and the dialog closes.
     */
    fun onShareToWechatFriends() {
        if (shareDialogUIState.isShown) {
            shareDialogUIState.articleModel?.apply {
                Api.shareArticleForWechatFriends(this.contentCode)
                    .enqueue(object : SimpleCallBack<Any>() {
                        override fun onSuccess(model: BaseModel<Any>) {
                            super.onSuccess(model)
                            val index =
                                articleList.indexOfFirst { it.contentCode == this@apply.contentCode }
                            val targetArticle = this@apply.copy(
                                shares = this@apply.shares + 1
                            )
                            updateArticleItem(index, targetArticle)
                            shareDialogUIState.cancel()
                        }
                    })
            }
        }
    }

    /**
     * Same flow as onShareToWechatFriends, but it calls the moments endpoint.
     */
    fun onShareToWechatMoments() {
        if (shareDialogUIState.isShown) {
            shareDialogUIState.articleModel?.apply {
                Api.shareArticleForWechatMoments(this.contentCode)
                    .enqueue(object : SimpleCallBack<Any>() {
                        override fun onSuccess(model: BaseModel<Any>) {
                            super.onSuccess(model)
                            val index =
                                articleList.indexOfFirst { it.contentCode == this@apply.contentCode }
                            val targetArticle = this@apply.copy(
                                shares = this@apply.shares + 1
                            )
                            updateArticleItem(index, targetArticle)
                            shareDialogUIState.cancel()
                        }
                    })
            }
        }
    }

    /**
     * Unlike the two share methods, it does not require the dialog to be shown and does not close
     * it. A 2xx response adds one to the shares of the dialog's article.
     */
    fun onSaveFile() {
        shareDialogUIState.articleModel?.apply {
            Api.shareArticleForSaveFile(this.contentCode)
                .enqueue(object : Callback<BaseModel<Any>> {
                    override fun onFailure(call: Call<BaseModel<Any>>, t: Throwable) {
                    }

                    override fun onResponse(
                        call: Call<BaseModel<Any>>, response: Response<BaseModel<Any>>
                    ) {
                        if (response.isSuccessful) {
                            val index =
                                articleList.indexOfFirst { it.contentCode == this@apply.contentCode }
                            val targetArticle = this@apply.copy(
                                shares = this@apply.shares + 1
                            )
                            updateArticleItem(index, targetArticle)
                        }
                    }
                })
        }
    }

    /**
     * Does nothing unless needRefreshComment is true. It sets the article, drops reply states,
     * clears the input and the pending edits, calls refreshData so the caller can refresh the
     * paging data, then destroys the old feed ad and loads a new one. Edits are cleared before
     * refreshData, so old local edits are not laid over the new article's pages.
     */
    fun showComment(
        context: Context, userArticleModel: UserArticleModel, refreshData: () -> Unit
    ) {
        if (needRefreshComment) {
            this.currentArticle = userArticleModel
            replyUIStateMap.clear()
            inputCommentDialogV2UIState.clear()
            //刷新评论列表
            clearCommentPagerUpdateList()
            refreshData.invoke()
            //获取评论广告
            destroyAd()
            checkLoadAd {
                loadAd(context)
            }
        }
    }

    /**
     * Runs function once the userProfile request ends, on failure or on any response. It runs
     * function straight away when no user is logged in. The profile in the response is not read.
     */
    private fun checkLoadAd(function: () -> Unit) {
        Config.loginUser.value?.apply {
            Api.userProfile(this.uid).enqueue(object : Callback<BaseModel<UserInfoModel>> {
                override fun onFailure(call: Call<BaseModel<UserInfoModel>>, t: Throwable) {
                    function.invoke()
                }

                override fun onResponse(
                    call: Call<BaseModel<UserInfoModel>>,
                    response: Response<BaseModel<UserInfoModel>>
                ) {
                    function.invoke()
                }
            })

        } ?: function.invoke()

    }

    /**
     * Requests one template feed ad as wide as the screen minus 32 dp. Example: a 1080 px screen
     * at density 3 gives 1080 − 96 = 984 px. A height of 0 leaves the height to the template. The
     * first loaded ad goes to showAd, and load errors are only logged.
     */
    private fun loadAd(context: Context) {
        val screenWidth = ScreenUtils.getScreenWidth() - DensityUtil.dip2px(
            context, 32f
        )
        val adSlot = AdSlot.Builder().setCodeId("YOUR_FEED_AD_CODE_ID") //模版广告
            .setImageAcceptedSize(
                screenWidth, 0
            ) //不用填入高，模板渲染仅需设置宽度
            .setAdCount(1).build()
        TTAdSdk.getAdManager().createAdNative(context)
            .loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtils.d("穿山甲广告加载失败: $code, $message")
                }

                override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
                    LogUtils.d("穿山甲广告加载成功: ${ads?.size}")
                    ads?.firstOrNull()?.apply {
                        showAd(context, this)
                    }
                }
            })
    }

    /**
     * The ad being rendered or shown, kept so that destroyAd can release it.
     */
    private var currentAd: TTFeedAd? = null
    /**
     * Compose state for the rendered ad; null means there is no ad view to show.
     */
    val adView = mutableStateOf<View?>(null)
    /**
     * Stores the ad and sets an empty dislike callback. The cast throws unless context is an
     * Activity. Only template ads are rendered. adView is set only after the render succeeds, to
     * the ad's own view.
     */
    private fun showAd(context: Context, banner: TTFeedAd) {
        currentAd = banner
        banner.setDislikeCallback(context as Activity, object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {
            }

            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
            }

            override fun onCancel() {
            }
        })
        //是否是模板渲染
        if (banner.mediationManager.isExpress) {
            banner.setExpressRenderListener(object : MediationExpressRenderListener {
                override fun onRenderSuccess(
                    view: View, width: Float, height: Float, isExpress: Boolean
                ) {
                    LogUtils.d("穿山甲广告渲染成功")
                    this@UserArticleListV2ViewModel.adView.value = banner.adView
                }

                override fun onRenderFail(view: View, message: String?, code: Int) {
                    LogUtils.d("穿山甲广告渲染失败: $message, $code")
                }

                override fun onAdClick() {
                    LogUtils.d("穿山甲广告点击")
                }

                override fun onAdShow() {
                    LogUtils.d("穿山甲广告展示")
                }
            })
            banner.render()
        } else {
            LogUtils.d("穿山甲广告非模版渲染，无法展示")
        }
    }

    /**
     * Releases the held ad, clears adView and forgets the ad. Nothing happens when no ad is held.
     */
    private fun destroyAd() {
        currentAd?.apply {
            this.destroy()
            this@UserArticleListV2ViewModel.adView.value = null
            currentAd = null
        }
    }

    /**
     * A cached reward video ready to show, or null. It is cleared when shown and again when the
     * reward arrives, so each ad is shown once.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null
    /**
     * Set by onToAppCommentAndAutoDownloadFile; autoDownloadFile reads it and resets it.
     */
    var autoDownloadFile = false //自动下载资源文件
    /**
     * Shows a cached reward ad at once. Otherwise it opens the loading dialog, loads an ad, and
     * shows it once cached. A load error closes the dialog and shows nothing.
     */
    fun loadRewardAd(context: Context) {
        if (rewardVideoAd != null) {
            showRewardAd(context)
        } else {
            loadingUIState.show()
            preLoadRewardAd(context) {
                loadingUIState.cancel()
                showRewardAd(context)
            }
        }
    }

    /**
     * Loads a reward video in preload mode. Only the cached callback that carries an ad stores it
     * and calls onCached. The default empty onCached is used when the cache is refilled after a
     * reward.
     */
    private fun preLoadRewardAd(context: Context, onCached: () -> Unit = {}) {
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(
            AdSlot.Builder().setCodeId("YOUR_REWARD_AD_CODE_ID").setAdLoadType(TTAdLoadType.PRELOAD).build(),
            object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtils.d("穿山甲激励视频广告加载失败")
                    loadingUIState.cancel()
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                    LogUtils.d("穿山甲激励视频广告加载成功")
                }

                override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                    LogUtils.d("穿山甲激励视频广告缓存成功")
                    this@UserArticleListV2ViewModel.rewardVideoAd = ad
                    onCached.invoke()
                }

                override fun onRewardVideoCached() {
                }
            },
        )
    }

    /**
     * Attaches the interaction listener, then shows the ad on an Activity; the cast throws for any
     * other context. Nothing happens when no ad is cached.
     */
    private fun showRewardAd(context: Context) {
        rewardVideoAd?.setRewardAdInteractionListener(object :
            TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                LogUtils.d("穿山甲激励视频广告显示")
                // Cleared as soon as the ad shows, so the next loadRewardAd loads a new ad instead
                // of reshowing this one.
                rewardVideoAd = null
            }

            override fun onAdVideoBarClick() {
                LogUtils.d("穿山甲激励视频广告点击")
            }

            override fun onAdClose() {
                LogUtils.d("穿山甲激励视频广告关闭")
            }

            override fun onVideoComplete() {
            }

            override fun onVideoError() {
            }

            override fun onRewardVerify(
                isRewardValid: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                errorCode: Int,
                errorMsg: String?
            ) {
            }

            override fun onSkippedVideo() {
            }

            // The spent ad is cleared before the reward call and the next preload. A later
            // loadRewardAd then waits for a fresh cached ad instead of reusing it. When isRewarded
            // is false, the ad was already cleared when shown.
            override fun onRewardArrived(isRewarded: Boolean, rewardType: Int, extra: Bundle?) {
                LogUtils.d("穿山甲激励视频广告奖励发放,$isRewarded,$rewardType,$extra")
                if (isRewarded) {
                    rewardVideoAd = null
                    reward()
                    preLoadRewardAd(context)
                }
            }
        })
        rewardVideoAd?.showRewardVideoAd(context as Activity)
    }

    /**
     * Asks the server to grant the reward, passing the current time in milliseconds as text and 0.
     * Success shows a toast.
     */
    private fun reward() {
        Api.sendReward(System.currentTimeMillis().toString(), 0)
            .enqueue(object : SimpleCallBack<RewardInfoModel>() {
                override fun onSuccess(model: BaseModel<RewardInfoModel>) {
                    showToast("发放成功")
                }

                override fun onError(error: String) {
                    super.onError(error)
                }
            })
    }

    /**
     * Fetches the cover through Coil with the disk and memory caches off. It returns JPEG bytes of
     * at most 32 KB, or null when the url yields no drawable or anything throws. A drawable that
     * is not a BitmapDrawable fails the cast and also gives null.
     */
    private suspend fun downloadCover(context: Context, url: String?) = try {
        val request = ImageRequest.Builder(context).data(url)
            //禁用磁盘缓存
            .diskCachePolicy(CachePolicy.DISABLED)
            //禁用内存缓存
            .memoryCachePolicy(CachePolicy.DISABLED).build()
        val imageLoader = Coil.imageLoader(context)
        val result = imageLoader.execute(request)
        val bitmap: Bitmap? = result.drawable?.let {
            (it as BitmapDrawable).bitmap
        }
        if (bitmap != null) {
            var picture: Bitmap = bitmap
            var quality = 50
            var bytes: ByteArray
            // JPEG quality starts at 50 and drops by 10 until the bytes fit in 32 KB. For example,
            // 60 KB at 50, then 45 KB at 40, then 30 KB at 30 stops at 30. If even quality 0 is
            // too large, the picture is halved and quality starts again at 50.
            do {
                if (quality < 0) {
                    // Integer halving: 1000×750 becomes 500×375, and an odd 999 becomes 499.
                    picture = Bitmap.createScaledBitmap(picture, picture.width / 2, picture.height / 2, true)
                    quality = 50
                }
                val baos = ByteArrayOutputStream()
                picture.compress(Bitmap.CompressFormat.JPEG, quality, baos)
                bytes = baos.toByteArray()
                quality -= 10
            } while (bytes.size > 32 * 1024)
            //如果image压缩后小于32K
            bytes
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Runs on the IO dispatcher. It opens the loading dialog and compresses the cover. It then
     * shows a failure toast, or passes the bytes, the share url (or an empty string), the userInfo
     * nickname and the description to WXFactory. The dialog closes on both paths.
     */
    fun shareArticleToWechatFriend(
        context: Context, articleModel: UserArticleModel
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingUIState.show()
            val bytes = downloadCover(context, articleModel.cover)
            if (bytes == null) {
                loadingUIState.cancel()
                showToast("数据加载失败")
            } else {
                loadingUIState.cancel()
                WXFactory.shareArticleToFriends(
                    bytes,
                    articleModel.shareUrl ?: "",
                    articleModel.userInfo.nickname,
                    articleModel.description
                )
            }
        }
    }

    /**
     * Same as shareArticleToWechatFriend, but it hands the data to shareArticleToMoments.
     */
    fun shareArticleToWechatMoments(
        context: Context, articleModel: UserArticleModel
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingUIState.show()
            val bytes = downloadCover(context, articleModel.cover)
            if (bytes == null) {
                loadingUIState.cancel()
                showToast("数据加载失败")
            } else {
                loadingUIState.cancel()
                WXFactory.shareArticleToMoments(
                    bytes,
                    articleModel.shareUrl ?: "",
                    articleModel.userInfo.nickname,
                    articleModel.description
                )
            }
        }
    }

    /**
     * The picture index that autoDownloadFile saves later; -1 saves every picture.
     */
    private var autoDownloadIndex = -1 //点击评论后点击下载的下标，当类型为图集时
    /**
     * Stores the comment pair so that translation results know where to go. A shown translation is
     * hidden, and stored translateText is shown again. Otherwise Config's cached text is used, and
     * only when that is empty does the coin check start with type 0.
     */
    fun onTranslateCommentClick(parent: ArticleCommentInfoModel, child: ArticleCommentInfoModel?) {
        this.parentComment = parent
        this.childComment = child
        val targetComment = child ?: parent
        if (targetComment.showTranslateText) {
            updateCommentForTranslate(targetComment.copy(showTranslateText = false))
        } else {
            if (targetComment.translateText.isNullOrEmpty()) {
                val translateInCache = Config.getTranslateCommentText(targetComment.id)
                if (!translateInCache.isNullOrEmpty()) {
                    //已请求接口并且缓存成功，直接显示
                    updateCommentForTranslate(
                        targetComment.copy(
                            translateText = translateInCache,
                            showTranslateText = true
                        )
                    )
                } else {
                    checkCoinConsumeInfo(
                        context = null,
                        type = 0,
                        translateType = TranslateType.Comment
                    )
                }
            } else {
                updateCommentForTranslate(targetComment.copy(showTranslateText = true))
            }
        }
    }

    /**
     * The pair last chosen in onTranslateCommentClick; a null child means the target is the
     * top-level parent.
     */
    private var parentComment: ArticleCommentInfoModel? = null
    private var childComment: ArticleCommentInfoModel? = null

    /**
     * Routes the updated comment to the edit overlay for a top-level comment, or to the parent's
     * reply state for a reply. Nothing happens before a comment has been chosen.
     */
    private fun updateCommentForTranslate(comment: ArticleCommentInfoModel) {
        parentComment?.apply {
            if (childComment == null) {
                updateCommentItem(comment)
            } else {
                getCommentReplyUIState(this.id)?.onTranslate(comment)
            }
        }
    }

    /**
     * Selects the article and checks the coin cost, with type 1 for picture sets and 2 for
     * everything else.
     */
    fun onDownloadClick(context: Context, articleModel: UserArticleModel) {
        this.currentArticle = articleModel
        checkCoinConsumeInfo(context, if (articleModel.isPictures()) 1 else 2)
    }

    /**
     * The same choice as for comments, applied to the article body: hide, show the stored text,
     * show Config's cached text, or else start the coin check. The index is looked up first, so an
     * article missing from the list only logs in updateArticleItem.
     */
    fun onTranslateClick(articleModel: UserArticleModel) {
        this.currentArticle = articleModel
        val index = articleList.indexOfFirst {
            it.contentCode == articleModel.contentCode
        }
        if (articleModel.showTranslateText) {
            updateArticleItem(index, articleModel.copy(showTranslateText = false))
        } else {
            if (articleModel.translateText.isNullOrEmpty()) {
                val translateInCache = Config.getTranslateText(articleModel.contentCode)
                if (!translateInCache.isNullOrEmpty()) {
                    //已请求接口并且缓存成功，直接显示
                    updateArticleItem(
                        index, articleModel.copy(
                            translateText = translateInCache, showTranslateText = true
                        )
                    )

                } else {
                    checkCoinConsumeInfo(
                        context = null,
                        type = 0,
                        translateType = TranslateType.Content
                    )
                }
            } else {
                updateArticleItem(index, articleModel.copy(showTranslateText = true))
            }
        }
    }

    /**
     * type 0 means translation and needs translateType. Types 1 and 2 mean picture or video
     * download; they need context and currentArticle. CheckCoinConsumeInfoCallBack goes ahead for
     * VIPs, free uses or a silent translation, and otherwise shows the coin dialog with the
     * returned info. A failure only closes the loading dialog.
     */
    private fun checkCoinConsumeInfo(context: Context? = null, type: Int, translateType: TranslateType? = null) {
        // Opened here; the callback is left to close it.
        loadingUIState.show()
        Api.checkCoinConsumeInfo(type).enqueue(CheckCoinConsumeInfoCallBack(type, translateType, this, context))
    }

    /**
     * Translates currentArticle for Content, or the chosen comment for Comment; Signature uses
     * that comment's uid. It returns early when the needed target is missing. The article is
     * captured before the call, so a page change during the request still updates the article that
     * was asked for.
     */
    fun translateText(translateType: TranslateType) {
        if (translateType == TranslateType.Content) {
            if (currentArticle == null) {
                return
            }
        }
        val targetComment = childComment ?: parentComment
        if (translateType == TranslateType.Comment) {
            if (targetComment == null) {
                return
            }
        }
        val requestedArticle = currentArticle
        loadingUIState.show()
        val call = when (translateType) {
            TranslateType.Content -> {
                Api.translateContent(currentArticle!!.contentCode)
            }
            TranslateType.Comment -> {
                Api.translateComment(targetComment!!.id)
            }
            TranslateType.Signature -> {
                Api.translateSignature(targetComment!!.uid)
            }
        }

        call.enqueue(object : SimpleCallBack<TranslatedInfoModel>() {
            override fun onSuccess(model: BaseModel<TranslatedInfoModel>) {
                loadingUIState.cancel()
                // Content and Comment results are also saved in Config, which the click handlers
                // check before starting another coin check. Signature results are not applied
                // here.
                when (translateType){
                    TranslateType.Content -> {
                        Config.saveTranslateText(
                            requestedArticle!!.contentCode,
                            model.data.translatedContent
                        )
                        val index = articleList.indexOfFirst {
                            it.contentCode == requestedArticle.contentCode
                        }
                        val targetArticle = requestedArticle.copy(
                            translateText = model.data.translatedContent,
                            showTranslateText = true
                        )
                        updateArticleItem(index, targetArticle)
                    }
                    TranslateType.Comment -> {
                        Config.saveTranslateCommentText(
                            targetComment!!.id,
                            model.data.translatedContent
                        )
                        val updateComment = targetComment.copy(
                            translateText = model.data.translatedContent,
                            showTranslateText = true
                        )
                        updateCommentForTranslate(updateComment)
                    }
                    TranslateType.Signature -> {
                    }
                }
            }

            override fun onError(error: String) {
                super.onError(error)
                loadingUIState.cancel()
            }
        })
    }

    /**
     * Runs on the IO dispatcher. For videos it saves the first video; for picture sets it saves
     * the picture at downloadIndex, or every picture. Each completion is reported to the server
     * with a blocking execute, which is possible only because this is off the main thread.
     * Progress rewrites the dialog text with the percentage, plus the 1-based picture number for
     * whole sets: index 2 shows as picture 3.
     */
    fun saveArticleFile(context: Context, articleModel: UserArticleModel, downloadIndex: Int = -1) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingUIState.show("正在保存中...")
            try {
            if (!articleModel.isPictures()) {
                if (articleModel.isVideos()) {
                    val videoUrl = articleModel.video[0].videoUrl
                    DownloadFileClient.downloadFile(true, context, videoUrl) {
                        loadingUIState.show("正在保存中...(${it}%)")
                    }
                    Api.downloadFileComplete(articleModel.contentCode, "video", 1).execute()
                }
            } else {
                if (downloadIndex != -1) {
                    //1张图片
                    val picUrl = articleModel.atlas[downloadIndex].picUrl
                    DownloadFileClient.downloadFile(false, context, picUrl) {
                        loadingUIState.show("正在保存中...(${it}%)")
                    }
                    Api.downloadFileComplete(articleModel.contentCode, "image", 1).execute()
                } else {
                    val picUrls = articleModel.atlas.map {
                        it.picUrl
                    }
                    for ((index, picUrl) in picUrls.withIndex()) {
                        DownloadFileClient.downloadFile(false, context, picUrl) {
                            loadingUIState.show("正在保存第${index + 1}张图片...(${it}%)")
                        }
                    }
                    // The server is told how many pictures were saved. A 9-picture atlas reports 9
                    // here, while the local share count below still rises by 1.
                    Api.downloadFileComplete(
                        articleModel.contentCode,
                        "image",
                        articleModel.atlas.size
                    ).execute()

                }
            }
            } catch (e: IOException) {
                e.printStackTrace()
                loadingUIState.cancel()
                return@launch
            }
            // Reached only when no IOException was thrown. It closes both dialogs, shows a toast
            // and reports the save as a share. A 2xx response adds one to the shares of the model
            // passed in.
            loadingUIState.cancel()
            showToast("已保存到相册")
            shareDialogUIState.cancel()
            Api.shareArticleForSaveFile(articleModel.contentCode)
                .enqueue(object : Callback<BaseModel<Any>> {
                    override fun onFailure(call: Call<BaseModel<Any>>, t: Throwable) {
                    }

                    override fun onResponse(
                        call: Call<BaseModel<Any>>, response: Response<BaseModel<Any>>
                    ) {
                        if (response.isSuccessful) {
                            val index =
                                articleList.indexOfFirst { it.contentCode == articleModel.contentCode }
                            val targetArticle = articleModel.copy(
                                shares = articleModel.shares + 1
                            )
                            updateArticleItem(index, targetArticle)
                        }
                    }
                })
        }
    }

    /**
     * Remembers the article and picture index, sets the automatic-download flag, and opens the app
     * market. autoDownloadFile completes the save when it is called later.
     */
    fun onToAppCommentAndAutoDownloadFile(
        context: Context,
        articleModel: UserArticleModel,
        downloadIndex: Int = -1
    ) {
        this.autoDownloadFile = true
        this.autoDownloadIndex = downloadIndex
        this.currentArticle = articleModel
        AppMarketUtils.openAppMarket(context)
    }

    /**
     * Acts at most once per flag: the flag is cleared before saving, so a second call does
     * nothing. It records the app-comment state in Config, then saves the remembered article at
     * the remembered index.
     */
    fun autoDownloadFile(context: Context) {
        if (autoDownloadFile && currentArticle != null) {
            autoDownloadFile = false
            Config.saveShowAppCommentState()
            saveArticleFile(context, currentArticle!!, autoDownloadIndex)
        }
    }

}
