/*
 * Renders one full-screen article page. ArticleItem picks picture, video or empty content from its
 * ArticleItemUIState, then draws the action button column and the description block over it.
 * Picture content runs a HorizontalPager with a segment indicator and optional auto paging that
 * follows the lifecycle, and passes each distinct page change to PictureContentViewCollector.
 * Video content builds its player on lifecycle start, releases it on stop and counts a view when
 * first composed. ArticleItem also hands the outer pager's current page and its own position to
 * ArticleItemVisibilityCollector, and sends signed-out users to toLoginUser for gated actions.
 */
package com.obvovo.app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircleOutline
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import com.obvovo.app.R
import com.obvovo.app.api.Api
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.view.Image
import com.obvovo.app.ui.view.RedDotItem
import com.obvovo.app.ui.view.TranslateText
import com.obvovo.app.utils.Config

import java.text.DecimalFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged


/**
 * Shows the video for one article. The player lives in VideoState; this composable ties its
 * creation and release to the lifecycle, records a view, and draws a spinner or a play icon over
 * the surface from the collected loading and playing flags.
 */
@Composable
private fun VideoContent(
    modifier: Modifier = Modifier,
    state: VideoState,
) {

    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // overlay below follows these flags while the page is visible.
    val isLoading by state.isLoadingState.collectAsStateWithLifecycle()
    val isPlaying by state.isPlayingState.collectAsStateWithLifecycle()
    val player by state.playerState.collectAsStateWithLifecycle()

    val context = LocalContext.current



    // Keyed on state, the player is built each time the lifecycle reaches STARTED. It is released
    // on STOP, when this composable leaves composition, or before a different state object
    // restarts the effect, so a stopped page holds no player.
    LifecycleStartEffect(state) {
        state.initPlayer(context)
        onStopOrDispose {
            state.releasePlayer()
        }
    }

    LaunchedEffect(state) {
        // 记录浏览次数，达到 5 次后批量上报
        try {
            // A null videoId is counted as 0. For example, a returned count of 4 sends nothing,
            // while 5 or more enqueues a report of Config.articleViewStr.
            val addArticleViews = Config.addArticleViews(state.contentCode, state.videoId ?: 0)
            if (addArticleViews >= 5) Api.viewBatchReport(Config.articleViewStr).enqueue(VideoReportCallback())
        } catch (e: Exception) {
            // Any exception from counting or enqueuing is printed and dropped, so it does not end
            // the effect's coroutine with an error.
            e.printStackTrace()
        }
    }

    Box(
        modifier,
        contentAlignment = Alignment.Center,
    ) {
        // factory creates the PlayerView once, and update assigns state.player to it. A tap
        // anywhere toggles playback, and indication is null, so no ripple is drawn.
        AndroidView(
            factory = {
                PlayerView(it).apply {
                    useController = false // 不显示默认控制条
                }
            },
            modifier = Modifier.fillMaxSize().clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { state.togglePlayer() }
            ),
            update = { playerView -> playerView.player = state.player }
        )
        // There are three cases. Loading and not playing shows the spinner, neither loading nor
        // playing shows the play icon, and while playing nothing covers the video.
        if (isLoading && isPlaying.not()) {
            VideoLoadingItem()
        } else if(isLoading.not() && isPlaying.not()) {
            Icon(
                imageVector = Icons.Default.PlayCircleOutline,
                contentDescription = "",
                modifier = Modifier.size(50.dp),
                tint = Color.White,
            )
        }
    }
}

/**
 * Video surface whose caller owns the player and decides what tap, pause, resume and release do;
 * this composable only forwards taps and lifecycle events to those callbacks.
 */
@Composable
fun VideoPlayerSurface(
    player: ExoPlayer?,
    videoOnClick: () -> Unit,
    onPlayerPause: () -> Unit,
    onPlayerPlay: () -> Unit,
    onPlayerRelease: () -> Unit,
) {
    val lifecycleOwner by rememberUpdatedState(LocalLifecycleOwner.current)
    AndroidView(
        factory = { context ->
            PlayerView(context).apply {
                useController = false // 不显示默认控制条
            }
        },
        modifier = Modifier.fillMaxSize().clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = videoOnClick
        ),
        update = { playerView -> playerView.player = player }
    )

    // 跟随生命周期暂停/恢复播放
    DisposableEffect(true) {
        // Keyed on true, the observer is added once when the surface enters composition, and the
        // callbacks captured at that moment are the ones it invokes.
        val lifecycleEventObserver = LifecycleEventObserver { _, event ->
            when (event) {
                // Only ON_PAUSE and ON_RESUME are forwarded; every other lifecycle event is
                // ignored.
                Lifecycle.Event.ON_PAUSE -> { onPlayerPause() }
                Lifecycle.Event.ON_RESUME -> { onPlayerPlay() }
                else -> Unit
            }
        }
        val lifecycle = lifecycleOwner.lifecycle
        lifecycle.addObserver(lifecycleEventObserver)
        onDispose {
            // The observer is removed before onPlayerRelease runs, so no pause or resume callback
            // arrives after the release.
            lifecycle.removeObserver(lifecycleEventObserver)
            onPlayerRelease()
        }
    }
}

/**
 * Runs onInitializePlayer each time the lifecycle reaches STARTED, and onReleasePlayer on STOP or
 * when leaving composition.
 */
@Composable
private fun PlayerLifecycle(
    onInitializePlayer: () -> Unit,
    onReleasePlayer: () -> Unit,
) {

    // 始终调用最新的回调
    val currentOnInitializePlayer by rememberUpdatedState(onInitializePlayer)
    val currentOnReleasePlayer by rememberUpdatedState(onReleasePlayer)

    // Keyed on true, the effect is not restarted when callers pass new lambdas; the
    // rememberUpdatedState wrappers above still route each call to the latest one.
    LifecycleStartEffect(true) {
        currentOnInitializePlayer()
        onStopOrDispose {
            currentOnReleasePlayer()
        }
    }
}

/**
 * Small centered spinner with a loading label, shown while the video loads and is not yet playing.
 */
@Composable
private fun VideoLoadingItem() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color.White,
            strokeWidth = 0.5.dp,
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(text = "加载中...", color = Color.White, fontSize = 12.sp)
    }
}


/**
 * Static preview of the overlay layout with sample text and counts. The 10-page pager state is not
 * attached to any pager, so the indicator stays on page 0 with only its first segment lit.
 */
@Preview
@Composable
private fun PreviewPage() {

    val pagerState = rememberPagerState {
        10
    }

    Scaffold(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .padding(it)
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.TopStart
        ) {

            ArticleButtons(
                modifier = Modifier.align(Alignment.BottomEnd).padding(end = 12.dp),
                userAvatar = "",
                avatarClick = { },
                isLike = true,
                likeNumber = 100,
                likeClick = { },
                commentNumber = 0,
                commentClick = { },
                shareNumber = 10,
                shareClick = { },
                msgCount = 1,
                msgClick = { },
                userCount = 10,
                userClick = { }
            )
            // 底部信息
            ArticleDescriptions(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomStart)
                    .padding(end = 50.dp, bottom = 10.dp),
                userNickname = "D社",
                content = "以上就是本篇文章的全部内容，如有问题欢迎指出，我们一起进步。如果觉得本篇文章对您有帮助的话请点个赞让更多人看到吧，您的鼓励是我前进的动力。谢谢~~",
                translateText = "",
                showTranslateText = false,
                onTranslateClick = { },
                stateInfo = "2023.12.16 上海",
                showExpand = false
            )
            ArticlePictureIndicator(
                Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp).align(Alignment.BottomStart), state = pagerState
            )
        }
    }
}


// 指示器
@Composable
private fun ArticlePictureIndicator(
    modifier: Modifier = Modifier,
    state: PagerState
) {
    val pageCount = state.pageCount
    // 去除单张图片指示器
    if (pageCount <= 1) return

    // Local copy of the pager's current page, seeded from the pager and refreshed by the collector
    // below; the segments recompose from this value.
    var currentPage by remember {
        mutableIntStateOf(state.currentPage)
    }

    LaunchedEffect(state) {
        snapshotFlow {
            state.currentPage
        }.distinctUntilChanged().collect {
            currentPage = it
        }
    }

    // Segments at or before the current page are lit, so the bar fills like progress. For example,
    // with 4 pages on page 2, segments 0, 1 and 2 are white and segment 3 is dim.
    fun currentStatus(position: Int): Boolean {
        return position <= currentPage
    }

    Row (
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        repeat(pageCount) {
            // Every segment gets the same weight, so the row width is split evenly whatever the
            // page count.
            Box(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .height(2.dp)
                    .padding(start = 2.dp, end = 2.dp)
                    .background(
                        if (currentStatus(it)) Color.White else Color(0x33FFFFFF),
                        shape = RoundedCornerShape(2.dp)
                    )
            )

        }
    }
}

// 文章描述
@Composable
private fun ArticleDescriptions(
    modifier: Modifier = Modifier,
    userNickname: String,
    content: String,
    translateText: String,
    showTranslateText: Boolean,
    onTranslateClick: () -> Unit,
    stateInfo: String?,
    showExpand: Boolean = true
) {
    // Stacks the nickname, then the description with its translation toggle, then an optional
    // status line on a black strip at 0.29 alpha.
    Column(modifier = modifier) {

        Text(
            text = userNickname,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp),
            color = Color.White,
            style = TextStyle(fontSize = 18.sp)
        )
        Spacer(modifier = Modifier.height(8.dp))

        TranslateText(
            Modifier.fillMaxWidth().wrapContentHeight().padding(start = 16.dp, end = 16.dp),
            style = TextStyle(Color.White, 14.sp),
            text = content,
            translatedText = translateText,
            isTranslated = showTranslateText,
            showTranslateLink = showExpand,
            translateClick = onTranslateClick,
        )

        // The status line is drawn only for a non-null, non-empty string, and that check is what
        // lets the !! below pass without throwing.
        if (stateInfo.isNullOrEmpty().not()) {
            Text(
                text = stateInfo!!,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.Black.copy(0.29f))
                    .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
                style = TextStyle(color = Color.White, fontSize = 14.sp)
            )
        }
    }
}


// 按钮列表
@Composable
private fun ArticleButtons(
    modifier: Modifier = Modifier,
    showRedDot: Boolean = true,
    userAvatar: String,
    avatarClick: () -> Unit,
    isLike: Boolean,
    likeNumber: Int,
    likeClick: () -> Unit,
    commentNumber: Int,
    commentClick: () -> Unit,
    shareNumber: Int,
    shareClick: () -> Unit,
    msgCount: Int,
    msgClick: () -> Unit,
    userCount: Int,
    userClick: () -> Unit,
) {
    // Vertical column with the avatar and the like, comment and share buttons, each with its count
    // below. Message and user buttons with red-dot badges follow when showRedDot is set.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val loginUser = LocalLoginUser.current
        val userInfo = LocalUserInfo.current

        // The avatar sits on a white circle: a corner radius of half the 54dp size makes both the
        // background and the clip round.
        Image(
            userAvatar,
            modifier = Modifier
                .size(54.dp)
                .background(
                    Color.White,
                    shape = RoundedCornerShape(54.dp / 2)
                )
                .clip(RoundedCornerShape(54.dp / 2))
                .clickable(onClick = avatarClick),
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.height(16.dp))

        IconButton(
            onClick = likeClick,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = Color.Unspecified
            )
        ) {
            // The tint is Unspecified, so the drawable keeps its own colors; isLike only switches
            // between the two mipmap resources.
            Icon(
                painter = painterResource(id = if (isLike) R.mipmap.ic_home_liked_2 else R.mipmap.ic_home_like_2),
                contentDescription = "",
                tint = Color.Unspecified
            )
        }
        Spacer(modifier = Modifier.height(0.dp))
        // A count of zero or less shows a fixed label instead of a number; otherwise formatNumber
        // shortens it, so 25000 becomes 2.5w.
        Text(
            text = if (likeNumber <= 0) "喜欢" else formatNumber(likeNumber),
            color = Color.White,
            style = TextStyle(fontSize = 13.sp)
        )

        Spacer(modifier = Modifier.height(6.dp))

        IconButton(
            onClick = commentClick,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = Color.White
            )
        ) {
            ComposableSingletonsArticleItemKt.commentIcon()
        }

        Spacer(modifier = Modifier.height(0.dp))
        Text(
            text = if (commentNumber <= 0) "评论" else formatNumber(commentNumber),
            color = Color.White,
            style = TextStyle(fontSize = 13.sp)
        )

        Spacer(modifier = Modifier.height(6.dp))

        IconButton(
            onClick = shareClick,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = Color.White
            )
        ) {
            ComposableSingletonsArticleItemKt.shareIcon()
        }
        Spacer(modifier = Modifier.height(0.dp))
        Text(
            text = if (shareNumber <= 0) "分享" else formatNumber(shareNumber),
            color = Color.White,
            style = TextStyle(fontSize = 13.sp)
        )

        // With showRedDot off, a 100dp by 40dp spacer takes the place of the two badge buttons.
        if (showRedDot) {
            Spacer(modifier = Modifier.height(8.dp))
            RedDotItem(count = msgCount) {
                IconButton(
                    onClick = msgClick,
                    colors = IconButtonDefaults.iconButtonColors(
                        contentColor = Color.White
                    )
                ) {
                    ComposableSingletonsArticleItemKt.messageIcon()
                }
            }

            Spacer(modifier = Modifier.height(6.dp))
            RedDotItem(count = userCount) {
                IconButton(
                    onClick = userClick,
                    colors = IconButtonDefaults.iconButtonColors(
                        contentColor = Color.White
                    )
                ) {
                    ComposableSingletonsArticleItemKt.mineIcon()
                }
            }
        } else {
            Spacer(modifier = Modifier
                .height(100.dp)
                .width(40.dp))
        }
    }
}

// 数字转换
fun formatNumber(number: Int): String {
    // Values under 10000, negatives included, are printed unchanged. Larger values are divided by
    // 10000 and written with at most one decimal and a w suffix. For example, 12345 gives 1.2345,
    // printed as 1.2w, and 10000 gives 1w because #.# drops a zero decimal.
    return if (number < 10000) {
        number.toString()
    } else {
        // DecimalFormat built from a pattern uses the default locale's symbols, so the decimal
        // separator can differ by locale. It rounds HALF_EVEN.
        val decimalFormat = DecimalFormat("#.#")
        "${decimalFormat.format(number / 10000.0f)}w"
    }
}

/**
 * Picture pager for one article. Auto paging runs only while started and only with at least two
 * pages, and a tap switches it on both in the shared Config flag and in the state's flow.
 */
@Composable
private fun PictureContent(modifier: Modifier = Modifier, pictureState: PictureState) {

    val pictureList by pictureState.autoChangePager.collectAsStateWithLifecycle()
    val coroutine = rememberCoroutineScope()
    // The pager state is owned by PictureState; remember keeps the first instance for this
    // composition.
    val pagerState = remember { pictureState.pagerState }

    // Restarts whenever the auto-paging flag or the pager changes. The previous job is cancelled
    // in onStopOrDispose before a new one can launch, so one effect instance never leaves two
    // loops running.
    LifecycleStartEffect(pictureList, pagerState) {
        var job: Job? = null
        if (pictureList && pagerState.pageCount >= 2) {
            // The loop runs on Dispatchers.IO in the remembered scope. It stops when the job is
            // cancelled on stop or restart, or when that scope leaves composition.
            job = coroutine.launch(Dispatchers.IO) {
                autoChangePager(pictureState)
            }
        }
        onStopOrDispose {
            job?.cancel()
        }
    }

    LaunchedEffect(pagerState) {
        // Every distinct page change counts a view of that picture, including pages turned by auto
        // paging.
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged().collect(PictureContentViewCollector(pictureState))
    }

    Box(
        modifier,
        contentAlignment = Alignment.TopStart
    ) {
        HorizontalPager(
            pagerState,
            Modifier.fillMaxSize()
        ) {
            // Each page asks PictureState for its URL by page index and fits the whole image
            // inside the page.
            Image(
                pictureState.getCurrentPagerPictureUrl(it),
                modifier = Modifier.fillMaxSize().pointerInput(Unit) {
                    // Because onDoubleTap is set, onTap fires only after the double-tap timeout. A
                    // double tap calls the optional handler and does nothing when it is null; a
                    // single tap turns auto paging on, which restarts the effect above through the
                    // collected flag.
                    detectTapGestures(
                        onDoubleTap = {
                            pictureState.onDoubleTap?.invoke()
                        },
                        onTap = {
                            Config.articleAutoScroll = true
                            pictureState.autoChangePager.value = Config.articleAutoScroll
                        }
                    )
                },
                contentScale = ContentScale.Fit
            )

        }
        // The indicator reads the same pagerState, so it follows both swipes and auto paging; it
        // is lifted above the navigation bar.
        ArticlePictureIndicator(
            Modifier.navigationBarsPadding().fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 10.dp)
                .align(Alignment.BottomStart), state = pagerState
        )
    }
}

/**
 * remember has no key, so the state built from the first article is kept while this call site
 * stays in composition, even if a different article is passed later.
 */
@Composable
fun rememberArticleItemUIState(article: UserArticleModel): ArticleItemUIState = remember { ArticleItemUIState(article) }

@Composable
fun ArticleItem(
    hideInteractions: Boolean = false,
    pagerState: PagerState,
    position: Int,
    modifier: Modifier = Modifier,
    showRedDot: Boolean = true,
    showStateInfo: Boolean = false,
    uiState: ArticleItemUIState,
    likeClick: () -> Unit,
    commentClick: () -> Unit,
    shareClick: (Int) -> Unit,
    msgClick: () -> Unit,
    toUserCenter: (Long) -> Unit,
    toLoginUser: () -> Unit,
    onTranslateClick: () -> Unit,
    showExpand: Boolean = true,
) {
    // Reads the unread message count and the signed-in user from composition locals. A null
    // loginUser means nobody is signed in, and each gated action below then calls toLoginUser
    // instead.
    val msgCountInfo = LocalUnReadMsg.current
    val loginUser = LocalLoginUser.current
    rememberCoroutineScope()

    LaunchedEffect(true) {
        // Each distinct current page of the outer pager is handed to ArticleItemVisibilityCollector
        // together with this item's position. The true key means this is set up once and lives as
        // long as the item.
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect(ArticleItemVisibilityCollector(position, uiState))
    }

    // The content fills the black box first. The button column at the bottom end and the
    // description at the bottom start are drawn over it, both lifted above the navigation bar; the
    // status line is requested only when showStateInfo is set.
    Box(
        modifier.background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        // Picture mode is checked first, so an article that qualifies for both modes shows its
        // pictures. Anything else gets an empty box with only the overlays.
        when {
            // 图片优先
            uiState.isPictureMode() -> PictureContent(
                Modifier.fillMaxSize(),
                uiState.pictureState
            )
            uiState.isVideoMode() -> VideoContent(
                Modifier.fillMaxSize(),
                uiState.videoState
            )
            // 文字
            else -> Box(Modifier.fillMaxSize())
        }

        // Avatar, like, share, message and user taps need a signed-in user, while commentClick is
        // passed through without that check. shareClick receives the index of the picture
        // currently shown in uiState.
        if (hideInteractions.not()) {
            ArticleButtons(
                modifier = Modifier
                    .navigationBarsPadding()
                    .align(Alignment.BottomEnd)
                    .padding(end = 12.dp, bottom = 12.dp),
                showRedDot = showRedDot,
                userAvatar = uiState.articleModel.userInfo.avatar,
                avatarClick = { if (loginUser == null) toLoginUser() else toUserCenter(uiState.articleModel.uid) },
                isLike = uiState.isLike,
                likeNumber = uiState.likeNumber(),
                likeClick = { if (loginUser == null) toLoginUser() else likeClick() },
                commentNumber = uiState.articleModel.comments,
                commentClick = commentClick,
                shareNumber = uiState.articleModel.shares,
                shareClick = { if (loginUser == null) toLoginUser() else shareClick(uiState.currentPictureIndex) },
                msgCount = msgCountInfo.count(),
                msgClick = { if (loginUser == null) toLoginUser() else msgClick() },
                userCount = 0,
                userClick = { if (loginUser == null) toLoginUser() else toUserCenter(loginUser.uid) }
            )
        }

        // 底部信息
        ArticleDescriptions(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxWidth()
                .align(Alignment.BottomStart)
                .padding(end = 50.dp, bottom = 30.dp),
            userNickname = uiState.articleModel.userInfo.nickname,
            content = uiState.articleModel.description,
            translateText = uiState.articleModel.translateText ?: "",
            showTranslateText = uiState.articleModel.showTranslateText,
            onTranslateClick = { if (loginUser == null) toLoginUser() else onTranslateClick() },
            stateInfo = if (showStateInfo) uiState.articleModel.getArticleStateInfoText(loginUser?.uid) else null,
            showExpand = showExpand
        )
    }
}
