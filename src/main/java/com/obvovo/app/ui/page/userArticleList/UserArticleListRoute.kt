/*
 * Shows a paged list of user articles and connects its clicks to the view model and to navigation
 * lambdas given by the caller. State holders for the loading, comment, comment-input and share
 * dialogs are taken once from the view model and passed to UserArticleListPage. Sharing to WeChat
 * friends or moments first downloads the chosen picture with Coil, keeping the loading dialog up
 * while the request runs, and then passes the article and bitmap to the model. Broadcasts carrying
 * either share-success action are forwarded to the matching model callback.
 */
package com.obvovo.app.ui.page.userArticleList

import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.view.AppBroadcastReceiver
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * 用户动态列表
 */
@Composable
fun UserArticleListRoute(
    model: UserArticleListViewModel = viewModel(),
    backClick: () -> Unit,
    toReport: (UserArticleModel) -> Unit,
    toPictureView: (String) -> Unit,
    toUserCenter: (Long) -> Unit,
) {
    val systemUiController = rememberSystemUiController()
    // The constant key makes this effect run once when the route enters composition, not on each
    // recomposition.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(Color.Transparent, darkIcons = false)
        systemUiController.setNavigationBarColor(
            Color.Transparent
        )
    }
    // remember keeps the list object read on first composition, so the pager, the effects and the
    // click handlers below all use that same instance.
    val articleList = remember { model.articleList }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val loadingUIState = remember { model.loadingUIState }
    // The page count is given as a lambda, so the pager reads the size when it needs it. The
    // starting page is model.index.
    val pagerState = rememberPagerState(initialPage = model.index) {
        // 页数随动态列表变化
        articleList.size
    }
    // avatarClick reads this value when the avatar is tapped. Collection pauses while the
    // lifecycle is below STARTED.
    val fromUserCenter by model.fromUserCenter.collectAsStateWithLifecycle()
    val commentDialogUIState = remember { model.commentDialogUIState }
    val inputCommentDialogUIState = remember { model.inputCommentDialogUIState }
    val shareDialogUIState = remember { model.shareDialogUIState }

    AppBroadcastReceiver(arrayOf("com.obvovo.app.ACTION_WECHAT_FRIENDS_SHARE_SUCCESS", "com.obvovo.app.ACTION_WECHAT_MOMENTS_SHARE_SUCCESS")) {
        // An action that matches neither string does nothing.
        when(it.action){
            "com.obvovo.app.ACTION_WECHAT_FRIENDS_SHARE_SUCCESS" -> model.onShareToWechatFriends()
            "com.obvovo.app.ACTION_WECHAT_MOMENTS_SHARE_SUCCESS" -> model.onShareToWechatMoments()
        }
    }

    // This is keyed on the remembered list, so the check runs on first composition. For example, a
    // list holding one article with commentId 5 opens the comment dialog for that article's
    // contentCode and comment 5.
    LaunchedEffect(articleList) {
        if (articleList.size == 1 && articleList[0].commentId != null) {
            // 只有一条带评论 id 的动态时自动弹出评论页面
            model.onCommentClick(articleList[0].contentCode, articleList[0].commentId)
        }
    }

    UserArticleListPage(
        articleList = articleList,
        pagerState = pagerState,
        loadingDialogUIState = loadingUIState,
        commentDialogUIState = commentDialogUIState,
        inputCommentDialogUIState = inputCommentDialogUIState,
        shareDialogUIState = shareDialogUIState,
        avatarClick = {
            if (fromUserCenter) {
                // When the route was opened from a user center, tapping the avatar returns there
                // instead of opening another user center page.
                backClick()
            } else {
                // it is the pager index of the article whose avatar was tapped.
                toUserCenter(articleList[it].uid)
            }
        },
        likeClick = { model.onLikeClick(it) },
        commentClick = {
            val article = articleList[it]
            model.onCommentClick(article.contentCode, article.commentId)
        },
        shareClick = { article, index -> model.onShareClick(article, index) },
        toReport = { toReport(it) },
        toWechatFriends = { article, index ->
            try {
                // Both caches are off, so each share downloads the picture again. An out-of-range
                // index throws here, is caught below, and nothing is shared.
                ImageRequest.Builder(context)
                    .data(article.atlas[index].picUrl)
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .listener(object : ImageRequest.Listener {
                        // The loading dialog opens when the download starts. Success, error and
                        // cancel each close it, so it stays up no longer than the request.
                        override fun onStart(request: ImageRequest) {
                            loadingUIState.show()
                        }

                        override fun onSuccess(
                            request: ImageRequest,
                            result: SuccessResult,
                        ) {
                            loadingUIState.cancel()
                            // The cast requires the decoded image to be a BitmapDrawable.
                            val bitmap = (result.drawable as BitmapDrawable).bitmap
                            // The model gets the article together with the downloaded bitmap. The
                            // listener does no sharing itself.
                            model.toWechatFriends(
                                article,
                                bitmap
                            )
                        }

                        override fun onError(
                            request: ImageRequest,
                            result: ErrorResult,
                        ) {
                            // On a failed download only the dialog closes, and nothing is shared.
                            loadingUIState.cancel()
                        }

                        override fun onCancel(request: ImageRequest) {
                            loadingUIState.cancel()
                        }
                    }).build().let { context.imageLoader.enqueue(it) }
            } catch (e: Exception) {
                // Failures while building or enqueueing the request are only logged. The tap has
                // no further effect.
                e.printStackTrace()
            }
        },
        toWechatMoments = { article, index ->
            try {
                // This is the same download flow as sharing to friends. Only the model call made
                // on success differs.
                ImageRequest.Builder(context)
                    .data(article.atlas[index].picUrl)
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .listener(object : ImageRequest.Listener {
                        override fun onStart(request: ImageRequest) {
                            loadingUIState.show()
                        }

                        override fun onSuccess(
                            request: ImageRequest,
                            result: SuccessResult,
                        ) {
                            loadingUIState.cancel()
                            val bitmap = (result.drawable as BitmapDrawable).bitmap
                            model.toWechatMoments(
                                article,
                                bitmap
                            )
                        }

                        override fun onError(
                            request: ImageRequest,
                            result: ErrorResult,
                        ) {
                            // As with friends sharing, a failed download only closes the dialog.
                            loadingUIState.cancel()
                        }

                        override fun onCancel(request: ImageRequest) {
                            loadingUIState.cancel()
                        }
                    }).build().let { context.imageLoader.enqueue(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        },
        toDeleteArticle = { model.deleteArticle(it) },
        backClick = backClick,
        pictureClick = { articleIndex, pictureIndex ->
            try {
                // An out-of-range article or picture index throws here and is caught, so no
                // navigation happens.
                toPictureView(articleList[articleIndex].atlas[pictureIndex].picUrl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    )
}
