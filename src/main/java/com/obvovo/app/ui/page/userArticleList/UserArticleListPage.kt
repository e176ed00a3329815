/*
 * Shows a black, full-screen list of user articles where each article is a swipeable set of
 * pictures with author info and action buttons layered over it. UserArticleListPage adds a
 * transparent app bar and passes every piece of state and callback on to articleListContent.
 * PagerItem draws one article. It runs its own picture pager and auto-scrolls it only while its
 * index is the outer pager's current page. It also records a view for each picture shown and sends
 * a batch report once the count reaches five. The picture, info and button layers come from the
 * private composables below, and share and click callbacks carry the index of the picture in
 * front.
 */
package com.obvovo.app.ui.page.userArticleList

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obvovo.app.api.Api
import com.obvovo.app.model.ArticlePictureModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.page.dialog.CommentDialogUIState
import com.obvovo.app.ui.page.dialog.InputCommentDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.ShareDialogUIState
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.ExpandableText
import com.obvovo.app.ui.view.Image
import com.obvovo.app.ui.view.TransparentAppBar
import com.obvovo.app.utils.Config

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The app bar gets an empty title. The arguments reach articleListContent in a different order
 * than they are declared here, so any change to that function's signature must keep the positions
 * lined up.
 */
@Composable
fun UserArticleListPage(
    articleList: List<UserArticleModel>,
    pagerState: PagerState,
    loadingDialogUIState: LoadingDialogUIState,
    commentDialogUIState: CommentDialogUIState,
    inputCommentDialogUIState: InputCommentDialogUIState,
    shareDialogUIState: ShareDialogUIState,
    avatarClick: (Int) -> Unit = {},
    likeClick: (Int) -> Unit = {},
    commentClick: (Int) -> Unit = {},
    shareClick: (Int, Int) -> Unit,
    toReport: (UserArticleModel) -> Unit,
    toWechatFriends: (UserArticleModel, Int) -> Unit,
    toWechatMoments: (UserArticleModel, Int) -> Unit,
    toDeleteArticle: (UserArticleModel) -> Unit,
    backClick: () -> Unit,
    pictureClick: (Int, Int) -> Unit
) = Scaffold(
    topBar = { TransparentAppBar("", backClick) },
    containerColor = Color.Black
) { paddingValues ->
    Content(
        paddingValues = paddingValues,
        content = articleListContent(
            pagerState,
            commentDialogUIState,
            inputCommentDialogUIState,
            shareDialogUIState,
            loadingDialogUIState,
            articleList,
            avatarClick,
            likeClick,
            commentClick,
            shareClick,
            pictureClick,
            toWechatFriends,
            toWechatMoments,
            toReport,
            toDeleteArticle
        )
    )
}

/**
 * `index` is this article's position in the outer pager. Auto-scrolling is decided by comparing it
 * with `pagerState.currentPage`, so it must match the page this item is rendered on.
 */
@Composable
internal fun PagerItem(
    model: UserArticleModel,
    onAvatarClick: () -> Unit = {},
    onLikeClick: () -> Unit = {},
    onCommentClick: () -> Unit = {},
    onShareClick: (Int) -> Unit = {},
    onPictureClick: (Int) -> Unit,
    pagerState: PagerState,
    index: Int
) {
    // The page count comes from `model.atlas.size`, so an article with no pictures gets a pager
    // with zero pages.
    val picturePagerState = rememberPagerState { model.atlas.size }
    val coroutineScope = rememberCoroutineScope()
    // The job is kept in remembered state so that the effect, its onDispose and the picture press
    // handler all cancel the same coroutine.
    var job: Job? by remember { mutableStateOf(null) }
    // Auto-scroll the pictures only while this article is the visible page
    DisposableEffect(pagerState.currentPage) {
        // The effect is keyed on the outer current page, so each page change first disposes the
        // previous run (cancelling its job) and then re-evaluates. For example, with index 2 and
        // three pictures, moving to page 2 launches scrolling and moving on to page 3 stops it. A
        // single picture never scrolls.
        if (pagerState.currentPage == index && picturePagerState.pageCount > 1) {
            job = coroutineScope.launch { autoScrollPictures(picturePagerState) }
        } else {
            job?.cancel()
        }
        onDispose { job?.cancel() }
    }
    // This runs on first composition (picture 0) and again each time the front picture changes.
    // When the count returned by addArticleViews is 5 or more, the batch string is sent
    // asynchronously. An empty atlas makes `atlas[0]` throw, and that exception is caught and
    // printed here.
    LaunchedEffect(picturePagerState.currentPage) {
        try {
            if (Config.addArticleViews(
                    model.contentCode,
                    model.atlas[picturePagerState.currentPage].picId
                ) >= 5
            ) {
                Api.viewBatchReport(Config.articleViewStr)
                    .enqueue(ReportCallback())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // Three full-size boxes are stacked, and each later one draws over the earlier one: pictures,
    // then info anchored bottom-left, then buttons anchored bottom-right.
    Box {
        Box(Modifier.fillMaxSize(), Alignment.TopStart) {
            // Pressing a picture cancels auto-scrolling. Scrolling does not restart until the
            // outer page changes and the effect above runs again.
            ItemPictures(
                model.atlas,
                picturePagerState,
                onPictureClick
            ) { job?.cancel() }
        }
        Box(Modifier.fillMaxSize(), Alignment.BottomStart) {
            // The status line is built from the date (empty when null), the location (with a fixed
            // fallback text when null) and the view count.
            ItemArticleInfo(
                model.userInfo.nickname,
                model.description,
                "${model.createDate ?: ""} ${model.location ?: "未知"} 浏览：${model.views}次",
                model.atlas.size,
                picturePagerState.currentPage
            )
        }
        // The 130 dp bottom padding lifts the button column above the info block so the two do not
        // overlap.
        Box(Modifier.fillMaxSize().padding(bottom = 130.dp), Alignment.BottomEnd) {
            ItemButton(
                model,
                onAvatarClick,
                onLikeClick,
                onCommentClick
            ) { onShareClick(picturePagerState.currentPage) }
        }
    }
}

/**
 * Draws a vertical column with a circular avatar, then like, comment and share buttons, each with
 * a count below it. A count of zero shows a label instead of the number.
 */
@Composable
private fun ItemButton(
    model: UserArticleModel,
    onAvatarClick: () -> Unit = {},
    onLikeClick: () -> Unit = {},
    onCommentClick: () -> Unit = {},
    onShareClick: () -> Unit = {}
) = Column(
    Modifier.wrapContentSize().padding(end = 12.dp),
    Arrangement.Top,
    Alignment.CenterHorizontally
) {
    Image(
        model.userInfo.avatar,
        Modifier.size(54.dp).background(Color.White, RoundedCornerShape(27.dp))
            .clip(RoundedCornerShape(27.dp)).clickable(onClick = onAvatarClick),
        ContentScale.Crop
    )
    Spacer(Modifier.height(16.dp))
    IconButton(
        onLikeClick,
        colors = IconButtonDefaults.iconButtonColors(
            contentColor = if (model.isLike) Color(0xFFFD325F) else Color.White
        )
    ) { likeIcon() }
    Spacer(Modifier.height(0.dp))
    Text(
        text = if (model.likes == 0) "喜欢" else model.likes.toString(),
        color = Color.White, style = TextStyle(fontSize = 13.sp)
    )
    Spacer(Modifier.height(6.dp))
    IconButton(
        onCommentClick,
        colors = IconButtonDefaults.iconButtonColors(contentColor = Color.White)
    ) { commentIcon() }
    Spacer(Modifier.height(0.dp))
    Text(
        text = if (model.comments == 0) "评论" else model.comments.toString(),
        color = Color.White, style = TextStyle(fontSize = 13.sp)
    )
    Spacer(Modifier.height(6.dp))
    IconButton(
        onShareClick,
        colors = IconButtonDefaults.iconButtonColors(contentColor = Color.White)
    ) { transmitIcon() }
    Spacer(Modifier.height(0.dp))
    Text(
        text = if (model.shares == 0) "分享" else model.shares.toString(),
        color = Color.White, style = TextStyle(fontSize = 13.sp)
    )
}

/**
 * Stacks the author name, the expandable description, a translucent status bar and a row of
 * picture progress segments.
 */
@Composable
private fun ItemArticleInfo(
    name: String,
    content: String,
    stateText: String,
    size: Int,
    currentPage: Int
) = Column(
    Modifier.fillMaxWidth().wrapContentHeight(),
    Arrangement.Top,
    Alignment.Start
) {
    Text(
        text = name, modifier = Modifier.padding(start = 12.dp, end = 12.dp),
        color = Color.White, style = TextStyle(fontSize = 18.sp)
    )
    Spacer(Modifier.height(8.dp))
    Box(
        Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp),
        Alignment.TopStart
    ) {
        ExpandableText(
            Modifier.fillMaxWidth().wrapContentHeight(),
            text = content,
            style = TextStyle(color = Color.White, fontSize = 14.sp)
        )
    }
    Spacer(Modifier.height(8.dp))
    Box(
        Modifier.fillMaxWidth().height(32.dp)
            .background(Color.Black.copy(alpha = 0.29f))
            .padding(start = 12.dp, end = 12.dp), Alignment.CenterStart
    ) {
        Text(text = stateText, style = TextStyle(color = Color.White, fontSize = 14.sp))
    }
    // This 40 dp box is always laid out, so the spacing stays the same even for a single picture,
    // which draws no segments.
    Box(
        Modifier.height(40.dp).padding(start = 12.dp, end = 12.dp), Alignment.Center
    ) {
        if (size > 1) {
            Row(
                Modifier.fillMaxWidth(),
                Arrangement.Start,
                Alignment.Top
            ) {
                // Each segment gets equal weight, and those at or before the current picture are
                // solid white. For example, with 4 pictures and currentPage 1, segments 0 and 1
                // are white and 2 and 3 use the faint colour.
                repeat(size) {
                    Box(
                        Modifier.fillMaxWidth().weight(1f)
                            .height(2.dp)
                            .padding(start = 2.dp, end = 2.dp)
                            .background(
                                if (it <= currentPage) Color.White else Color(0x33FFFFFF),
                                RoundedCornerShape(2.dp)
                            )
                    )
                }
            }
        }
    }
}

/**
 * Shows one fitted image per atlas entry, paged horizontally by the shared picture pager state, so
 * auto-scrolling and the progress segments follow this pager.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ItemPictures(
    atlas: List<ArticlePictureModel>,
    pagerState: PagerState,
    onPictureClick: (Int) -> Unit,
    onPicturePress: () -> Unit
) = HorizontalPager(
    state = pagerState,
    modifier = Modifier.fillMaxSize()
) {
    val pic = atlas[it].picUrl
    Image(
        pic, Modifier.fillMaxSize()
            .pointerInput(Unit) { detectPictureTaps(onPicturePress, onPictureClick, it) },
        ContentScale.Fit
    )
}
