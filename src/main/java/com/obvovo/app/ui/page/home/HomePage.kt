/*
 * Builds the home feed screen in Compose. It puts a transparent top bar over a black scaffold
 * whose body is HomePageContent, and layers a phone-login dialog above it. PagerItem draws one
 * article page of the outer feed pager. Each article has its own inner picture pager, an
 * auto-advance loop that runs only while its page is the feed's current page, and a view counter
 * that reports in batches. ItemPictures passes touch-downs back up so PagerItem can stop
 * auto-advance. ItemArticleInfo and ItemButton read the inner pager's current page to draw
 * progress segments and to pick the share target.
 */
package com.obvovo.app.ui.page.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.R
import com.obvovo.app.api.Api
import com.obvovo.app.model.ArticlePictureModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.LocalLoginUser
import com.obvovo.app.ui.page.dialog.CommentDialogUIState
import com.obvovo.app.ui.page.dialog.InputCommentDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.PhoneLoginDialog
import com.obvovo.app.ui.page.dialog.PhoneLoginDialogUIState
import com.obvovo.app.ui.page.dialog.ShareDialogUIState
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.ExpandableText
import com.obvovo.app.ui.view.Image
import com.obvovo.app.ui.view.RedDotItem
import com.obvovo.app.utils.Config
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Entry composable for the feed. It forwards its feed state, dialog states and callbacks to
 * HomePageContent and wires only the search, camera and login-agreement actions itself. The title
 * defaults to "推荐" when the caller gives none.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun HomePage(
    title: String = "推荐",
    articleList: List<UserArticleModel>,
    pagerRefreshState: PullRefreshState,
    isRefreshing: Boolean,
    pagerState: PagerState,
    loadingDialogUIState: LoadingDialogUIState,
    loginDialogUIState: PhoneLoginDialogUIState,
    commentDialogUIState: CommentDialogUIState,
    inputCommentDialogUIState: InputCommentDialogUIState,
    shareDialogUIState: ShareDialogUIState,
    avatarClick: (userId: Int) -> Unit = {},
    likeClick: (code: Int) -> Unit = {},
    commentClick: (code: String) -> Unit = {},
    shareClick: (userId: Int, code: Int) -> Unit,
    msgClick: (userId: Int) -> Unit = {},
    userClick: (userId: Int) -> Unit = {},
    searchClick: () -> Unit,
    cameraClick: () -> Unit,
    toReport: (UserArticleModel) -> Unit,
    toWechatFriends: (UserArticleModel, Int) -> Unit,
    toWechatMoments: (UserArticleModel, Int) -> Unit,
    toDeleteArticle: (UserArticleModel) -> Unit,
    unreadMsgCount: Int,
    fansNewAddCount: Int,
    pictureClick: (index: Int, picIndex: Int) -> Unit,
    toAgree: (mobile: String) -> Unit,
) {
    // Children of a Box draw in order, so the login dialog declared after the Scaffold is drawn on
    // top of the whole feed.
    Box {
        // The black container sits behind the transparent top bar, so the white title and icons
        // stay readable over it.
        Scaffold(
            topBar = {
                CenterAlignedTopAppBar(
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = Color.Transparent,
                        titleContentColor = Color.White,
                        actionIconContentColor = Color.White,
                        navigationIconContentColor = Color.White
                    ),
                    title = { Text(title) },
                    navigationIcon = {
                        IconButton(onClick = searchClick) {
                            // The search and camera buttons use the same icon resource with an
                            // empty content description, so only their position tells them apart.
                            Icon(
                                painter = painterResource(id = R.mipmap.ic_home_mine_vip_1),
                                contentDescription = ""
                            )
                        }
                    },
                    actions = {
                        IconButton(onClick = cameraClick) {
                            Icon(painter = painterResource(id = R.mipmap.ic_home_mine_vip_1), contentDescription = "")
                        }
                    }
                )
            },
            containerColor = Color.Black,
        ) { contentPadding ->
            Content(
                paddingValues = contentPadding,
                showTopShape = false
            ) {
                // Arguments are passed by position, so they must stay in HomePageContent's
                // parameter order. Swapping two of the same type, such as toWechatFriends and
                // toWechatMoments (both (UserArticleModel, Int) -> Unit), would still compile but
                // call the wrong handler.
                HomePageContent(
                    pagerRefreshState,
                    commentDialogUIState,
                    inputCommentDialogUIState,
                    shareDialogUIState,
                    loadingDialogUIState,
                    pagerState,
                    isRefreshing,
                    articleList,
                    avatarClick,
                    likeClick,
                    shareClick,
                    msgClick,
                    userClick,
                    unreadMsgCount,
                    fansNewAddCount,
                    pictureClick,
                    commentClick,
                    toWechatFriends,
                    toWechatMoments,
                    toReport,
                    toDeleteArticle,
                )
            }
        }

        // The dialog's agreement callback gives a mobile string, which is handed straight to
        // toAgree.
        PhoneLoginDialog(
            uiState = loginDialogUIState,
            agreeClick = { toAgree(it) },
        )
    }
}

/**
 * One feed page. page is this item's index in the outer feed pager and pagerState is that outer
 * pager's state. The picture pager created here is separate and belongs to this item only.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PagerItem(
    model: UserArticleModel,
    avatarClick: () -> Unit = {},
    likeClick: () -> Unit = {},
    commentClick: () -> Unit = {},
    shareClick: (picId: Int) -> Unit = {},
    msgClick: () -> Unit = {},
    userClick: () -> Unit = {},
    unreadMsgCount: Int,
    fansNewAddCount: Int,
    onPictureClick: (index: Int) -> Unit,
    pagerState: PagerState,
    page: Int,
) {
    // The inner pager's page count is read through a lambda from atlas.size, so an article with no
    // pictures gets zero pages.
    val picturePagerState = rememberPagerState {
        model.atlas.size
    }
    val scope = rememberCoroutineScope()
    // Holds the picture auto-advance coroutine so that both the effect's dispose and a press on a
    // picture can cancel it. It is remembered, so every composition of this item sees the same
    // holder.
    var job: Job? by remember { mutableStateOf<Job?>(null) }
    // Keyed on the outer feed pager's current page. Each time the feed moves to another page, the
    // running auto-advance loop is cancelled, and a new one starts only for the item on that page.
    DisposableEffect(pagerState.currentPage) {
        // Only the item whose page equals the feed's current page starts a loop; the others leave
        // job untouched. Example: when the feed moves from page 2 to 3, item 2's effect is
        // disposed, which cancels its loop, and item 3's effect runs again and starts a new one.
        if (page == pagerState.currentPage) job = scope.launch {
            // runCatching catches the CancellationException thrown from delay on cancel, so the
            // loop ends without the exception spreading.
            runCatching {
                while (true) {
                    delay(3000)
                    // Advancing stops at the last picture and never wraps. With 3 pictures it
                    // moves 0→1 after 3 s and 1→2 after 6 s, then keeps waking every 3 s without
                    // scrolling.
                    if (picturePagerState.currentPage < picturePagerState.pageCount - 1) {
                        picturePagerState.animateScrollToPage(picturePagerState.currentPage + 1)
                    }
                }
            }
        }
        // Runs when the feed page changes and when the item leaves composition, so no loop keeps
        // scrolling a page that is no longer shown.
        onDispose {
            job?.cancel()
        }
    }

    // Runs on first composition and again each time the visible picture changes, so each picture
    // shown counts as one view for this article.
    LaunchedEffect(picturePagerState.currentPage) {
        try {
            // atlas is indexed by the inner pager's current page. With an empty atlas this
            // indexing throws, and the catch below only prints the stack trace.
            val count = Config.addArticleViews(
                model.contentCode,
                model.atlas[picturePagerState.currentPage].picId
            )
            // report the collected views in one batch once five are pending
            if (count >= 5) {
                // The request is enqueued asynchronously. Both callbacks are empty, so success and
                // failure are both ignored here.
                Api.viewBatchReport(Config.getArticleViewStr())
                    .enqueue(object : Callback<Any> {
                        override fun onResponse(call: Call<Any>, response: Response<Any>) {
                        }

                        override fun onFailure(call: Call<Any>, t: Throwable) {
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    Box(
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Only the picture branch draws anything. The press callback cancels the auto-advance
            // job, so a user who touches a picture takes over paging for as long as this effect
            // lasts.
            if (model.isPictures()) {
                ItemPictures(
                    atlas = model.atlas,
                    picturePagerState,
                    onPictureClick = onPictureClick,
                    onPicturePress = {
                        job?.cancel()
                    }
                )
            } else if (model.isVideos()) {
            }
        }
        // The info block and the button column are full-size boxes stacked over the pictures. They
        // are aligned to the bottom-left and bottom-right so they overlay the image rather than
        // push it aside.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomStart,
        ) {
            ItemArticleInfo(
                model.userInfo.nickname,
                model.description,
                model.atlas.size,
                picturePagerState.currentPage,
            )
        }
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomEnd
        ) {
            ItemButton(
                model,
                avatarClick,
                likeClick,
                commentClick,
                {
                    // The value passed to shareClick is the index of the visible picture in the
                    // inner pager, not an id taken from the atlas.
                    shareClick(picturePagerState.currentPage)
                },
                msgClick,
                userClick,
                unreadMsgCount,
                fansNewAddCount,
            )
        }
    }
}

/**
 * Right-side action column. Each count label falls back to a fixed word when the count is zero,
 * and the message and user buttons carry red-dot badges.
 */
@Composable
private fun ItemButton(
    model: UserArticleModel,
    avatarClick: () -> Unit = {},
    likeClick: () -> Unit = {},
    commentClick: () -> Unit = {},
    shareClick: () -> Unit = {},
    msgClick: () -> Unit = {},
    userClick: () -> Unit = {},
    unreadMsgCount: Int,
    fansNewAddCount: Int,
) {
    Column(
        Modifier
            .wrapContentSize()
            .padding(end = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The logged-in user is read from a composition local; only its null check is used, to
        // pick the user icon below.
        val loginUser = LocalLoginUser.current

        Image(
            url = model.userInfo.avatar,
            modifier = Modifier
                .size(54.dp)
                .background(Color.White, RoundedCornerShape(27.dp))
                .clip(RoundedCornerShape(27.dp))
                .clickable(onClick = avatarClick),
            contentScale = ContentScale.Crop,
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The like icon is tinted pink when model.isLike is true and white otherwise, so the tint
        // follows the model as soon as it recomposes.
        IconButton(
            onClick = likeClick,
            colors = IconButtonDefaults.iconButtonColors(
                contentColor = if (model.isLike) Color(0xFFFD325F) else Color.White
            )
        ) {
            Icon(
                painter = painterResource(id = R.mipmap.ic_home_mine_vip_2),
                contentDescription = ""
            )
        }

        Spacer(modifier = Modifier.height(0.dp))

        // Example: likes = 0 shows "喜欢", and likes = 12 shows "12". The comment and share labels
        // below follow the same rule.
        Text(
            text = if (model.likes == 0) "喜欢" else model.likes.toString(),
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
            Icon(
                painter = painterResource(id = R.mipmap.ic_home_mine_vip_1),
                contentDescription = ""
            )
        }

        Spacer(modifier = Modifier.height(0.dp))

        Text(
            text = if (model.comments == 0) "评论" else model.comments.toString(),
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
            Icon(
                painter = painterResource(id = R.mipmap.ic_home_mine_vip_1),
                contentDescription = ""
            )
        }

        Spacer(modifier = Modifier.height(0.dp))

        Text(
            text = if (model.shares == 0) "分享" else model.shares.toString(),
            color = Color.White,
            style = TextStyle(fontSize = 13.sp)
        )

        Spacer(modifier = Modifier.height(8.dp))

        Box(
            contentAlignment = Alignment.TopEnd,
        ) {
            IconButton(
                onClick = msgClick,
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = Color.White
                )
            ) {
                Icon(
                    painter = painterResource(id = R.mipmap.ic_home_mine_vip_1),
                    contentDescription = ""
                )
            }
            // The badge sits at the top-end corner of the message button because the wrapping Box
            // aligns its children to TopEnd.
            RedDotItem(count = unreadMsgCount)
        }

        Spacer(modifier = Modifier.height(6.dp))

        Box(
            contentAlignment = Alignment.TopEnd,
        ) {
            IconButton(
                onClick = userClick,
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = Color.White
                )
            ) {
                Icon(
                    painter = painterResource(
                        id = if (loginUser == null) R.mipmap.ic_home_mine_vip_2 else R.mipmap.ic_home_mine_vip_1
                    ),
                    contentDescription = "",
                    tint = Color.Unspecified
                )
            }
            // The second argument, false, differs from the message badge, which uses RedDotItem's
            // default for that parameter.
            RedDotItem(fansNewAddCount, false)
        }

        Spacer(modifier = Modifier.height(35.dp))
    }
}

/**
 * Bottom-left block showing the author nickname, the expandable description and, for multi-picture
 * articles, one progress segment per picture.
 */
@Composable
private fun ItemArticleInfo(
    name: String,
    content: String,
    size: Int,
    currentPage: Int,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 12.dp, end = 12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The 40 dp end padding here and on the description keeps the text clear of the action
        // column drawn in the same area.
        Text(
            modifier = Modifier
                .padding(end = 40.dp),
            text = name,
            color = Color.White,
            style = TextStyle(fontSize = 18.sp),
        )

        Spacer(modifier = Modifier.height(8.dp))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 40.dp),
            contentAlignment = Alignment.TopStart
        ) {
            ExpandableText(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 14.sp,
                ),
                text = content,
            )
        }

        Box(
            modifier = Modifier.height(40.dp),
            contentAlignment = Alignment.Center
        ) {
            // A single picture needs no progress bar, but the 40 dp box is still laid out so the
            // text above stays at the same height.
            if (size > 1) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // (0 until size).count() equals size, so one segment is drawn per picture,
                    // each with weight 1 for equal width. Example: size = 3 and currentPage = 1
                    // makes segments 0 and 1 white and segment 2 translucent.
                    repeat((0 until size).count()) { index ->
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .height(2.dp)
                                .padding(start = 2.dp, end = 2.dp)
                                .background(
                                    if (index <= currentPage) Color.White else Color(
                                        0x33FFFFFF
                                    ), RoundedCornerShape(2.dp)
                                )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Fills the item with a horizontal pager of pictures, driven by the pager state that PagerItem
 * also uses for auto-advance, view counting and sharing.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ItemPictures(
    atlas: List<ArticlePictureModel>,
    pagerState: PagerState,
    onPictureClick: (index: Int) -> Unit,
    onPicturePress: () -> Unit,
) {
    // atlas is indexed directly by the pager page, which works because the pager state's count
    // comes from the same list's size.
    val pictures = atlas
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
        Image(
            url = pictures[page].picUrl,
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // onPress fires on every touch-down before any tap is recognised, so even the
                    // start of a swipe stops auto-advance. awaitRelease then suspends until the
                    // finger lifts, and onTap reports this picture's page index.
                    detectTapGestures(
                        onPress = {
                            onPicturePress()
                            awaitRelease()
                        },
                        onTap = {
                            onPictureClick(page)
                        }
                    )
                },
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Design-time preview of the info block alone: three pictures with the second one showing, so two
 * segments draw white and one translucent.
 */
@Composable
@Preview
private fun PreviewHomePage() {
    ItemArticleInfo(
        name = "name",
        content = "contentcontentcontentcontentcontentcontentcontentcontentcontent",
        size = 3,
        currentPage = 1,
    )
}
