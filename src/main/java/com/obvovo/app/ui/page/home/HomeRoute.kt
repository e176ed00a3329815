/*
 * Hosts the home feed screen: it reads state holders from HomeViewModel, passes them to HomePage
 * and turns page callbacks into ViewModel calls or navigation lambdas. Actions that need an
 * account follow one pattern: if Config.isLogin() is false, the loading dialog is shown and an
 * ACTION_LOGIN broadcast is sent. The AppBroadcastReceiver below handles the replies and either
 * logs in, opens the login dialog or cancels loading. Sharing to WeChat first downloads the chosen
 * picture with Coil, then gives the bitmap to the ViewModel.
 */
package com.obvovo.app.ui.page.home

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.obvovo.app.model.ArticleUserInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.LocalUnReadMsg
import com.obvovo.app.ui.view.AppBroadcastReceiver
import com.obvovo.app.utils.Config
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * Every state object here comes from the ViewModel and is wrapped in remember, so it outlives
 * recompositions. The caller supplies only navigation lambdas.
 */
@Composable
fun HomeRoute(
    model: HomeViewModel = viewModel(),
    toUser: (ArticleUserInfoModel?) -> Unit,
    toMsg: () -> Unit,
    toMine: () -> Unit,
    toSearch: () -> Unit,
    toCamera: () -> Unit,
    toComment: () -> Unit,
    toReport: (UserArticleModel) -> Unit,
    toPictureView: (String) -> Unit,
    toAgree: (String) -> Unit
) {

    // Double-press to exit. Presses more than 500 ms apart only show a toast and store the new
    // time. For example, a press at 10000 followed by one at 10300 gives a diff of 300 and exits
    // the app, while a second press at 10700 gives 700 and shows the toast again.
    val lastBackTime = remember { model.lastBackTime }
    BackHandler {
        val time = System.currentTimeMillis()
        val diff = time - lastBackTime.longValue
        if (diff > 500) {
            lastBackTime.longValue = time
            ToastUtils.showShort("再次点击以退出")
        } else {
            AppUtils.exitApp()
        }
    }

    val refreshingState = remember { model.isRefreshing }
    // Pull-to-refresh calls model.onRefresh. The indicator settles 130.dp down, and it spins while
    // the model's isRefreshing value is true.
    val pullRefreshState = rememberPullRefreshState(
        refreshingState.value, model::onRefresh,
        refreshingOffset = 130.dp
    )

    val loadingUIState = remember { model.loadingUIState }

    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val loginDialogUIState = remember { model.loginDialogUIState }
    val title = remember { model.title }
    val articleList = remember { model.articleList }
    // Initial loading happens only while the list is empty. LaunchedEffect(true) starts
    // model.initData() once each time this branch enters composition.
    if (articleList.isEmpty()) {
        LaunchedEffect(key1 = true) {
            model.initData()
        }
    }
    val appBarAlpha = remember {
        mutableIntStateOf(0)
    }
    val bottomBarAlpha = remember {
        mutableIntStateOf(0)
    }

    // pageCount is a lambda that reads articleList.size on each use, so the pager's page count
    // follows the list as the model adds articles.
    val pagerState = rememberPagerState(pageCount = { articleList.size })
    val commentDialogUIState = remember { model.commentDialogUIState }
    val inputCommentDialogUIState = remember { model.inputCommentDialogUIState }
    val shareDialogUIState = remember { model.shareDialogUIState }

    // 状态栏和导航栏设为透明
    val systemUiController = rememberSystemUiController()
    // Keyed on true, so the bars are made transparent once when the screen enters composition,
    // with light status-bar icons.
    LaunchedEffect(key1 = true) {
        systemUiController.setStatusBarColor(
            Color.Transparent,
            darkIcons = false
        )
        systemUiController.setNavigationBarColor(
            Color.Transparent
        )
    }

    // Restarts on every settled page change, and also on the first composition with the starting
    // page, so the ViewModel always knows which article is on screen.
    LaunchedEffect(key1 = pagerState.currentPage) {
        model.onPagerSelectedChange(pagerState.currentPage)
    }

    // Handles the replies to the login and share flows started by this screen and by other
    // components.
    AppBroadcastReceiver(
        actions = arrayOf(
            "com.obvovo.app.ACTION_AUTH_LOGIN_SUCCESS",
            "com.obvovo.app.ACTION_LOGIN_BY_PHONE",
            "com.obvovo.app.ACTION_WECHAT_FRIENDS_SHARE_SUCCESS",
            "com.obvovo.app.ACTION_WECHAT_MOMENTS_SHARE_SUCCESS",
            "com.obvovo.app.ACTION_CANCEL_LOADING"
        )
    ) {
        // A login success without extras passes empty strings for the token and carrier instead of
        // null.
        when (it.action) {
            "com.obvovo.app.ACTION_AUTH_LOGIN_SUCCESS" -> model.onLoginByAuth(
                it.getStringExtra("token") ?: "",
                it.getStringExtra("carrier") ?: ""
            )

            "com.obvovo.app.ACTION_LOGIN_BY_PHONE" -> {
                // The login request opened a loading dialog, so it is closed before the phone
                // login dialog is shown.
                loadingUIState.cancel()
                loginDialogUIState.show()
            }

            "com.obvovo.app.ACTION_WECHAT_FRIENDS_SHARE_SUCCESS" -> model.onShareToWechatFriends()
            "com.obvovo.app.ACTION_WECHAT_MOMENTS_SHARE_SUCCESS" -> model.onShareToWechatMoments()
            "com.obvovo.app.ACTION_CANCEL_LOADING" -> loadingUIState.cancel()
        }
    }

    HomePage(
        title = title.value,
        articleList = articleList,
        pagerRefreshState = pullRefreshState,
        isRefreshing = refreshingState.value,
        pagerState = pagerState,
        loadingDialogUIState = loadingUIState,
        loginDialogUIState = loginDialogUIState,
        commentDialogUIState = commentDialogUIState,
        inputCommentDialogUIState = inputCommentDialogUIState,
        shareDialogUIState = shareDialogUIState,
        avatarClick = {
            toUser(articleList[it].userInfo)
        },
        likeClick = { pagerIndex ->
            if (Config.isLogin()) model.onLikeClick(pagerIndex)
            else {
                // Login gate: the loading dialog stays up until one of the broadcasts above
                // cancels it, or until a later login success handled by the model. The same steps
                // repeat for comment, share, messages, mine and camera.
                loadingUIState.show()
                context.sendBroadcast(Intent("com.obvovo.app.ACTION_LOGIN"))
            }
        },
        commentClick = {
            if (Config.isLogin()) model.onCommentClick(it)
            else {
                loadingUIState.show()
                context.sendBroadcast(Intent("com.obvovo.app.ACTION_LOGIN"))
            }
        },
        shareClick = { index, id ->
            if (Config.isLogin()) model.onShareClick(index, id)
            else {
                loadingUIState.show()
                context.sendBroadcast(Intent("com.obvovo.app.ACTION_LOGIN"))
            }
        },
        msgClick = {
            if (Config.isLogin()) toMsg()
            else {
                loadingUIState.show()
                context.sendBroadcast(Intent("com.obvovo.app.ACTION_LOGIN"))
            }
        },
        userClick = {
            if (Config.isLogin()) toMine()
            else {
                loadingUIState.show()
                context.sendBroadcast(Intent("com.obvovo.app.ACTION_LOGIN"))
            }
        },
        searchClick = toSearch,
        cameraClick = {
            if (Config.isLogin()) toCamera()
            else {
                loadingUIState.show()
                context.sendBroadcast(Intent("com.obvovo.app.ACTION_LOGIN"))
            }
        },
        toReport = { toReport(it) },
        toWechatFriends = { article, index ->
            try {
                // A bad picture index throws here and is caught below. Failures inside the
                // listener run later, outside this try. Both caches are disabled, so the picture
                // is always downloaded again.
                val imgUrl = article.atlas[index].picUrl
                val request = ImageRequest.Builder(context)
                    .data(imgUrl)
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .listener(
                        onStart = {
                            loadingUIState.show()
                        },
                        onSuccess = { _, result ->
                            loadingUIState.cancel()
                            val bitmap = (result.drawable as BitmapDrawable).bitmap//转换成bitmap
                            model.toWechatFriends(article, bitmap)
                        },
                        onError = { _, error ->
                            loadingUIState.cancel()
                            error.throwable.printStackTrace()
                            ToastUtils.showShort("图片加载失败，无法分享")
                        },
                        onCancel = {
                            loadingUIState.cancel()
                        }
                    )
                    .build()
                // enqueue returns right away. From here on, the loading dialog is shown and closed
                // only by the listener callbacks.
                Coil.imageLoader(context).enqueue(request)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        },
        toWechatMoments = { article, index ->
            try {
                // Same download flow as the friends share. On error it only closes the loading
                // dialog, with no log or toast.
                val imgUrl = article.atlas[index].picUrl
                val request = ImageRequest.Builder(context)
                    .data(imgUrl)
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .listener(
                        onStart = {
                            loadingUIState.show()
                        },
                        onSuccess = { _, result ->
                            loadingUIState.cancel()
                            val bitmap = (result.drawable as BitmapDrawable).bitmap//转换成bitmap
                            model.toWechatMoments(article, bitmap)
                        },
                        onError = { _, error ->
                            loadingUIState.cancel()
                        },
                        onCancel = {
                            loadingUIState.cancel()
                        }
                    )
                    .build()
                Coil.imageLoader(context).enqueue(request)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        },
        toDeleteArticle = {
            model.deleteArticle(it)
        },
        unreadMsgCount = LocalUnReadMsg.current.count(),
        // No new-fans count is fetched anywhere, so the fans red dot stays hidden.
        fansNewAddCount = 0,
        pictureClick = { articleIndex, pictureIndex ->
            toPictureView(articleList[articleIndex].atlas[pictureIndex].picUrl)
        },
        toAgree = toAgree
    )

}
