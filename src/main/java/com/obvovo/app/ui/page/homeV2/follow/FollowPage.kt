/*
 * Shows a full-screen vertical pager of UserArticleModel items loaded with Paging from the view
 * model's pager, or a login prompt when no user is signed in. The route composable collects the
 * paging data and owns the pager, coroutine scope and pull-to-refresh state. It mirrors Paging's
 * refresh load state into an isRefreshing flag and passes everything to the private FollowPage,
 * which only draws. A pull calls items.refresh(). Paging then reports Loading, which shows the
 * indicator until that refresh ends.
 */
package com.obvovo.app.ui.page.homeV2.follow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.LocalLoginUser
import com.obvovo.app.ui.page.home.PagerItem
import com.obvovo.app.ui.view.Content
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun FollowPageRoute(
    model: FollowViewModel = viewModel(),
    toLogin: () -> Unit,
    toUserCenter: (uid: Long) -> Unit,
    toMessage: () -> Unit,
) {
    // Collecting here ties the paging data to this composition, and the same LazyPagingItems
    // instance feeds both the page count and the page content below.
    val items = model.pager.collectAsLazyPagingItems()

    // The page count is read lazily from items.itemCount, so the pager grows as Paging appends
    // pages. It starts at 0 pages before the first load.
    val pagerState = rememberPagerState { items.itemCount }

    val coroutineScope = rememberCoroutineScope()
    // Kept in local state rather than read directly from the load state, so the flag changes only
    // through the collector below.
    var isRefreshing: Boolean by remember { mutableStateOf(false) }
    val refreshState = rememberPullToRefreshState()

    // A null user means nobody is signed in, and FollowPage then shows the login prompt instead of
    // the feed.
    val loginUser = LocalLoginUser.current

    // Keyed on items so the collector restarts only if a different LazyPagingItems instance is
    // produced.
    LaunchedEffect(items) {
        // snapshotFlow re-emits whenever the refresh load state changes.
        snapshotFlow { items.loadState.refresh }.collect {
            // The flag is true only while a refresh is loading. Both NotLoading and Error clear
            // it, so a failed refresh also hides the indicator.
            isRefreshing = it == LoadState.Loading
        }
    }

    FollowPage(
        isLogin = loginUser != null,
        items = items,
        pagerState = pagerState,
        isRefreshing = isRefreshing,
        refreshState = refreshState,
        onPullToRefresh = {
            coroutineScope.launch(Dispatchers.IO) {
                // This starts a new Paging refresh. The collector above then sees Loading and
                // turns the indicator on, so onRefresh does not set isRefreshing itself.
                items.refresh()
            }
        },
        toUserCenter = toUserCenter,
        likeClick = { },
        commentClick = { },
        shareClick = { _, _ -> },
        msgClick = { },
        toLogin = toLogin,
    )
}

/**
 * Draws the feed without holding its own state. Every value and callback comes from the caller,
 * and list positions are reported back as pager indexes.
 */
@Composable
private fun FollowPage(
    isLogin: Boolean = false,
    items: LazyPagingItems<UserArticleModel>,
    pagerState: PagerState,
    isRefreshing: Boolean,
    refreshState: PullToRefreshState,
    onPullToRefresh: () -> Unit,
    toUserCenter: (uid: Long) -> Unit = {},
    likeClick: (index: Int) -> Unit = {},
    commentClick: (contentCode: String) -> Unit = {},
    shareClick: (platform: Int, index: Int) -> Unit,
    msgClick: (index: Int) -> Unit = {},
    toLogin: () -> Unit,
) {

    // Read again here because the userClick action below needs the signed-in user's own uid, not
    // just the isLogin flag.
    val loginUser = LocalLoginUser.current

    Scaffold(
        containerColor = Color.Black,
    ) { innerPadding ->
        Content(
            paddingValues = innerPadding,
        ) {

            // The login check decides the whole screen, so a signed-out user never composes the
            // pager or triggers paging loads from it.
            if (!isLogin) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Prompt text is centered in white over the black Scaffold background.
                    Text(text = "你还没有登录，请先登录", color = Color.White, fontSize = 14.sp)
                    Spacer(modifier = Modifier.height(20.dp))

                    // Pill-shaped fixed-size button: a 48dp height with a 24dp corner radius makes
                    // the ends fully round. The disabled colors match the enabled ones.
                    ElevatedButton(
                        onClick = toLogin,
                        modifier = Modifier
                            .width(200.dp)
                            .height(48.dp),
                        shape = RoundedCornerShape(24.dp),
                        colors = ButtonDefaults.elevatedButtonColors(
                            containerColor = Color.White,
                            contentColor = Color.Black,
                            disabledContainerColor = Color.White,
                            disabledContentColor = Color.Black,
                        ),
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        // The inner full-width Column centers the label, because contentPadding is
                        // zero.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = "登录",
                            )
                        }
                    }
                }
            } else {
                // The indicator's top padding adds the Scaffold's top padding to the top app bar's
                // window-inset height. For example, 0dp plus a 24dp status-bar inset places the
                // spinner 24dp down. Pages use contentCode as their key, so each loaded item needs
                // a distinct contentCode. A null item, which is a placeholder not yet loaded,
                // renders an empty page. Reading items[index] also lets Paging load further pages.
                // userClick opens the signed-in user's own center and does nothing when nobody is
                // signed in.
                PullToRefreshBox(
                    isRefreshing = isRefreshing,
                    onRefresh = onPullToRefresh,
                    modifier = Modifier.fillMaxSize(),
                    state = refreshState,
                    indicator = {
                        PullToRefreshDefaults.Indicator(
                            state = refreshState,
                            isRefreshing = isRefreshing,
                            modifier = Modifier
                                .padding(
                                    top = innerPadding.calculateTopPadding()
                                            + TopAppBarDefaults.windowInsets.asPaddingValues()
                                        .calculateTopPadding()
                                )
                                .align(Alignment.TopCenter),
                            containerColor = Color.White,
                            color = Color.Black,
                        )
                    },
                    content = {
                        VerticalPager(
                            state = pagerState,
                            modifier = Modifier.fillMaxSize(),
                            key = items.itemKey { model ->
                                model.contentCode
                            },
                        ) { index ->
                            items[index]?.let { model ->
                                PagerItem(
                                    model = model,
                                    avatarClick = {
                                        toUserCenter(model.uid)
                                    },
                                    likeClick = {
                                        likeClick(index)
                                    },
                                    commentClick = {
                                        commentClick(model.contentCode)
                                    },
                                    shareClick = {
                                        shareClick(
                                            it,
                                            index
                                        )
                                    },
                                    msgClick = {
                                        msgClick(index)
                                    },
                                    userClick = {
                                        loginUser?.let { toUserCenter(loginUser.uid) }
                                    },
                                    0,
                                    0,
                                    onPictureClick = { },
                                    pagerState = pagerState,
                                    page = index
                                )
                            }
                        }
                    }
                )
            }
        }
    }
}
