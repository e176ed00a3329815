/*
 * Shows a swipeable pager of user articles with a comment bottom sheet and dialogs for loading,
 * comment input, sharing and coin use, all driven by one UserArticleListV2ViewModel. The route
 * reads the model's UI state holders once, builds the pager starting at model.index and sized by
 * the article list, and hands every page change to SelectedPagerCollector. It builds the click
 * callbacks and passes them to the stateless UserArticleListV2Page, which forwards them to
 * UserArticleListV2SheetLayout. The share dialog and the consume dialog share state: their actions
 * read the article and picture index that onShareClick last stored in shareDialogUIState.
 */
package com.obvovo.app.ui.page.userArticleListV2

import android.os.Build
import android.view.View
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.ArticleItemUIState
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.compose.LocalUserInfo
import com.obvovo.app.ui.page.dialog.CoinConsumeDialog
import com.obvovo.app.ui.page.dialog.CoinConsumeDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.ShareDialog
import com.obvovo.app.ui.page.dialog.ShareDialogUIState
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState
import com.obvovo.app.ui.view.AppBroadcastReceiver
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.TransparentAppBar
import com.obvovo.app.utils.Config
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Route entry point. The model defaults to viewModel(), so it is scoped to the current
 * ViewModelStoreOwner and outlives recomposition. The other parameters are navigation callbacks
 * that this screen invokes but never implements.
 */
@Composable
fun UserArticleListV2Route(
    model: UserArticleListV2ViewModel = viewModel(),
    onBackClick: () -> Unit,
    toReport: (UserArticleModel) -> Unit,
    toUserCenter: (Long) -> Unit,
    toVip: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    val systemUiController = rememberSystemUiController()
    // The constant key makes this run once when the route enters composition, not on
    // recomposition. It sets both system bars transparent with light icons over the black page.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(Color.Transparent, darkIcons = false)
        systemUiController.setNavigationBarColor(Color.Transparent)
    }

    // This runs on every resume, including the first. When model.autoDownloadFile is set, it
    // launches the object returned by AutoDownloadDelayed and invokes it with the launched
    // coroutine scope. The onPauseOrDispose block is required by this API and does nothing here.
    LifecycleResumeEffect(true) {
        if (model.autoDownloadFile) {
            scope.launch {
                AutoDownloadDelayed(model, context)(this)
            }
        }
        onPauseOrDispose {

        }
    }

    // remember without keys reads the model property only on first composition, so these holders
    // must stay the same objects for the life of the screen.
    val loadingState = remember { model.loadingUIState }

    // 帖子列表
    val articleListSnap = remember { model.articleList }

    // 初始页
    val index = model.index

    // 轮播状态
    val pagerState = rememberPagerState(index) {
        // The pager calls this lambda for its page count, so the count follows the list's current
        // size rather than a value taken here.
        articleListSnap.size
    }

    // Keyed on pagerState, so collection restarts only if a new pager state is created.
    // distinctUntilChanged passes each page once per change; scrolling 0, 1, 1 delivers 0 then 1.
    LaunchedEffect(pagerState) {
        // Collect from a snapshotFlow reading the currentPage
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect(SelectedPagerCollector(model, articleListSnap))
    }

    // 来自个人中心
    val state = model.fromUserCenter.collectAsStateWithLifecycle()

    // 评论区数据
    val commentData = model.commentPager.collectAsLazyPagingItems()

    // 评论区弹窗 v2
    val inputCommentDialogV2UIState = remember { model.inputCommentDialogV2UIState }

    // 分享弹窗
    val shareDialogUIState = remember { model.shareDialogUIState }

    // 消费弹窗
    val consumeDialogUIState = remember { model.consumeDialogUIState }

    // 登录用户信息
    val userInfo = LocalUserInfo.current

    // 评论区底部弹窗状态
    val modalBottomSheetState =
        rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden, skipHalfExpanded = true)

    // 作品页评论区弹窗的list状态
    val commentLazyListState = rememberLazyListState()

    // Captured once; its value is read when it is passed to the page below.
    val adView = remember { model.adView }

    // 尝试展开评论
    LaunchedEffect(articleListSnap) {
        // The sheet opens by itself only when the model's first-show flag is set, the list has
        // exactly one article, and that article has a commentId. Two articles, or one with a null
        // commentId, leave it closed. Keyed on the list instance, so it reruns only for a
        // different list object.
        if (model.isFirstShowComment && articleListSnap.size == 1 && articleListSnap[0].commentId != null) {
            // commentData.refresh is given to the model as the callback, so the sheet's paged
            // comments reload for this article.
            model.showComment(context, articleListSnap[0]) {
                // 刷新评论
                commentData.refresh()
            }
            // This path opens the sheet through ShowSheetThenHideFirst, not modalBottomSheetState.show()
            // as onCommentClick does. This lets the first-show flag in the model be handled
            // together with opening the sheet.
            scope.launch { ShowSheetThenHideFirst(modalBottomSheetState, model)(this) }
        }
    }

    // 微信广播
    AppBroadcastReceiver(
        actions = arrayOf(
            "com.obvovo.app.ACTION_WECHAT_FRIENDS_SHARE_SUCCESS",
            "com.obvovo.app.ACTION_WECHAT_MOMENTS_SHARE_SUCCESS"
        )
    ) { intent ->
        when (intent.action) {
            "com.obvovo.app.ACTION_WECHAT_FRIENDS_SHARE_SUCCESS" -> model.onShareToWechatFriends()
            "com.obvovo.app.ACTION_WECHAT_MOMENTS_SHARE_SUCCESS" -> model.onShareToWechatMoments()
        }
    }

    // 评论点击
    val onCommentClick: (UserArticleModel) -> Unit = {
        model.showComment(context, it) { commentData.refresh() }
        scope.launch { modalBottomSheetState.show() }
    }

    // 分享
    val onShareClick: (UserArticleModel, Int) -> Unit = { article, pictureIndex ->
        shareDialogUIState.show(article, pictureIndex = pictureIndex)
    }

    // 去用户中心
    val onToUserCenter = remember(key1 = onBackClick, key2 = toUserCenter, key3 = state) {
        { userId: Long ->
            //如果来自个人中心，返回，否则跳转个人中心
            if (state.value) {
                // state.value is read at click time, not at remember time, so the current flag
                // decides even though the lambda is not rebuilt when only the value changes. On
                // this branch userId is ignored.
                onBackClick()
            } else {
                toUserCenter(userId)
            }
        }
    }

    // 发送评论
    val onSendComment: () -> Unit = {
        model.onSendComment { isSuccess ->
            if (isSuccess) {
                // The comment list scrolls only after a successful send; ScrollListToTop's result
                // is invoked with the launched scope.
                scope.launch {
                    ScrollListToTop(commentLazyListState)(this)
                }
            }
        }
    }

    // 存储权限
    val writeExternalStoragePermission =
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            // A permission state exists only on API 28 and below. On newer versions it is null, so
            // saving a video skips the permission check.
            rememberPermissionState(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        else null

    // onMsgClick is not passed, so it keeps its empty default. model methods are passed as
    // references, so the page calls the model directly for likes, translation and reply state.
    UserArticleListV2Page(
        modalBottomSheetState = modalBottomSheetState,
        commentLazyListState = commentLazyListState,
        onBackClick = onBackClick,
        articleList = articleListSnap,
        pagerState = pagerState,
        onLikeClick = model::onLikeClick,
        onCommentClick = onCommentClick,
        onShareClick = onShareClick,
        onToUserCenter = onToUserCenter,
        getArticleItemUIState = model::getArticleItemUIState,
        commentData = commentData,
        getReplyUIState = model::getOrCreateCommentReplyUIState,
        onLikeCommentClick = model::onClickLikeComment,
        inputCommentDialogV2UIState = inputCommentDialogV2UIState,
        onSendComment = onSendComment,
        onTranslateClick = model::onTranslateClick,
        onTranslateCommentClick = model::onTranslateCommentClick,
        adView = adView.value
    )

    // loadingState is the model's own holder, so the model controls this dialog without going
    // through the route.
    LoadingDialog(uiState = loadingState)

    // This is the same onSendComment the page gets, so sending from either place scrolls to the
    // top on success.
    InputCommentDialogV2(uiState = inputCommentDialogV2UIState, onSendComment = onSendComment)

    // Each action works on shareDialogUIState.articleModel and does nothing while it is null.
    ShareDialog(
        uiState = shareDialogUIState,
        toWechatFriend = { shareDialogUIState.articleModel?.let { model.shareArticleToWechatFriend(context, it) } },
        toWechatMoments = { shareDialogUIState.articleModel?.let { model.shareArticleToWechatMoments(context, it) } },
        toReport = { shareDialogUIState.articleModel?.let { toReport(it) } },
        toDelete = { shareDialogUIState.articleModel?.let { model.deleteArticle(it) } },
        toSaveVideo = {
            if (writeExternalStoragePermission != null && writeExternalStoragePermission.status != PermissionStatus.Granted) {
                // Without the grant, a tap only requests permission and no download starts; the
                // user must tap save again after granting.
                writeExternalStoragePermission.launchPermissionRequest()
            } else {
                shareDialogUIState.articleModel?.let { model.onDownloadClick(context, it) }
            }
        }
    )

    // The coin actions cancel the dialog and save the not-prompt checkbox before acting, while
    // onVipClick and onAdClick cancel without saving it. The single-picture action passes the
    // stored pictureIndex; the all-picture and video actions leave it out.
    CoinConsumeDialog(
        uiState = consumeDialogUIState,
        onTranslateClick = { content ->
            consumeDialogUIState.cancel()
            Config.saveCoinConsumeNotPrompt(consumeDialogUIState.isCheckedNotPrompt())

            model.translateText(content)
        },
        onDownloadSinglePictureClick = {
            consumeDialogUIState.cancel()
            Config.saveCoinConsumeNotPrompt(consumeDialogUIState.isCheckedNotPrompt())

            shareDialogUIState.articleModel?.let { model.saveArticleFile(context, it, shareDialogUIState.pictureIndex) }
        },
        onDownloadAllPictureClick = {
            consumeDialogUIState.cancel()
            Config.saveCoinConsumeNotPrompt(consumeDialogUIState.isCheckedNotPrompt())

            shareDialogUIState.articleModel?.let { model.saveArticleFile(context, it) }
        },
        onDownloadVideoClick = {
            consumeDialogUIState.cancel()
            Config.saveCoinConsumeNotPrompt(consumeDialogUIState.isCheckedNotPrompt())

            shareDialogUIState.articleModel?.let { model.saveArticleFile(context, it) }
        },
        onVipClick = {
            consumeDialogUIState.cancel()

            toVip()
        },
        onAppCommentClick = {
            consumeDialogUIState.cancel()
            Config.saveCoinConsumeNotPrompt(consumeDialogUIState.isCheckedNotPrompt())

            shareDialogUIState.articleModel?.let {
                // Uses the article and picture index stored by the last onShareClick, the same as
                // the download actions above.
                model.onToAppCommentAndAutoDownloadFile(context, it, shareDialogUIState.pictureIndex)
            }
        },
        onAdClick = {
            consumeDialogUIState.cancel()

            model.loadRewardAd(context)
        }
    )
}

/**
 * Stateless page. All data and actions come in as parameters and are forwarded to
 * UserArticleListV2SheetLayout.
 */
@Composable
private fun UserArticleListV2Page(
    modalBottomSheetState: ModalBottomSheetState,
    commentLazyListState: LazyListState,
    onBackClick: () -> Unit,
    articleList: List<UserArticleModel>,
    pagerState: PagerState,
    onLikeClick: (UserArticleModel) -> Unit = {},
    onCommentClick: (UserArticleModel) -> Unit,
    onShareClick: (UserArticleModel, pictureIndex: Int) -> Unit,
    onMsgClick: () -> Unit = {},
    onToUserCenter: (Long) -> Unit,
    getArticleItemUIState: (UserArticleModel) -> ArticleItemUIState,
    commentData: LazyPagingItems<ArticleCommentInfoModel>,
    getReplyUIState: (ArticleCommentInfoModel) -> CommentReplyUIState,
    onLikeCommentClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    inputCommentDialogV2UIState: InputCommentDialogV2UIState,
    onSendComment: () -> Unit,
    onTranslateClick: (UserArticleModel) -> Unit,
    onTranslateCommentClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    adView: View? = null
) {
    // Captured once from the dialog state, so the sheet layout shares the dialog's content holder
    // and does not get a copy.
    val inputText = remember { inputCommentDialogV2UIState.content }
    // This scope is tied to the page's composition and is handed to the sheet layout for its own
    // launches.
    val scope = rememberCoroutineScope()

    // The page has a black container and a transparent app bar with an empty title.
    Scaffold(
        topBar = { TransparentAppBar("", onBackClick) },
        containerColor = Color.Black
    ) {
        Content(paddingValues = it) {
            // The arguments are positional, so their order must match the layout's parameters.
            // Swapping two lambdas of the same type, such as onLikeClick and onCommentClick, would
            // still compile but call the wrong action. The returned value is invoked with
            // Content's receiver.
            UserArticleListV2SheetLayout(
                modalBottomSheetState,
                commentLazyListState,
                commentData,
                getReplyUIState,
                onLikeCommentClick,
                inputCommentDialogV2UIState,
                onSendComment,
                onTranslateCommentClick,
                adView,
                inputText,
                scope,
                pagerState,
                articleList,
                getArticleItemUIState,
                onMsgClick,
                onToUserCenter,
                onLikeClick,
                onCommentClick,
                onShareClick,
                onTranslateClick
            )(this)
        }
    }
}
