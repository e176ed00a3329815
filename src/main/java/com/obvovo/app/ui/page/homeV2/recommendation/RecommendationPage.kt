/*
 * Shows a full-screen feed of user articles, one per page, loaded through Paging and swiped
 * vertically, with pull-to-refresh. The route composable collects the view model's pager into
 * LazyPagingItems and turns the refresh load state into a boolean that drives the refresh
 * indicator. It also sends guests to login for most item actions. The private page composable lays
 * out a black Scaffold whose pull-to-refresh box wraps a VerticalPager and draws one PagerItem per
 * loaded item. A pull clears the view model's update list, then asks the paging items to refresh.
 */
package com.obvovo.app.ui.page.homeV2.recommendation

import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
fun RecommendationPageRoute(
    model: RecommendationViewModel = viewModel(),
    toLogin: () -> Unit,
    toUserCenter: (uid: Long) -> Unit,
    toMessage: () -> Unit,
) {
    val items = model.pager.collectAsLazyPagingItems()
    val scope = rememberCoroutineScope()
    val isRefresh = remember { mutableStateOf(false) }
    val state = rememberPullToRefreshState()

    // The effect restarts only when the items object changes. snapshotFlow re-reads
    // loadState.refresh on every snapshot change, so isRefresh is true only while the refresh is
    // Loading and turns false again on NotLoading or Error.
    LaunchedEffect(items) {
        snapshotFlow { items.loadState.refresh }
            .collect { isRefresh.value = it == LoadState.Loading }
    }

    val loginUser = LocalLoginUser.current
    // Login status is read during composition, so the callbacks below act on the status from the
    // latest recomposition.
    val isLogin = loginUser != null

    RecommendationPage(
        items,
        isRefresh.value,
        state,
        onPullToRefresh = {
            scope.launch(Dispatchers.IO) {
                // This coroutine runs on the IO dispatcher. The indicator is not switched on here:
                // it follows the refresh load state collected above.
                model.clearPagerUpdateList()
                items.refresh()
            }
        },
        onAvatarClick = {
            if (isLogin) {
                toUserCenter(it)
            } else {
                toLogin()
            }
        },
        onLikeClick = {
            if (!isLogin) {
                // Logged-in users get no action from like, comment or share in this route. Only
                // guests are sent to login.
                toLogin()
            }
        },
        onCommentClick = {
            if (!isLogin) {
                toLogin()
            }
        },
        onShareClick = { _, _ ->
            if (!isLogin) {
                toLogin()
            }
        },
        onMsgClick = {
            if (isLogin) {
                toMessage()
            } else {
                toLogin()
            }
        },
        onUserClick = {
            if (isLogin) {
                // In this branch loginUser is non-null because isLogin is true. The uid passed is
                // the signed-in user's own, not the item author's.
                loginUser?.let { toUserCenter(it.uid) }
            } else {
                toLogin()
            }
        }
    )
}

@Composable
private fun RecommendationPage(
    items: LazyPagingItems<UserArticleModel>,
    isRefresh: Boolean,
    state: PullToRefreshState,
    onPullToRefresh: () -> Unit,
    onAvatarClick: (uid: Long) -> Unit = {},
    onLikeClick: (index: Int) -> Unit = {},
    onCommentClick: (cid: String) -> Unit = {},
    onShareClick: (index: Int, state: Int) -> Unit,
    onMsgClick: (index: Int) -> Unit = {},
    onUserClick: () -> Unit = {}
) {
    // The page count lambda reads itemCount, so the pager grows as Paging appends more items. It
    // starts at page 0.
    val pager = rememberPagerState { items.itemCount }

    Scaffold(
        containerColor = Color.Black
    ) { paddingValues ->
        Content(paddingValues = paddingValues) {
            // The indicator is pushed down by the scaffold's top padding plus the top app bar's
            // window insets, so it appears below the top bar area instead of at the very top edge.
            PullToRefreshBox(
                isRefreshing = isRefresh,
                onRefresh = onPullToRefresh,
                modifier = Modifier.fillMaxSize(),
                state = state,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = state,
                        isRefreshing = isRefresh,
                        modifier = Modifier
                            .padding(
                                top = paddingValues.calculateTopPadding() + TopAppBarDefaults.windowInsets.asPaddingValues().calculateTopPadding(),
                            ).align(Alignment.TopCenter),
                        containerColor = Color.White,
                        color = Color.Black
                    )
                }
            ) {
                // Pages are keyed by contentCode, so the current page stays tied to its article
                // when items are inserted or refreshed. That key must be unique among loaded
                // items. Reading items[index] also tells Paging which position is in view, and a
                // null placeholder renders an empty page.
                VerticalPager(
                    state = pager,
                    modifier = Modifier.Companion.fillMaxSize(),
                    key = items.itemKey(UserArticleModel::contentCode)
                ) { index ->
                    items[index]?.let { item ->
                        PagerItem(
                            item,
                            avatarClick = { onAvatarClick.invoke(item.uid) },
                            likeClick = { onLikeClick.invoke(index) },
                            commentClick = { onCommentClick.invoke(item.contentCode) },
                            shareClick = { onShareClick.invoke(index, it) },
                            msgClick = { onMsgClick.invoke(index) },
                            userClick = { onUserClick.invoke() },
                            0,
                            0,
                            {},
                            pagerState = pager,
                            page = index
                        )
                    }
                }
            }
        }
    }
}
