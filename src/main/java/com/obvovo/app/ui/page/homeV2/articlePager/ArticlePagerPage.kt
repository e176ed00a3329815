/*
 * Builds the vertical article feed screen. ArticlePagerPageRoute collects the article and comment
 * paging flows from a per-key ArticlePagerViewModel. It holds the pager, bottom-sheet and list
 * states and sends every user action back to model methods. ArticlePagerPage lays these out in a
 * black Scaffold through modalSheetContent. The dialog UI state objects are owned by the model and
 * shared between the route's callbacks and the dialogs. The feed refreshes on three triggers: the
 * model's refreshArticleState flow, pull-to-refresh, and a fresh login on the FOLLOW tab. AdView
 * hosts an ad SDK's native view inside a FrameLayout.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import android.Manifest
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.HomeAdModel
import com.obvovo.app.model.HomeArticle
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.ArticleItemUIState
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.compose.LocalLoginUser
import com.obvovo.app.ui.compose.LocalUserInfo
import com.obvovo.app.ui.page.dialog.CoinConsumeDialog
import com.obvovo.app.ui.page.dialog.ConfirmInfoDialog
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.ShareDialog
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState
import com.obvovo.app.ui.view.AppBroadcastReceiver
import com.obvovo.app.ui.view.Content
import com.obvovo.app.utils.Config
import com.blankj.utilcode.util.LogUtils
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * The ViewModel is created with the tab key as both its store key and its factory argument, so
 * each tab key gets its own model and its own paging streams. The route also keeps the local UI
 * state and places the dialogs over the page.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class)
@Composable
fun ArticlePagerPageRoute(
    key: String,
    model: ArticlePagerViewModel = viewModel(key = key, factory = ViewModelFactory(key)),
    toLogin: () -> Unit,
    toUserCenter: (Long) -> Unit,
    toMessage: () -> Unit,
    toReport: (UserArticleModel) -> Unit,
    toVip: () -> Unit,
    toReportComment: (ArticleCommentInfoModel) -> Unit
) {
    // While this route is in composition, system back goes to onBackClick instead of the default
    // navigation pop.
    BackHandler {
        model.onBackClick()
    }
    val pagerData = model.pager.collectAsLazyPagingItems()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Written only by the loadState collector below, which keeps the spinner tied to paging rather
    // than to a finished call.
    var isRefreshing by remember { mutableStateOf(false) }
    val consumeDialogUIState = remember { model.consumeDialogUIState }
    val pullToRefreshState = rememberPullToRefreshState()
    val loadingDialogUIState = remember { model.loadingUIState }
    val shareDialogUIState = remember { model.shareDialogUIState }
    val confirmInfoDialogUIState = remember { model.confirmInfoDialogUIState }
    val refreshState by model.refreshArticleState.collectAsStateWithLifecycle()

    // The effect restarts on every change of refreshState, but only a true value starts work. The
    // work runs in the composition scope, not the effect's scope, so it is not cancelled when
    // refreshState changes again or the effect restarts.
    LaunchedEffect(refreshState) {
        LogUtils.d("刷新数据:$key,$refreshState")
        if (refreshState) {
            scope.launch(Dispatchers.IO) {
                refreshAfterDelay(model, pagerData)
            }
        }
    }

    // The spinner follows the paging refresh state rather than the refreshAfterDelay call. A refresh
    // started by the pager itself also shows it, and it clears only when paging leaves Loading.
    LaunchedEffect(pagerData) {
        snapshotFlow { pagerData.loadState.refresh }
            .collect { loadState ->
                isRefreshing = loadState is LoadState.Loading
            }
    }

    val loginUser = LocalLoginUser.current
    val userInfo = LocalUserInfo.current
    val isLogin = loginUser != null
    // 上一次的登录状态，用于判断是否刚登录成功
    var lastLoginState by remember { mutableStateOf(true) }
    // key is fixed for this route instance, so the effect is either always present or never
    // present, and the call order stays stable across recompositions.
    if (key == "FOLLOW") {
        LaunchedEffect(isLogin) {
            if (isLogin) {
                if (!lastLoginState) {
                    LogUtils.d("登录成功刷新数据")
                    model.resetRefreshState()
                    pagerData.refresh()
                }
                lastLoginState = true
            } else {
                lastLoginState = false
            }
        }
    }

    // The holder is remembered once and read through delegation, so this value follows later
    // changes to model.adView.
    val adView by remember { model.adView }

    // The page count is read lazily from itemCount, so the pager grows as paging appends more
    // articles.
    val pagerState = rememberPagerState(pageCount = {
        pagerData.itemCount
    })
    // With skipHalfExpanded the sheet goes straight from Hidden to Expanded.
    val sheetState =
        rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            skipHalfExpanded = true
        )
    val commentPagerData = model.commentPager.collectAsLazyPagingItems()
    val inputCommentDialogV2UIState = remember { model.inputCommentDialogV2UIState }
    val commentLazyListState = rememberLazyListState()

    // snapshotFlow emits the starting page too, so selectedPager also runs for the first page
    // shown, not only after a swipe.
    LaunchedEffect(pagerState) {
        // distinctUntilChanged drops repeats of the same index. Each new index gets a fresh
        // ArticleSelectionCollector built from the current paging items, model and context.
        snapshotFlow { pagerState.currentPage }.distinctUntilChanged()
            .collect { currentPage ->
                ArticleSelectionCollector(
                    pagerData,
                    model,
                    context
                ).emit(currentPage)
            }
    }

    // The block runs on every ON_RESUME, so autoDownloadFile is checked again each time the screen
    // comes back to the foreground.
    LifecycleResumeEffect(true) {
        if (model.autoDownloadFile) {
            scope.launch {
                autoDownloadAfterDelay(model, context)
            }
        }
        // Nothing needs undoing on pause, but LifecycleResumeEffect requires the onPauseOrDispose
        // block to end the effect.
        onPauseOrDispose {
        }
    }

    //微信分享成功
    AppBroadcastReceiver(
        actions = arrayOf(
            "com.obvovo.app.ACTION_WECHAT_FRIENDS_SHARE_SUCCESS",
            "com.obvovo.app.ACTION_WECHAT_MOMENTS_SHARE_SUCCESS"
        )
    ) { intent ->
        when (intent.action) {
            "com.obvovo.app.ACTION_WECHAT_FRIENDS_SHARE_SUCCESS" -> {
                // Friends and moments successes go to separate model handlers. Any other action
                // reaching the receiver is ignored.
                model.onShareToWechatFriends()
            }

            "com.obvovo.app.ACTION_WECHAT_MOMENTS_SHARE_SUCCESS" -> {
                model.onShareToWechatMoments()
            }

            else -> {}
        }
    }

    ArticlePagerPage(
        isNeedLogin = key == "FOLLOW",
        pagerData = pagerData,
        isRefreshing = isRefreshing,
        refreshState = pullToRefreshState,
        onPullToRefresh = {
            scope.launch(Dispatchers.IO) {
                // Pull-to-refresh uses the reset variant on IO, while the model-driven refresh
                // above uses refreshAfterDelay.
                refreshAfterReset(model, pagerData)
            }
        },
        pagerState = pagerState,
        likeClick = model::onLikeClick,
        commentClick = { item ->
            model.showComment(context, item) {
                // This callback runs when showComment calls back. It jumps the comment list to the
                // top and reloads the comment paging, so the sheet does not show the previous
                // article's comments.
                scope.launch {
                    commentLazyListState.scrollToItem(0)
                }
                commentPagerData.refresh()
            }
            scope.launch {
                // The sheet opens right away, in parallel with showComment, without waiting for
                // its callback.
                sheetState.show()
            }
        },
        shareClick = { article, index ->
            shareDialogUIState.show(article, index)
        },
        msgClick = toMessage,
        toUserCenter = toUserCenter,
        toLogin = toLogin,
        getArticleItemUIState = model::getArticleItemUIState,
        modalBottomSheetState = sheetState,
        commentLazyListState = commentLazyListState,
        commentData = commentPagerData,
        getReplyUIState = model::getOrCreateCommentReplyUIState,
        inputCommentDialogV2UIState = inputCommentDialogV2UIState,
        onSendComment = {
            model.onSendComment { success ->
                if (success) {
                    scope.launch {
                        // Only a successful send scrolls, so the newest comment at index 0 comes
                        // into view. The input dialog below repeats the same handling.
                        commentLazyListState.animateScrollToItem(0)
                    }
                }
            }
        },
        onLikeCommentClick = model::onClickLikeComment,
        onTranslateClick = model::onTranslateClick,
        onTranslateCommentClick = model::onTranslateCommentClick,
        toReportComment = model::onReportCommentClick,
        toDeleteCommentClick = model::onDeleteCommentClick,
        adView = adView
    )

    //加载
    LoadingDialog(uiState = loadingDialogUIState)

    // Storage permission is requested only on API 28 (P) and lower. On newer versions
    // permissionState is null and saving goes straight to onDownloadClick.
    val permissionState = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        rememberPermissionState(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    } else null

    ShareDialog(
        uiState = shareDialogUIState,
        toWechatFriend = {
            shareDialogUIState.articleModel?.let {
                model.shareArticleToWechatFriend(context, it)
            }
        },
        toWechatMoments = {
            shareDialogUIState.articleModel?.let {
                model.shareArticleToWechatMoments(context, it)
            }
        },
        toReport = {
            shareDialogUIState.articleModel?.let {
                toReport(it)
            }
        },
        toDelete = {
            shareDialogUIState.articleModel?.let {
                model.deleteArticle(it)
            }
        },
        toSaveVideo = {
            //如果没有写权限，请求授权
            if (permissionState != null && permissionState.status != PermissionStatus.Granted) {
                // This tap only requests the permission. Once it is granted, the user must tap
                // save again to start the download.
                permissionState.launchPermissionRequest()
            } else {
                shareDialogUIState.articleModel?.let {
                    model.onDownloadClick(context, it)
                }
            }
        }
    )

    InputCommentDialogV2(uiState = inputCommentDialogV2UIState,
        onSendComment = {
            model.onSendComment { success ->
                if (success) {
                    scope.launch {
                        commentLazyListState.animateScrollToItem(0)
                    }
                }
            }
        })

    // Every action closes the dialog first. The "don't prompt again" choice is saved by every
    // action except onVipClick and onAdClick.
    CoinConsumeDialog(consumeDialogUIState, onTranslateClick = {
        consumeDialogUIState.cancel()
        Config.saveCoinConsumeNotPrompt(consumeDialogUIState.isCheckedNotPrompt())
        model.translateText(it)
    }, onDownloadSinglePictureClick = {
        consumeDialogUIState.cancel()
        Config.saveCoinConsumeNotPrompt(consumeDialogUIState.isCheckedNotPrompt())
        shareDialogUIState.articleModel?.let {
            // Only the single-picture action passes pictureIndex. The all-pictures and video
            // actions call saveArticleFile without an index.
            model.saveArticleFile(context, it, shareDialogUIState.pictureIndex)
        }
    }, onDownloadAllPictureClick = {
        consumeDialogUIState.cancel()
        Config.saveCoinConsumeNotPrompt(consumeDialogUIState.isCheckedNotPrompt())
        shareDialogUIState.articleModel?.let {
            model.saveArticleFile(context, it)
        }
    }, onDownloadVideoClick = {
        consumeDialogUIState.cancel()
        Config.saveCoinConsumeNotPrompt(consumeDialogUIState.isCheckedNotPrompt())
        shareDialogUIState.articleModel?.let {
            model.saveArticleFile(context, it)
        }
    }, onVipClick = {
        consumeDialogUIState.cancel()
        toVip.invoke()
    }, onAppCommentClick = {
        consumeDialogUIState.cancel()
        Config.saveCoinConsumeNotPrompt(consumeDialogUIState.isCheckedNotPrompt())
        shareDialogUIState.articleModel?.let {
            // The picture index chosen in the share dialog is passed along so the model can use it
            // with the file it downloads.
            model.onToAppCommentAndAutoDownloadFile(context, it, shareDialogUIState.pictureIndex)
        }
    }, onAdClick = {
        consumeDialogUIState.cancel()
        model.loadRewardAd(context)
    })

    // The dialog's index picks the action. Index 0 confirms a comment deletion, and any other
    // index confirms a report, which hands off to the toReportComment navigation.
    ConfirmInfoDialog(uiState = confirmInfoDialogUIState, onConfirm = { index ->
        if (index == 0) {
            model.onConfirmDeleteComment()
        } else {
            model.onConfirmReportComment(toReportComment)
        }
    }, onCancel = { index ->
        if (index == 0) {
            // Only the delete case has cancel handling. Cancelling a report does nothing here.
            model.onCancelDeleteComment()
        }
    })

}

/**
 * Takes all state and callbacks from the route, except login status, which it reads itself from
 * LocalLoginUser for the sheet and the FOLLOW-tab prompt.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
private fun ArticlePagerPage(
    isNeedLogin: Boolean,
    pagerData: LazyPagingItems<HomeArticle>,
    isRefreshing: Boolean,
    refreshState: PullToRefreshState,
    onPullToRefresh: () -> Unit,
    pagerState: PagerState,
    likeClick: (UserArticleModel) -> Unit = {},
    commentClick: (UserArticleModel) -> Unit = {},
    shareClick: (UserArticleModel, Int) -> Unit,
    msgClick: () -> Unit = {},
    toUserCenter: (Long) -> Unit,
    toLogin: () -> Unit,
    getArticleItemUIState: (UserArticleModel) -> ArticleItemUIState,
    modalBottomSheetState: ModalBottomSheetState,
    commentLazyListState: LazyListState,
    commentData: LazyPagingItems<ArticleCommentInfoModel>,
    getReplyUIState: (ArticleCommentInfoModel) -> CommentReplyUIState,
    inputCommentDialogV2UIState: InputCommentDialogV2UIState,
    onSendComment: () -> Unit,
    onLikeCommentClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    onTranslateClick: (UserArticleModel) -> Unit,
    onTranslateCommentClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    toReportComment: (ArticleCommentInfoModel) -> Unit,
    toDeleteCommentClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    adView: View? = null
) {
    val loginUser = LocalLoginUser.current
    val isLogin = loginUser != null
    val scope = rememberCoroutineScope()
    // Remembered once, so the same content holder from the input dialog state is passed into the
    // sheet on every recomposition.
    val inputTextState = remember { inputCommentDialogV2UIState.content }

    // The page draws edge to edge: Content gets the Scaffold padding but no status-bar or
    // navigation-bar padding.
    Scaffold(
        containerColor = Color.Black,
    ) { padding ->
        Content(paddingValues = padding, statusBarPadding = false, navigationBarPadding = false) {
            // The comment sheet over the refreshable pager, with the login prompt for the FOLLOW
            // tab, is built by modalSheetContent.
            modalSheetContent(
                modalBottomSheetState, padding, commentLazyListState, commentData, getReplyUIState,
                loginUser, toLogin, onLikeCommentClick, inputCommentDialogV2UIState, onSendComment,
                onTranslateCommentClick, toDeleteCommentClick, toReportComment, adView,
                inputTextState, scope, isNeedLogin, isLogin, isRefreshing, onPullToRefresh,
                refreshState, pagerData, pagerState, getArticleItemUIState, msgClick, toUserCenter,
                likeClick, commentClick, shareClick, onTranslateClick
            )(this)
        }
    }
}

/**
 * factory builds only an empty full-size FrameLayout. The ad views are attached in update, which
 * runs on creation and again whenever the model argument changes.
 */
@Composable
internal fun AdView(modifier: Modifier = Modifier, model: HomeAdModel) {
    AndroidView(
        factory = { context ->
            FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        },
        modifier = modifier,
        onReset = { container ->
            container.removeAllViews()
        },
        onRelease = {},
        update = { container ->
            container.apply {
                // Clearing first keeps repeated updates from stacking several ad views in the
                // container.
                if (childCount != 0) {
                    // 清理已存在的广告视图
                    removeAllViews()
                }
                // 显示广告
                model.ttFeedAd?.adView?.let { feedAdView ->
                    val adParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = android.view.Gravity.CENTER
                    }
                    // The ad view gets wrap-content size with centered gravity, so it sits in the
                    // middle of the full-size container.
                    feedAdView.layoutParams = adParams

                    (feedAdView.parent as? ViewGroup)?.removeView(feedAdView)
                    // addView throws if the view already has a parent, so the view is first
                    // detached from any earlier container, such as one left from a previous
                    // composition.
                    addView(feedAdView)
                }
                // Feed and express ads are handled separately. If the model holds both, both are
                // added and drawn centered on top of each other.
                model.ttNativeExpressAd?.expressAdView?.let { expressAdView ->
                    val adParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = android.view.Gravity.CENTER
                    }
                    expressAdView.layoutParams = adParams

                    (expressAdView.parent as? ViewGroup)?.removeView(expressAdView)
                    addView(expressAdView)
                }
            }
        }
    )
}

@Preview
@Composable
private fun PreviewPage() {
}

@Preview
@Composable
private fun PreviewPage2() {
}
