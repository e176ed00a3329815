/*
 * Holds the state behind one tab of the home article pager, chosen by key, along with the comment
 * list, dialogs and ads shown over it. Articles and comments each come from a Paging 3 Pager whose
 * cached flow is combined with a list of pending overrides. Likes, translations, shares, deletes
 * and new comments call Api and, on success, append an override instead of reloading, so the
 * visible list changes without another page load. currentArticle, parentComment and childComment
 * record which article or comment an open dialog acts on, so the click handlers must run before
 * the confirm, coin-check or translate calls that read them. Ads come from the ad SDK: a feed ad
 * for the comment panel, draw and native express ads placed into the recommendation pager, and a
 * cached reward video ad.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.obvovo.app.api.Api
import com.obvovo.app.api.DownloadFileClient
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.HomeAdModel
import com.obvovo.app.model.HomeArticle
import com.obvovo.app.model.ListModel
import com.obvovo.app.model.RewardInfoModel
import com.obvovo.app.model.TranslateType
import com.obvovo.app.model.TranslatedInfoModel
import com.obvovo.app.model.UpdatePagerItemModel
import com.obvovo.app.model.withUpdate
import com.obvovo.app.model.UpdateType
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.compose.ArticleItemUIState
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.page.dialog.CoinConsumeDialogUIState
import com.obvovo.app.ui.page.dialog.ConfirmInfoDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.ShareDialogUIState
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState
import com.obvovo.app.utils.AppMarketUtils
import com.obvovo.app.utils.Config
import com.obvovo.app.utils.WXFactory
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.luck.picture.lib.utils.DensityUtil
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * key picks the list that getData fetches; only the three companion constants are handled, and any
 * other value makes getData throw.
 */
class ArticlePagerViewModel(val key: String) : BaseViewModel() {

    /**
     * Tab keys accepted by the constructor; KEY_FOLLOW also makes isNeedLogin true, and
     * KEY_RECOMMENDATION is the only tab on which selectedPager loads in-pager ads.
     */
    companion object {
        const val KEY_RECOMMENDATION = "RECOMMENDATION"
        const val KEY_FOLLOW = "FOLLOW"
        const val KEY_DISCOVERY = "DISCOVERY"
    }

    /**
     * Screen size is read once in init and used as the accepted image size for ad requests.
     */
    private val screenWidth: Int
    private val screenHeight: Int

    /**
     * Set true by startRefresh and back to false by resetRefreshState, which also drops all pager
     * overrides and per-item UI states before the flag clears.
     */
    private val _refreshArticleState = MutableStateFlow(false)
    val refreshArticleState = _refreshArticleState.asStateFlow()

    /**
     * True only for the follow tab.
     */
    val isNeedLogin = key == KEY_FOLLOW

    /**
     * Pending changes to the article pager. Each helper below first drops any entry for the same
     * article (by contentCode) or ad (by id) and then appends one, so an article has at most one
     * override at a time and the latest action wins. Example: liking article A and then deleting
     * it leaves only the REMOVE entry for A.
     */
    private val updatePagerItemList = MutableStateFlow<List<UpdatePagerItemModel<HomeArticle>>>(mutableListOf())
    val pager: Flow<PagingData<HomeArticle>>

    /**
     * Pending changes to the comment pager, matched by comment id; the list is emptied whenever
     * showComment opens a new article's comments.
     */
    private val updateCommentPagerItemList = MutableStateFlow<List<UpdatePagerItemModel<ArticleCommentInfoModel>>>(mutableListOf())
    val commentPager: Flow<PagingData<ArticleCommentInfoModel>>

    val loadingUIState = LoadingDialogUIState {}
    val shareDialogUIState = ShareDialogUIState()
    val inputCommentDialogV2UIState = InputCommentDialogV2UIState()
    val consumeDialogUIState = CoinConsumeDialogUIState(false)
    val confirmInfoDialogUIState = ConfirmInfoDialogUIState()

    /**
     * Reply-thread state per top-level comment id, created on demand and shared by the send,
     * delete and translate paths, so a reply change reaches the thread already on screen; cleared
     * in showComment.
     */
    private val replyUIStateMap = hashMapOf<Long, CommentReplyUIState>()
    /**
     * The comment a pending translate, report or delete acts on: parentComment is the top-level
     * comment, and childComment is the reply, or null when the action targets the parent itself.
     */
    private var parentComment: ArticleCommentInfoModel? = null
    private var childComment: ArticleCommentInfoModel? = null

    /**
     * Rendered view of the comment-panel feed ad; null until rendering succeeds and again after
     * destroyAd.
     */
    val adView = mutableStateOf<View?>(null)
    private var currentAd: TTFeedAd? = null
    /**
     * Reward video ad that has finished caching and has not been shown yet; loadRewardAd shows it
     * at once when present.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null

    /**
     * Item UI states keyed by contentCode, so per-item state survives recomposition; emptied by
     * resetRefreshState.
     */
    private val articleItemUIStateMap = LinkedHashMap<String, ArticleItemUIState>(3)
    internal var currentArticle: UserArticleModel? = null

    init {
        screenWidth = ScreenUtils.getScreenWidth()
        screenHeight = ScreenUtils.getScreenHeight()

        // Article pages hold 18 items, and the first load is the same size; ArticlePagerSource
        // receives this view model.
        val pager = Pager(PagingConfig(
            pageSize = 18,
            initialLoadSize = 18
        )) {
            ArticlePagerSource(this)
        }.flow.cachedIn(viewModelScope)

        // cachedIn on the raw pager keeps the loaded pages, so each new override list only re-runs
        // ArticlePagerUpdater.update over the cached data and does not trigger another network load. The
        // outer cachedIn lets every collector share the combined result.
        this.pager = pager.combine(updatePagerItemList, ArticlePagerUpdater::update).cachedIn(viewModelScope)

        // Comment pages hold 20 items. Their overrides are applied by updateCommentPagingData, and
        // the outer cachedIn shares the result, as for articles.
        val commentPager = Pager(PagingConfig(
            pageSize = 20,
            initialLoadSize = 20
        )) {
            CommentPagingSource(this)
        }.flow.cachedIn(viewModelScope)

        this.commentPager = commentPager.combine(updateCommentPagerItemList, ::updateCommentPagingData).cachedIn(viewModelScope)
    }

    /**
     * Picks the endpoint from key and passes lastId and limit through unchanged.
     */
    internal suspend fun getData(lastId: Long?, limit: Int) : Response<BaseModel<ListModel<UserArticleModel>>> {
        return when(key) {
            KEY_FOLLOW -> {
                Api.getFollowArticleList(lastId, limit)
            }
            KEY_DISCOVERY -> {
                Api.getDiscoveryArticleList(lastId, limit)
            }
            KEY_RECOMMENDATION -> {
                Api.getRecommendationArticleList(lastId, limit)
            }
            else -> {
                throw Exception("")
            }
        }
    }

    fun startRefresh() {
        _refreshArticleState.update { true }
    }

    fun resetRefreshState() {
        // Item states and overrides are dropped before the flag goes false, so anything reacting
        // to the false value already sees a pager without stale overrides.
        articleItemUIStateMap.clear()
        updatePagerItemList.update { mutableListOf() }
        _refreshArticleState.update { false }
    }

    /**
     * Also makes the given copy currentArticle, so later comment counts, translations and
     * downloads start from it. The new UPDATE replaces any earlier override for the same
     * contentCode, whatever its type.
     */
    fun updateItem(articleModel: UserArticleModel) {
        currentArticle = articleModel
        updatePagerItemList.update {
            val filterList = it.filterNot {
                val item = it.item
                item is UserArticleModel && item.contentCode == articleModel.contentCode
            }.toMutableList()
            filterList.add(UpdatePagerItemModel(UpdateType.UPDATE, articleModel))
            filterList
        }
    }

    /**
     * Replaces any override for this article with REMOVE; deleteArticle calls it after the server
     * confirms.
     */
    private fun removeItem(articleModel: UserArticleModel) {
        updatePagerItemList.update {
            val filterList = it.filterNot {
                val item = it.item
                item is UserArticleModel && item.contentCode == articleModel.contentCode
            }.toMutableList()
            filterList.add(UpdatePagerItemModel(UpdateType.REMOVE, articleModel))
            filterList
        }
    }

    /**
     * Appends an ADD override after removing entries for the same article or the same ad id, so
     * one ad is never queued twice in the list.
     */
    private fun insertItem(articleModel: HomeArticle) {
        updatePagerItemList.update {
            val filterList = it.filterNot {
                val item = it.item
                (item is UserArticleModel && articleModel is UserArticleModel && item.contentCode == articleModel.contentCode) ||
                        (item is HomeAdModel && articleModel is HomeAdModel && item.id == articleModel.id)
            }.toMutableList()
            filterList.add(UpdatePagerItemModel(UpdateType.ADD, articleModel))
            filterList
        }
    }

    /**
     * Queues articleModel to be placed before beforeItem; the draw feed ad path uses it to put a
     * HomeAdModel ahead of adBeforeModel.
     */
    internal fun insertItemBefore(articleModel: HomeArticle, beforeItem: HomeArticle) {
        updatePagerItemList.update {
            val filterList = it.filterNot {
                val item = it.item
                (item is UserArticleModel && articleModel is UserArticleModel && item.contentCode == articleModel.contentCode) ||
                        (item is HomeAdModel && articleModel is HomeAdModel && item.id == articleModel.id)
            }.toMutableList()
            filterList.add(UpdatePagerItemModel(UpdateType.INSERT_BEFORE, articleModel, beforeItem))
            filterList
        }
    }

    private fun clearCommentPagerUpdateList() {
        updateCommentPagerItemList.update { mutableListOf() }
    }

    /**
     * Delegates to withUpdate with an id match, as the other comment helpers also match by id.
     */
    fun updateCommentItem(commentInfoModel: ArticleCommentInfoModel) {
        updateCommentPagerItemList.update { it.withUpdate(commentInfoModel) { item -> item.id == commentInfoModel.id } }
    }

    /**
     * Any earlier override for the same comment id is replaced by REMOVE; used after a top-level
     * comment is deleted.
     */
    fun removeCommentItem(commentInfoModel: ArticleCommentInfoModel) {
        updateCommentPagerItemList.update {
            val filterList = it.filterNot {
                it.item.id == commentInfoModel.id
            }.toMutableList()
            filterList.add(UpdatePagerItemModel(UpdateType.REMOVE, commentInfoModel))
            filterList
        }
    }

    /**
     * Used when a new top-level comment is posted; an earlier override with the same id is
     * replaced.
     */
    fun insertCommentItem(commentInfoModel: ArticleCommentInfoModel) {
        updateCommentPagerItemList.update {
            val filterList = it.filterNot {
                it.item.id == commentInfoModel.id
            }.toMutableList()
            filterList.add(UpdatePagerItemModel(UpdateType.ADD, commentInfoModel))
            filterList
        }
    }

    /**
     * Precondition: currentArticle is set, because a new state takes its contentCode. Repeated
     * calls with the same comment id return the first state created, even if the comment passed
     * differs.
     */
    fun getOrCreateCommentReplyUIState(comment: ArticleCommentInfoModel) : CommentReplyUIState {
        val commentId = comment.id
        if (!replyUIStateMap.containsKey(commentId)) {
            replyUIStateMap[commentId] = CommentReplyUIState(currentArticle!!.contentCode, comment)
        }
        return replyUIStateMap[commentId]!!
    }

    /**
     * Returns null for a null id or for a comment whose reply state was never created, so reply
     * updates to an unopened thread are skipped.
     */
    internal fun getCommentReplyUIState(commentId: Long?) : CommentReplyUIState? {
        return commentId?.let {
            replyUIStateMap[it]
        }
    }

    /**
     * Acts on the reply when child is given, otherwise on the parent, and chooses like or unlike
     * from its current isLike; the callbacks receive both comments so they can update the right
     * list.
     */
    fun onClickLikeComment(parent: ArticleCommentInfoModel, child: ArticleCommentInfoModel?) {
        val commentInfo = child ?: parent
        if (!commentInfo.isLike) {
            Api.likeComment(commentInfo.id.toString()).enqueue(LikeCommentCallBack(commentInfo, child, this, parent))
        } else {
            Api.cancelLikeComment(commentInfo.id.toString()).enqueue(UnlikeCommentCallBack(commentInfo, child, this, parent))
        }
    }

    /**
     * Reads the text, reply target and parent from the input dialog state, and does nothing for
     * empty text. On success a top-level comment (no replyCommentId) goes into the comment pager,
     * while a reply goes to its parent's reply thread. The article's comment count then rises by
     * one, e.g. 5 becomes 6 for either kind. onSendSuccess gets true only for a top-level comment
     * and runs only while currentArticle is set.
     */
    fun onSendComment(onSendSuccess: (Boolean) -> Unit) {
        val content = inputCommentDialogV2UIState.currentInputText
        val parentComment = inputCommentDialogV2UIState.replyParentComment
        val replyCommentId = inputCommentDialogV2UIState.replyCommentId
        if (content.isNotEmpty()) {
            Api.addComment(currentArticle!!.contentCode, replyCommentId, content)
                .enqueue(object : SimpleCallBack<ArticleCommentInfoModel>() {
                    override fun onSuccess(model: BaseModel<ArticleCommentInfoModel>) {
                        super.onSuccess(model)
                        inputCommentDialogV2UIState.clear()
                        inputCommentDialogV2UIState.cancel()
                        if (replyCommentId == null) {
                            insertCommentItem(model.data)
                        } else {
                            getCommentReplyUIState(parentComment?.id)?.onReply(model.data)
                        }
                        currentArticle?.let {
                            val new = it.copy(comments = it.comments + 1)
                            updateItem(new)
                            currentArticle = new
                            onSendSuccess.invoke(replyCommentId == null)
                        }
                    }
                })
        }
    }

    /**
     * Runs only while needRefreshComment is true, which selectedPager sets on each page change.
     * currentArticle is set first because reply states created afterwards read its contentCode.
     * Old reply threads, input text and comment overrides are dropped before refreshData reloads
     * the list, and the previous feed ad is destroyed before checkLoadAd may request a new one.
     */
    fun showComment(context: Context, userArticleModel: UserArticleModel, refreshData: () -> Unit) {
        if (needRefreshComment) {
            currentArticle = userArticleModel
            replyUIStateMap.clear()
            inputCommentDialogV2UIState.clear()
            clearCommentPagerUpdateList()
            refreshData.invoke()
            destroyAd()
            checkLoadAd {
                loadAd(context)
            }
        }
    }

    /**
     * Time of the last back press that showed the exit toast; it starts at construction time.
     */
    private var lastBackTime = System.currentTimeMillis()

    /**
     * Gates showComment; selectedPager sets it true on each article page.
     */
    var needRefreshComment = true

    /**
     * Counts draw feed ads rendered into the pager; selectedPager stops requesting in-pager ads
     * once it reaches 2.
     */
    internal var loadAdCount = 0

    /**
     * Requests one express ad as wide as the screen with free height. Only the first returned ad
     * is used: it gets a NativeExpressAdInteractionListener that receives adBeforeModel, and is
     * then rendered. Load errors are only logged.
     */
    internal fun loadNativeExpressAd(context: Context, adBeforeModel: HomeArticle) {
        val adParams = AdSlot.Builder()
            .setCodeId("YOUR_NATIVE_EXPRESS_AD_CODE_ID")
            .setSupportDeepLink(true)
            .setImageAcceptedSize(screenWidth, 0)
            .setAdCount(1)
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()

        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(
            adParams,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtils.d("穿山甲信息流广告加载失败: $code, $message")
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    LogUtils.d("穿山甲信息流广告加载成功: ${ads?.size}")
                    if (ads != null) {
                        ads.firstOrNull()?.let {
                            it.setExpressInteractionListener(NativeExpressAdInteractionListener(this@ArticlePagerViewModel, it, adBeforeModel))
                            it.render()
                        }
                    }
                }
            }
        )
    }

    /**
     * Requests one draw ad at full screen size. Only an express-rendered ad is used: once it
     * renders, loadAdCount rises and a HomeAdModel wrapping it is queued before adBeforeModel. A
     * non-express ad or a load error adds nothing.
     */
    internal fun loadTTDrawFeedAd(context: Context, adBeforeModel: HomeArticle) {
        val adParams = AdSlot.Builder()
            .setCodeId("YOUR_DRAW_FEED_AD_CODE_ID")
            .setImageAcceptedSize(screenWidth, screenHeight)
            .setAdCount(1)
            .build()

        TTAdSdk.getAdManager().createAdNative(context).loadDrawFeedAd(
            adParams,
            object : TTAdNative.DrawFeedAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtils.d("穿山甲信息流广告加载失败: $code, $message")
                }

                override fun onDrawFeedAdLoad(ads: MutableList<TTDrawFeedAd>?) {
                    LogUtils.d("穿山甲信息流广告加载成功: ${ads?.size}")
                    if (ads != null) {
                        ads.firstOrNull()?.let {
                            if (it.mediationManager.isExpress) {
                                // 是csj模板渲染
                                it.setExpressRenderListener { _, _, _, _ ->
                                    LogUtils.d("穿山甲信息流广告渲染成功")
                                    loadAdCount++
                                    insertItemBefore(HomeAdModel(it), adBeforeModel)
                                }
                                it.render()
                            }
                        }
                    }
                }

            }
        )
    }

    /**
     * A logged-out user gets the ad at once. For a logged-in user, LoadAdCallBack decides
     * after the profile request whether function runs.
     */
    private fun checkLoadAd(function: () -> Unit) {
        val account = Config.loginUser.value
        if (account != null) {
            Api.userProfile(account.uid).enqueue(LoadAdCallBack(function))
        } else {
            function.invoke()
        }
    }

    /**
     * Asks for one feed ad whose image width is the screen width minus 32 dp, with free height,
     * and hands the first ad returned to showAd.
     */
    private fun loadAd(context: Context) {
        val adParams = AdSlot.Builder()
            .setCodeId("YOUR_FEED_AD_CODE_ID")
            .setImageAcceptedSize(screenWidth - DensityUtil.dip2px(context, 32f), 0)
            .setAdCount(1)
            .build()

        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(
            adParams,
            object : TTAdNative.FeedAdListener {
                override fun onError(code: Int, message: String?) {
                    LogUtils.d("穿山甲广告加载失败: $code, $message")
                }

                override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
                    LogUtils.d("穿山甲广告加载成功: ${ads?.size}")
                    ads?.firstOrNull()?.let {
                        showAd(context, it)
                    }
                }
            }
        )
    }

    /**
     * context must be an Activity, since it is cast for the dislike callback and the cast throws
     * otherwise. currentAd is stored before rendering, so destroyAd can release it even if
     * rendering never finishes; adView is set only once rendering succeeds. Non-express ads are
     * logged and not shown.
     */
    private fun showAd(context: Context, banner: TTFeedAd) {
        currentAd = banner
        banner.setDislikeCallback(context as Activity, ArticleAdDislikeCallback())
        if (banner.mediationManager.isExpress) {
            banner.setExpressRenderListener(object : MediationExpressRenderListener {
                override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
                    LogUtils.d("穿山甲广告渲染成功")
                    adView.value = banner.adView
                }

                override fun onRenderFail(view: View?, message: String?, code: Int) {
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
            LogUtils.d("穿山甲广告非模板渲染，无法展示")
        }
    }

    /**
     * Does nothing when no ad is held; otherwise it destroys the ad and clears both the view and
     * the reference, so the panel stops showing it.
     */
    private fun destroyAd() {
        currentAd?.let {
            it.destroy()
            adView.value = null
            currentAd = null
        }
    }

    /**
     * A cached ad is shown at once. Otherwise a loading dialog covers the preload, and
     * showRewardAd runs when caching finishes. A load error closes the dialog and shows nothing.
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
     * The ad is kept only from the cached callback, not the load callback, so loadRewardAd treats
     * an ad as ready only once it is fully cached. onCached defaults to nothing for background
     * preloads.
     */
    private fun preLoadRewardAd(context: Context, onCached: () -> Unit = {}) {
        val adParams = AdSlot.Builder()
            .setCodeId("YOUR_REWARD_AD_CODE_ID")
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()

        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(adParams, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                LogUtils.d("穿山甲激励视频广告加载失败")
                loadingUIState.cancel()
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                LogUtils.d("穿山甲激励视频广告加载成功")
            }

            override fun onRewardVideoCached() {
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                LogUtils.d("穿山甲激励视频广告缓存成功")
                rewardVideoAd = ad
                onCached.invoke()
            }

        })
    }

    /**
     * The listener is attached before showing, and onAdShow clears the cached ad. Without a cached
     * ad both calls do nothing. context must be an Activity.
     */
    private fun showRewardAd(context: Context) {
        rewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                LogUtils.d("穿山甲激励视频广告显示")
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

            override fun onRewardVerify(isRewardValid: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {

            }

            // The cached ad is cleared once shown, so a played ad is never shown twice. A verified
            // reward (isRewarded true) sends the reward and preloads the next ad without a callback, so no
            // loading dialog is shown for that preload.
            override fun onRewardArrived(isRewarded: Boolean, rewardType: Int, extra: Bundle?) {
                LogUtils.d("穿山甲激励视频广告奖励发放,$isRewarded,$rewardType,$extra")
                if (isRewarded) {
                    rewardVideoAd = null
                    reward()
                    this@ArticlePagerViewModel.preLoadRewardAd(context)
                }
            }

            override fun onSkippedVideo() {
            }
        })
        rewardVideoAd?.showRewardVideoAd(context as Activity)
    }

    /**
     * Reports the reward with the current time in milliseconds as a string and a fixed 0; success
     * only shows a toast.
     */
    private fun reward() {
        Api.sendReward(System.currentTimeMillis().toString(), 0).enqueue(object : SimpleCallBack<RewardInfoModel>() {
            override fun onSuccess(model: BaseModel<RewardInfoModel>) {
                showToast("发放成功")
            }

            override fun onError(error: String) {
                super.onError(error)
            }
        })
    }

    /**
     * The pager changes only after the server accepts. The new count comes from the passed model,
     * not from a later copy: liking a model with 10 likes pushes isLike true and 11 likes.
     */
    fun onLikeClick(articleModel: UserArticleModel) {
        if (articleModel.isLike) {
            Api.cancelLikeArticle(articleModel.contentCode).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(model: BaseModel<Any>) {
                    updateItem(articleModel.copy(isLike = false, likes = articleModel.likes - 1))
                }
            })
        } else {
            Api.likeArticle(articleModel.contentCode).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(model: BaseModel<Any>) {
                    updateItem(articleModel.copy(isLike = true, likes = articleModel.likes + 1))
                }
            })
        }
    }

    /**
     * Set when the user is sent to the app market ahead of a download; autoDownloadFile(context)
     * consumes it once. autoDownloadIndex holds the picture index to save, or -1 for all pictures.
     */
    var autoDownloadFile = false
    private var autoDownloadIndex = -1

    /**
     * Stores parent and child so the later coin check and translateText know the target. A shown
     * translation is hidden. Otherwise it reuses the text on the model, then the text Config saved
     * from an earlier translateText. Only when both are empty does it start the paid path through
     * checkCoinConsumeInfo with type 0.
     */
    fun onTranslateCommentClick(parent: ArticleCommentInfoModel, child: ArticleCommentInfoModel?) {
        parentComment = parent
        childComment = child
        val comment = child ?: parent
        if (comment.showTranslateText) {
            updateCommentForTranslate(comment.copy(showTranslateText = false))
        } else {
            if (comment.translateText.isNullOrEmpty()) {
                val translateCommentText = Config.getTranslateCommentText(comment.id)
                if (translateCommentText.isNullOrEmpty()) {
                    checkCoinConsumeInfo(null, 0, TranslateType.Comment)
                } else {
                    updateCommentForTranslate(comment.copy(showTranslateText = true, translateText = translateCommentText))
                }
            } else {
                updateCommentForTranslate(comment.copy(showTranslateText = true))
            }
        }
    }

    /**
     * Only the parent is recorded, and onConfirmReportComment hands it to the caller. The confirm
     * dialog is shown with 1 here, while the delete dialog uses 0.
     */
    fun onReportCommentClick(parent: ArticleCommentInfoModel) {
        parentComment = parent
        confirmInfoDialogUIState.show("确认举报该评论？", 1)
    }

    fun onConfirmReportComment(confirm: (ArticleCommentInfoModel) -> Unit) {
        parentComment?.let {
            confirm.invoke(it)
        }
    }

    /**
     * Records both comments so onConfirmDeleteComment knows whether a reply or a top-level comment
     * is being removed.
     */
    fun onDeleteCommentClick(parent: ArticleCommentInfoModel, child: ArticleCommentInfoModel?) {
        parentComment = parent
        childComment = child
        confirmInfoDialogUIState.show("确认删除该评论？", 0)
    }

    /**
     * The targets are copied into locals, so the callbacks act on them even if a later click
     * changes parentComment. Deleting a top-level comment removes it from the comment pager;
     * deleting a reply removes it from the parent's reply thread. Either way the article's comment
     * count drops by one. Nothing happens without a parentComment.
     */
    fun onConfirmDeleteComment() {
        val parent = parentComment
        val child = childComment
        if (parent != null) {
            if (child == null) {
                Api.deleteComment(parent.id.toString()).enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        super.onSuccess(model)
                        removeCommentItem(parent)
                        if (currentArticle != null) {
                            currentArticle = currentArticle!!.copy(comments = currentArticle!!.comments - 1)
                            updateItem(currentArticle!!)
                        }
                    }
                })
            } else {
                Api.deleteComment(child.id.toString()).enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        super.onSuccess(model)
                        getCommentReplyUIState(parent.id)?.onRemoveComment(child)
                        if (currentArticle != null) {
                            currentArticle = currentArticle!!.copy(comments = currentArticle!!.comments - 1)
                            updateItem(currentArticle!!)
                        }
                    }
                })
            }
        }
    }

    /**
     * Clears the targets, so a later onConfirmDeleteComment does nothing.
     */
    fun onCancelDeleteComment() {
        parentComment = null
        childComment = null
    }

    /**
     * Sends a translated copy to the comment pager for a top-level comment, or to the parent's
     * reply thread for a reply, based on childComment; without a parentComment the update is
     * dropped.
     */
    private fun updateCommentForTranslate(comment: ArticleCommentInfoModel) {
        if (parentComment != null) {
            if (childComment == null) {
                updateCommentItem(comment)
            } else {
                getCommentReplyUIState(parentComment!!.id)?.onTranslate(comment)
            }
        }
    }

    /**
     * Same order as for comments: hide a shown translation, else reuse the model's text, else the
     * text Config saved, else start the coin check with type 0 for content.
     */
    fun onTranslateClick(articleModel: UserArticleModel) {
        currentArticle = articleModel
        if (articleModel.showTranslateText) {
            updateItem(articleModel.copy(showTranslateText = false))
        } else {
            if (articleModel.translateText.isNullOrEmpty()) {
                val translateText = Config.getTranslateText(articleModel.contentCode)
                if (translateText.isNullOrEmpty()) {
                    checkCoinConsumeInfo(null, 0, TranslateType.Content)
                } else {
                    updateItem(articleModel.copy(showTranslateText = true, translateText = translateText))
                }
            } else {
                updateItem(articleModel.copy(showTranslateText = true))
            }
        }
    }

    /**
     * Consume type is 1 for picture articles and 2 otherwise. The context goes on to the callback,
     * while the translate paths pass none.
     */
    fun onDownloadClick(context: Context, articleModel: UserArticleModel) {
        currentArticle = articleModel
        checkCoinConsumeInfo(context, if (articleModel.isPictures()) 1 else 2)
    }

    /**
     * Shows the loading dialog here; CoinConsumeInfoCallBack receives the type, translate type,
     * this view model and context.
     */
    private fun checkCoinConsumeInfo(context: Context? = null, consumeType: Int, translateType: TranslateType? = null) {
        loadingUIState.show()
        Api.checkCoinConsumeInfo(consumeType).enqueue(CoinConsumeInfoCallBack(consumeType, translateType, this, context))

    }

    /**
     * The reply wins over the parent as the target. Content needs currentArticle and Comment needs
     * a comment, otherwise it returns before showing the dialog. article and comment are captured
     * before the request, so the result lands on the item that was clicked. The saved texts are
     * what onTranslateClick and onTranslateCommentClick read next time, so translating the same
     * item again sends no request.
     */
    fun translateText(translateType: TranslateType) {
        if (translateType == TranslateType.Content && currentArticle == null) {
            return
        }
        var comment = childComment
        if (comment == null) {
            comment = parentComment
        }
        if (translateType == TranslateType.Comment && comment == null) {
            return
        }
        loadingUIState.show()
        val article = currentArticle

        (when(translateType) {
            TranslateType.Content -> Api.translateContent(article!!.contentCode)
            TranslateType.Comment -> Api.translateComment(comment!!.id)
            TranslateType.Signature -> Api.translateSignature(comment!!.uid)
        }).enqueue(object : SimpleCallBack<TranslatedInfoModel>() {
            override fun onSuccess(model: BaseModel<TranslatedInfoModel>) {
                loadingUIState.cancel()
                when(translateType) {
                    TranslateType.Content -> {
                        Config.saveTranslateText(article!!.contentCode, model.data.translatedContent)
                        updateItem(article.copy(translateText = model.data.translatedContent, showTranslateText = true))
                    }

                    TranslateType.Comment -> {
                        Config.saveTranslateCommentText(comment!!.id, model.data.translatedContent)
                        updateCommentForTranslate(comment.copy(translateText = model.data.translatedContent, showTranslateText = true))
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
     * Works only while the share dialog is open and holds an article; the share count rises by one
     * after the server accepts, and then the dialog closes.
     */
    fun onShareToWechatFriends() {
        if (shareDialogUIState.isShown) {
            shareDialogUIState.articleModel?.let { article ->
                Api.shareArticleForWechatFriends(article.contentCode).enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        super.onSuccess(model)
                        updateItem(article.copy(shares = article.shares + 1))
                        shareDialogUIState.cancel()
                    }
                })
            }
        }
    }

    /**
     * Same as the friends share, with the moments endpoint.
     */
    fun onShareToWechatMoments() {
        if (shareDialogUIState.isShown) {
            shareDialogUIState.articleModel?.let { article ->
                Api.shareArticleForWechatMoments(article.contentCode).enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        super.onSuccess(model)
                        updateItem(article.copy(shares = article.shares + 1))
                        shareDialogUIState.cancel()
                    }
                })
            }
        }
    }

    /**
     * Unlike the two share calls above, this does not check isShown before reporting.
     */
    fun onSaveFile() {
        shareDialogUIState.articleModel?.let { article ->
            Api.shareArticleForSaveFile(article.contentCode).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(model: BaseModel<Any>) {
                    updateItem(article.copy(shares = article.shares + 1))
                    shareDialogUIState.cancel()
                }
            })
        }
    }

    /**
     * Runs on the IO dispatcher and blocks on the downloads and on the completion reports through
     * execute(); any exception is printed and only closes the loading dialog. A video article
     * saves its first video. A picture article saves the picture at downloadIndex, or every
     * picture in turn when the index is -1, and reports the count. Example: an album of 4 with
     * index -1 shows progress for pictures 1 to 4 and reports 4.
     */
    fun saveArticleFile(context: Context, articleModel: UserArticleModel, downloadIndex: Int = -1) {
        viewModelScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            loadingUIState.cancel()
        }) {
            loadingUIState.show("正在保存中...")
            if (!articleModel.isPictures()) {
                if (articleModel.isVideos()) {
                    val videoUrl = articleModel.video[0].videoUrl
                    DownloadFileClient.downloadFile(true, context, videoUrl) {
                        loadingUIState.show("正在保存中...($it%)")
                    }
                    Api.downloadFileComplete(articleModel.contentCode, "video", 1).execute()
                }
            } else {
                if (downloadIndex != -1) {
                    val pictureUrl = articleModel.atlas[downloadIndex].picUrl
                    DownloadFileClient.downloadFile(false, context, pictureUrl) {
                        loadingUIState.show("正在保存中...($it%)")
                    }
                    Api.downloadFileComplete(articleModel.contentCode, "image", 1).execute()
                } else {
                    articleModel.atlas.map {
                        it.picUrl
                    }.forEachIndexed { index, pictureUrl ->
                        DownloadFileClient.downloadFile(false, context, pictureUrl) {
                            loadingUIState.show("正在保存第${index + 1}张图片...($it%)")
                        }
                    }
                    Api.downloadFileComplete(articleModel.contentCode, "image", articleModel.atlas.size).execute()
                }
            }

            loadingUIState.cancel()
            showToast("已保存到相册")
            shareDialogUIState.cancel()
            // The share count is reported only after the files are saved;
            // ArticleSharesCallBack receives the article.
            Api.shareArticleForSaveFile(articleModel.contentCode).enqueue(ArticleSharesCallBack(this@ArticlePagerViewModel, articleModel))
        }

    }

    /**
     * The item leaves the pager through a REMOVE override only after the server confirms; the
     * dialog closes either way.
     */
    fun deleteArticle(articleModel: UserArticleModel) {
        loadingUIState.show()
        Api.deleteArticle(articleModel.contentCode).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                loadingUIState.cancel()
                removeItem(articleModel)
            }

            override fun onError(error: String) {
                super.onError(error)
                loadingUIState.cancel()
            }
        })
    }

    /**
     * Same as updateItem, so the given copy also becomes currentArticle.
     */
    fun onUpdateArticle(articleModel: UserArticleModel) {
        updateItem(articleModel)
    }

    /**
     * Returns one state per contentCode and refreshes its model on each call. The first state
     * created into an empty map is marked shown at once; every later one stays as created until
     * selectedPager toggles it.
     */
    fun getArticleItemUIState(articleModel: UserArticleModel) : ArticleItemUIState {
        val state = articleItemUIStateMap[articleModel.contentCode]
        if (state == null) {
            val newState = ArticleItemUIState(articleModel)
            if (articleItemUIStateMap.isEmpty()) {
                newState.onItemShow()
            }
            articleItemUIStateMap[articleModel.contentCode] = newState
            return newState
        } else {
            state.updateArticleModel(articleModel)
            return state
        }
    }

    /**
     * On an article page, that article becomes currentArticle, comments are marked to reload, and
     * only its item state is shown while all others are hidden. Ads are considered only on the
     * recommendation tab, with a preceding item, and while loadAdCount is below 2.
     */
    fun selectedPager(articleModel: HomeArticle?, context: Context, adBeforeModel: HomeArticle?, page: Int) {
        if (articleModel is UserArticleModel) {
            currentArticle = articleModel
            needRefreshComment = true
            articleItemUIStateMap.forEach {
                if (it.key == articleModel.contentCode) {
                    it.value.onItemShow()
                } else {
                    it.value.onItemHide()
                }
            }
        }
        if (adBeforeModel != null && key == KEY_RECOMMENDATION && loadAdCount < 2) {
            val account = Config.loginUser.value
            if (account != null) {
                Api.userProfile(account.uid).enqueue(SelectedPagerCallBack(page = page, viewModel = this, context = context, adBeforeModel = adBeforeModel))
            } else {
                // For logged-out users only page 1 (draw feed ad) and page 7 (native express ad)
                // trigger a load; other pages do nothing. For logged-in users the choice is left
                // to SelectedPagerCallBack after the profile request.
                when(page) {
                    1 -> {
                        loadTTDrawFeedAd(context, adBeforeModel)
                    }
                    7 -> {
                        loadNativeExpressAd(context, adBeforeModel)
                    }
                }
            }
        }
    }

    /**
     * Fetches the cover with both Coil caches off and returns JPEG bytes no larger than 32 KB. It
     * returns null when there is no drawable or anything fails, including a drawable that is not a
     * BitmapDrawable.
     */
    private suspend fun downloadCover(context: Context, url: String?): ByteArray? {
        return try {
            val loader = ImageRequest.Builder(context)
                .data(url)
                .diskCachePolicy(CachePolicy.DISABLED)
                .memoryCachePolicy(CachePolicy.DISABLED)
                .build()
            val result = Coil.imageLoader(context).execute(loader)
            try {
                result.drawable ?: return null
                var bitmap = (result.drawable as BitmapDrawable).bitmap
                var quality = 50
                var bytes: ByteArray
                // Lower the JPEG quality until the thumbnail fits into 32 KB; past quality 0, halve the picture and start again
                do {
                    // Example: quality goes 50, 40, 30, 20, 10, 0. If the result at 0 is still too
                    // big, quality becomes -10, so the next pass halves a 1000x800 bitmap to
                    // 500x400 and restarts at 50.
                    if (quality < 0) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, bitmap.height / 2, true)
                        quality = 50
                    }
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                    bytes = stream.toByteArray()
                    quality -= 10
                } while (bytes.size > 32 * 1024)
                bytes
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Builds the share thumbnail on the IO dispatcher and passes it to WXFactory with the share
     * link, author nickname and description; a failed cover only shows a toast.
     */
    fun shareArticleToWechatFriend(context: Context, articleModel: UserArticleModel) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingUIState.show()
            val cover = downloadCover(context, articleModel.cover)
            if (cover == null) {
                loadingUIState.cancel()
                showToast("数据加载失败")
            } else {
                loadingUIState.cancel()
                WXFactory.shareArticleToFriends(cover, articleModel.shareUrl ?: "", articleModel.userInfo.nickname, articleModel.description)
            }
        }
    }

    /**
     * Same as the friend share, sent to moments.
     */
    fun shareArticleToWechatMoments(context: Context, articleModel: UserArticleModel) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingUIState.show()
            val cover = downloadCover(context, articleModel.cover)
            if (cover == null) {
                loadingUIState.cancel()
                showToast("数据加载失败")
            } else {
                loadingUIState.cancel()
                WXFactory.shareArticleToMoments(cover, articleModel.shareUrl ?: "", articleModel.userInfo.nickname, articleModel.description)
            }
        }
    }

    /**
     * A second press within 500 ms of the last toast exits the app. Example: presses at 0 ms and
     * 300 ms exit; presses at 0 ms and 800 ms show the toast again and restart the window from 800
     * ms.
     */
    fun onBackClick() {
        val current = System.currentTimeMillis()
        if (current - lastBackTime > 500L) {
            lastBackTime = current
            ToastUtils.showShort("再次点击以退出")
        } else {
            AppUtils.exitApp()
        }
    }

    /**
     * Sets the flag, index and target before leaving for the app market, so autoDownloadFile can
     * finish the save when it is called later.
     */
    fun onToAppCommentAndAutoDownloadFile(context: Context, articleModel: UserArticleModel, downloadIndex: Int = -1) {
        autoDownloadFile = true
        autoDownloadIndex = downloadIndex
        currentArticle = articleModel
        AppMarketUtils.openAppMarket(context)
    }

    /**
     * Runs at most once per request, because the flag is cleared before saving; Config records the
     * app-comment step, and currentArticle is saved with the stored index.
     */
    fun autoDownloadFile(context: Context) {
        if (autoDownloadFile && currentArticle != null) {
            autoDownloadFile = false
            Config.saveShowAppCommentState()
            saveArticleFile(context, currentArticle!!, autoDownloadIndex)
        }
    }

}
