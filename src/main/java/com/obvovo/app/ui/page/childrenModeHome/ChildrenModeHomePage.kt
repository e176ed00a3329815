/*
 * Shows paged articles in children mode, one article per full-screen vertical page, under a
 * transparent top bar with an exit button. The route collects the view model's pager and keeps a
 * refresh flag. It passes both to a stateless page composable. Pulling down calls refresh on the
 * paging items. The refresh load state that follows is then watched through a snapshot flow and
 * written back into the flag that drives the indicator. Back presses go to the view model, while
 * the exit button calls onClose.
 */
package com.obvovo.app.ui.page.childrenModeHome

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey

import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.ArticleItem
import com.obvovo.app.ui.compose.rememberArticleItemUIState
import com.obvovo.app.ui.view.Content
import com.google.accompanist.systemuicontroller.rememberSystemUiController

import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun ChildrenModeHomePageRoute(
    model: ChildrenModeHomeViewModel = viewModel(),
    onClose: () -> Unit
) {
    // Turns the view model's paging flow into items read by index; reading an index inside the
    // pager lets paging load further pages as the user swipes.
    val items = model.pager.collectAsLazyPagingItems()
    // Set only by the effect below, so it is true during the first load as well as during
    // pull-triggered refreshes.
    var isRefreshing by remember { mutableStateOf(false) }
    val pullToRefreshState = rememberPullToRefreshState()
    // The page count is a lambda, so the pager picks up the new item count each time more items
    // load; with zero items no page is shown.
    val pagerState = rememberPagerState(pageCount = { items.itemCount })

    // 处理返回键
    BackHandler {
        model.onBackClick()
    }

    // 全屏沉浸式且默认使用浅色（白色）字体
    val controller = rememberSystemUiController()
    // Keyed on a constant, so the bar colours are set once when the route enters composition, not
    // on every recomposition.
    LaunchedEffect(true) {
        controller.setStatusBarColor(color = Color.Transparent, darkIcons = false)
        controller.setNavigationBarColor(color = Color.Transparent)
    }

    // Restarts if a new items instance is created. For example, a refresh state of Loading sets
    // the flag to true, while NotLoading or Error sets it to false, so a failed refresh also hides
    // the indicator.
    LaunchedEffect(items) {
        snapshotFlow { items.loadState.refresh }
            .collect { isRefreshing = it == LoadState.Loading }
    }

    ChildrenModeHomePage(
        onClose = onClose,
        items = items,
        state = pullToRefreshState,
        isRefreshing = isRefreshing,
        onPullToRefresh = { items.refresh() },
        pagerState = pagerState
    )
}

/**
 * Takes all state as parameters, which lets the preview drive it with empty data and a zero page
 * count.
 */
@Composable
private fun ChildrenModeHomePage(
    onClose: () -> Unit,
    items: LazyPagingItems<UserArticleModel>,
    state: PullToRefreshState,
    isRefreshing: Boolean,
    onPullToRefresh: () -> Unit,
    pagerState: PagerState
) {
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(text = "儿童模式") },
                actions = {
                    TextButton(
                        onClick = onClose,
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = Color.White
                        )
                    ) { Text(text = "退出") }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White,
                    actionIconContentColor = Color.White
                )
            )
        },
        containerColor = Color.Black
    ) { padding ->
        Content(
            modifier = Modifier.fillMaxSize(),
            paddingValues = padding
        ) {
            // The indicator's top padding comes from the scaffold padding, so it appears below the
            // transparent top bar instead of behind it.
            PullToRefreshBox(
                modifier = Modifier.fillMaxSize(),
                state = state,
                onRefresh = onPullToRefresh,
                isRefreshing = isRefreshing,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        modifier = Modifier
                            .padding(top = padding.calculateTopPadding())
                            .align(Alignment.TopCenter),
                        state = state,
                        isRefreshing = isRefreshing,
                        containerColor = Color.White,
                        color = Color.Black
                    )
                }
            ) {
                // With zero pages beyond the viewport, neighbouring articles are not composed
                // ahead of time. Keying by contentCode keeps each page's state with its article
                // when the list changes, so contentCode values must be unique.
                VerticalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                    beyondViewportPageCount = 0,
                    key = items.itemKey { it.contentCode }
                ) { page ->
                    val article = items[page]
                    // Paging can return null for an index not yet loaded, and such a page stays
                    // blank until the item arrives.
                    if (article != null) {
                        // Remembered inside the keyed page, so the UI state belongs to this
                        // article rather than to the page index.
                        val articleItemUIState = rememberArticleItemUIState(article)
                        // Children mode shows the article without like, comment, share or
                        // user actions.
                        ArticleItem(
                            hideInteractions = true,
                            pagerState = pagerState,
                            position = page,
                            modifier = Modifier.fillMaxSize(),
                            uiState = articleItemUIState,
                            likeClick = {},
                            commentClick = {},
                            shareClick = { _ -> },
                            msgClick = {},
                            toUserCenter = { _ -> },
                            toLoginUser = {},
                            onTranslateClick = {}
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewPage() {
    // Fed an empty PagingData and a zero page count, so the preview shows only the top bar on the
    // black background.
    ChildrenModeHomePage(
        onClose = {},
        items = MutableStateFlow(PagingData.empty<UserArticleModel>()).collectAsLazyPagingItems(),
        state = rememberPullToRefreshState(),
        isRefreshing = false,
        onPullToRefresh = {},
        pagerState = rememberPagerState(pageCount = { 0 })
    )
}
