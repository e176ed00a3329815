/*
 * Backs a user profile page: it loads one user's profile and a paged list of their articles, and
 * runs follow, block and report actions plus a paid signature translation and a rewarded video ad.
 * The user id comes once from the SavedStateHandle, and each network callback writes into Compose
 * state (userInfoModel, rewardInfoModel, adCanClick) that the screen observes. Every successful
 * follow or block call re-fetches the profile, which also rebuilds the action labels. The
 * translation path runs onTranslateClick, then checkCoinConsumeInfo, then translateText. The ad
 * path runs loadRewardAd, then preLoadRewardAd, then showRewardAd, then reward.
 */
package com.obvovo.app.ui.page.userCenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.CoinConsumeInfoModel
import com.obvovo.app.model.RewardInfoModel
import com.obvovo.app.model.TranslateType
import com.obvovo.app.model.TranslatedInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.CoinConsumeDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.SelectSingleItemDialogUIState
import com.obvovo.app.utils.Config
import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Needs a SavedStateHandle holding "UserId"; without it most actions do nothing, because they all
 * check userId for null.
 */
class UserCenterViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {

    /**
     * Read once at construction, so later changes to the handle's "UserId" entry do not reach the
     * API calls.
     */
    val userId: Long? = savedStateHandle["UserId"]

    val loginUser = Config.loginUser

    /**
     * Starts eagerly with false; a missing "UserId" falls back to 0, which matches no login uid.
     * The login user is read only when the id flow emits, not when the login changes.
     */
    val isMe = savedStateHandle.getStateFlow("UserId", 0L)
        .map {
            // With no one logged in, loginUid is null and the result is false whatever the id.
            val loginUid = loginUser.value?.uid
            loginUid != null && it == loginUid
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    var userInfoModel = mutableStateOf<UserInfoModel?>(null)

    val articleList = mutableStateListOf<UserArticleModel>()

    /**
     * The item index, not the label text, picks the action. The label list below is only the
     * default until a profile arrives.
     */
    val selectSingleUIState = SelectSingleItemDialogUIState(
        items = listOf("关注", "拉黑", "举报"),
        selectItemClick = {
            when (it) {
                // The follow state decides the direction, so the same item both follows and
                // unfollows.
                0 -> {
                    if (userInfoModel.value?.isFollow == true) {
                        cancelFollow()
                    } else {
                        follow()
                    }
                }

                1 -> {
                    // A null isBlack, or no profile loaded yet, falls through to black().
                    when (userInfoModel.value?.isBlack) {
                        true -> {
                            cancelBlack()
                        }

                        else -> {
                            black()
                        }
                    }
                }

                2 -> {
                    // Report does nothing until the profile has loaded; the page supplies
                    // toReport.
                    userInfoModel.value?.let {
                        toReport(it)
                    }
                }
            }
        }
    )

    /**
     * Empty by default, so report taps are ignored until the screen assigns a handler.
     */
    var toReport: (UserInfoModel) -> Unit = {}

    val consumeDialogUIState = CoinConsumeDialogUIState(false)

    /**
     * Shared by the ad and translation flows; each path that calls show() must reach a cancel() on
     * success and on error.
     */
    val loadingUIState = LoadingDialogUIState {}

    var rewardInfoModel = mutableStateOf<RewardInfoModel?>(null)

    /**
     * Holds the remaining seconds of the post-reward countdown (5 down to 1), and null when no
     * countdown is running.
     */
    var adCanClick = mutableStateOf<Int?>(null)

    /**
     * Holds a cached ad that has not been shown yet; null means the next request must load one
     * first.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null

    private var lastId: String? = null

    /**
     * Does the same as updateUserInfo() but never writes to Config. Nothing is requested when
     * userId is null.
     */
    fun initData() {
        if (userId != null) {
            Api.userProfile(userId).enqueue(object : SimpleCallBack<UserInfoModel>() {
                override fun onSuccess(model: BaseModel<UserInfoModel>) {
                    userInfoModel.value = model.data
                    // Labels are rebuilt in index order (follow, block, report) so the indices in
                    // selectSingleUIState stay valid.
                    selectSingleUIState.items.run {
                        clear()
                        addAll(
                            listOf(
                                if (model.data.isFollow) {
                                    "取消关注"
                                } else {
                                    "关注"
                                },
                                if (model.data.isBlack) {
                                    "取消拉黑"
                                } else {
                                    "拉黑"
                                },
                                "举报",
                            )
                        )
                    }
                }
            })
        }
    }

    /**
     * Called after each follow, block and reward change. For the logged-in user's own page it also
     * pushes the new data into Config.
     */
    fun updateUserInfo() {
        if (userId != null) {
            Api.userProfile(userId).enqueue(object : SimpleCallBack<UserInfoModel>() {
                override fun onSuccess(model: BaseModel<UserInfoModel>) {
                    userInfoModel.value = model.data
                    // Uses isMe's current value; before that flow has mapped, it is still false
                    // and Config is skipped.
                    if (isMe.value) {
                        Config.updateCurrentUserInfo(model.data)
                    }
                    selectSingleUIState.items.run {
                        clear()
                        addAll(
                            listOf(
                                if (model.data.isFollow) {
                                    "取消关注"
                                } else {
                                    "关注"
                                },
                                if (model.data.isBlack) {
                                    "取消拉黑"
                                } else {
                                    "拉黑"
                                },
                                "举报",
                            )
                        )
                    }
                }
            })
        }
    }

    /**
     * Applies a profile that is already in hand without a request, with the same label rebuild as
     * the fetch paths.
     */
    fun updateUserInfo(model: UserInfoModel) {
        userInfoModel.value = model
        selectSingleUIState.items.run {
            clear()
            addAll(
                listOf(
                    if (model.isFollow) {
                        "取消关注"
                    } else {
                        "关注"
                    },
                    if (model.isBlack) {
                        "取消拉黑"
                    } else {
                        "拉黑"
                    },
                    "举报",
                )
            )
        }
    }

    /**
     * Pages are keyed by the previous page's lastId cursor and cached in viewModelScope, so they
     * survive recomposition but not the ViewModel.
     */
    val pager = Pager(
        PagingConfig(
            pageSize = 20,
        )
    ) {
        object : PagingSource<Long, UserArticleModel>() {
            /**
             * Null makes a refresh start again from the first page.
             */
            override fun getRefreshKey(state: PagingState<Long, UserArticleModel>): Long? = null

            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, UserArticleModel> {
                // 第一次请求时 key == null
                val key = params.key
                val response = try {
                    // A null userId requests user 0, and a null key asks for the first page.
                    Api.userArticle(userId ?: 0, key, params.loadSize)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return LoadResult.Error(e)
                }
                return try {
                    if (response.isSuccessful) {
                        val responseData = response.body()
                        // Needs both an HTTP success and the body's own success flag; either
                        // failure becomes a LoadResult.Error.
                        if (responseData != null && responseData.isSuccess()) {
                            val data = response.body()!!.data
                            return LoadResult.Page(
                                data = data.list,
                                prevKey = null,
                                nextKey = if (data.list.isNotEmpty()) {
                                    // Paging stops on an empty page, or when the server returns
                                    // the cursor just sent: a key of 40 with lastId 40 gives null,
                                    // which avoids loading the same page forever.
                                    data.lastId
                                        .takeIf { key == null || it != key }
                                } else null
                            )
                        } else {
                            // Uses the server's message when there is a body, or the fixed
                            // network-error text otherwise.
                            LoadResult.Error(Exception(responseData?.message ?: "网络错误"))
                        }
                    } else {
                        LoadResult.Error(Exception("网络错误"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LoadResult.Error(e)
                }
            }
        }
    }.flow.cachedIn(viewModelScope)


    /**
     * Refreshes from the server, not from local state, so isFollow and the labels match what the
     * server recorded.
     */
    fun follow() {
        if (userId != null) {
            Api.followUser(userId).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(model: BaseModel<Any>) {
                    super.onSuccess(model)
                    updateUserInfo()
                }
            })
        }
    }

    fun cancelFollow() {
        if (userId != null) {
            Api.cancelFollowUser(userId).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(model: BaseModel<Any>) {
                    super.onSuccess(model)
                    updateUserInfo()
                }
            })
        }
    }

    private fun black() {
        if (userId != null) {
            Api.addBlackList(userId).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(model: BaseModel<Any>) {
                    super.onSuccess(model)
                    updateUserInfo()
                }
            })
        }
    }

    private fun cancelBlack() {
        if (userId != null) {
            Api.removeBlackList(userId).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(model: BaseModel<Any>) {
                    super.onSuccess(model)
                    updateUserInfo()
                }
            })
        }
    }

    /**
     * A first tap shows the translation. If no text is held, the per-uid cache in Config is tried
     * before any paid request. A second tap only hides the text.
     */
    fun onTranslateClick() {
        userInfoModel.value?.let {
            if (it.showTranslateText) {
                userInfoModel.value = it.copy(showTranslateText = false)
            } else {
                if (!it.translateText.isNullOrEmpty()) {
                    userInfoModel.value = it.copy(showTranslateText = true)
                } else {
                    // Keyed by uid, so the cached text lasts across visits to this page.
                    val cachedText = Config.getTranslateSignatureText(it.uid)
                    if (cachedText.isNullOrEmpty()) {
                        checkCoinConsumeInfo()
                    } else {
                        userInfoModel.value = it.copy(
                            translateText = cachedText,
                            showTranslateText = true
                        )
                    }
                }
            }
        }
    }

    /**
     * Only updates state on success; on failure the base callback handles the error and the old
     * value stays.
     */
    fun refreshRewardInfo() {
        Api.getRewardInfo().enqueue(object : SimpleCallBack<RewardInfoModel>() {
            override fun onSuccess(model: BaseModel<RewardInfoModel>) {
                rewardInfoModel.value = model.data
            }

            override fun onError(error: String) {
                super.onError(error)
            }
        })
    }

    /**
     * Reuses a cached ad if one is present. Otherwise it shows the loading dialog until the new ad
     * has been cached.
     */
    fun loadRewardAd(context: Context) {
        if (rewardVideoAd != null) {
            showRewardAd(context)
        } else {
            loadingUIState.show()
            // Runs only after onRewardVideoCached; on a load error, onError closes the dialog and
            // nothing is shown.
            preLoadRewardAd(context) {
                loadingUIState.cancel()
                showRewardAd(context)
            }
        }
    }

    /**
     * onCached defaults to doing nothing, so a call made after a reward only fills rewardVideoAd
     * for the next tap.
     */
    private fun preLoadRewardAd(context: Context, onCached: () -> Unit = {}) {
        val adSlot = AdSlot.Builder()
            .setCodeId("YOUR_AD_CODE_ID")
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build()
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        mTTAdNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                LogUtils.d("穿山甲激励视频广告加载失败")
                loadingUIState.cancel()
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                LogUtils.d("穿山甲激励视频广告加载成功")
            }

            // Only this overload stores the ad. onRewardVideoAdLoad only logs, so an ad cannot be
            // shown before it has been cached.
            override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                LogUtils.d("穿山甲激励视频广告缓存成功")
                rewardVideoAd = ad
                onCached()
            }

            override fun onRewardVideoCached() {
            }
        })
    }

    /**
     * The listener must be set before showRewardVideoAd. The context must be an Activity, or the
     * cast throws.
     */
    private fun showRewardAd(context: Context) {
        rewardVideoAd?.setRewardAdInteractionListener(object :
            TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                LogUtils.d("穿山甲激励视频广告显示")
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

            override fun onRewardArrived(
                rewardValid: Boolean,
                rewardType: Int,
                extras: Bundle?
            ) {
                LogUtils.d("穿山甲激励视频广告奖励发放,$rewardValid,$rewardType,$extras")
                // An invalid reward grants nothing and leaves the ad field as showRewardAd left
                // it.
                if (rewardValid) {
                    rewardVideoAd = null
                    reward()
                    // Preloads the next ad with no callback, so it is cached silently for the next
                    // loadRewardAd.
                    preLoadRewardAd(context)
                }
            }

            override fun onSkippedVideo() {

            }
        })
        rewardVideoAd?.showRewardVideoAd(context as Activity)
        // A shown ad cannot play again, so the next tap loads a fresh one.
        rewardVideoAd = null
    }

    /**
     * After the server confirms the reward, it refreshes the reward info and the profile, then
     * runs a five-second countdown in adCanClick.
     */
    private fun reward() {
        // The current time in milliseconds, as a string, is the first argument; 2 sends the
        // "myPage" scene of this own-page reward.
        Api.sendReward(System.currentTimeMillis().toString(), 2)
            .enqueue(object : SimpleCallBack<RewardInfoModel>() {
                override fun onSuccess(model: BaseModel<RewardInfoModel>) {
                    rewardInfoModel.value = model.data
                    showToast("已经获得${model.data.rewardCoin}钻")
                    updateUserInfo()
                    // Counts 5, 4, 3, 2, 1 about one second apart, then clears to null, so the
                    // countdown lasts about five seconds.
                    viewModelScope.launch(Dispatchers.IO) {
                        for (i in 5 downTo 1) {
                            adCanClick.value = i
                            delay(1000)
                        }
                        adCanClick.value = null
                    }
                }

                override fun onError(error: String) {
                    super.onError(error)
                }
            })
    }

    /**
     * Decides whether a signature translation may run at once or needs the coin-consumption
     * dialog. It shows the loading dialog while checking.
     */
    private fun checkCoinConsumeInfo() {
        loadingUIState.show()
        Api.checkCoinConsumeInfo(0).enqueue(object : SimpleCallBack<CoinConsumeInfoModel>() {
            override fun onSuccess(model: BaseModel<CoinConsumeInfoModel>) {
                // Free when the user is VIP or has free uses left, or when the balance covers the
                // cost and the no-prompt setting is on. For example, a balance of 10, a cost of 5
                // and the setting off still opens the dialog.
                if (model.data.isVip
                    || model.data.freeNum > 0
                    || (model.data.coinBalance >= model.data.consumeCoinNum
                            && Config.coinConsumeNotPrompt)
                ) {
                    translateText()
                } else {
                    loadingUIState.cancel()
                    // The loading dialog closes first so the dialog is not covered. The false flag
                    // is passed through to showForTranslate.
                    consumeDialogUIState.showForTranslate(
                        TranslateType.Signature,
                        model.data.coinBalance,
                        model.data.consumeCoinNum,
                        false
                    )
                }
            }

            override fun onError(error: String) {
                super.onError(error)
                loadingUIState.cancel()
            }
        })
    }

    /**
     * Public so the consumption dialog can start the translation after the user confirms. Nothing
     * happens until a profile has loaded.
     */
    fun translateText() {
        userInfoModel.value?.let { user ->
            loadingUIState.show()
            Api.translateSignature(user.uid).enqueue(object : SimpleCallBack<TranslatedInfoModel>() {
                override fun onSuccess(model: BaseModel<TranslatedInfoModel>) {
                    loadingUIState.cancel()
                    val translatedText = model.data.translatedContent
                    // Saved before the state update, so later taps on onTranslateClick find it in
                    // the cache and skip the coin check.
                    Config.saveTranslateSignatureText(user.uid, translatedText)
                    // Copies the latest profile rather than the captured one, so a refresh that
                    // finishes during the request is not lost.
                    userInfoModel.value = (userInfoModel.value ?: user).copy(
                        translateText = translatedText,
                        showTranslateText = true
                    )
                }

                override fun onError(error: String) {
                    super.onError(error)
                    loadingUIState.cancel()
                }
            })
        }
    }

}
