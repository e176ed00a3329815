/*
 * Builds the follow/fans screen from two paging lists held by the view model and shows them in a
 * two-page pager. The selected tab lives in the view model's selectedTag state, which both pager
 * swipes and tab taps write. Pull-to-refresh reloads only the list on the selected page, and
 * everything is then passed to FollowAndFansListPage.
 */
package com.obvovo.app.ui.page.followAndFansList

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems

import com.obvovo.app.model.UserInfoModel

import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun FollowAndFansListRoute(
    model: FollowAndFansListViewModel = viewModel(),
    backClick: () -> Unit,
    toUserCenter: (UserInfoModel) -> Unit,
) {
    val followLazyPagingItems = model.followPager.collectAsLazyPagingItems()
    val fansLazyPagingItems = model.fansPager.collectAsLazyPagingItems()
    // Delegating to the remembered state object means that assigning selectedTab writes
    // model.selectedTag itself, so tab taps and swipes share one value.
    var selectedTab by remember { model.selectedTag }

    // Page 0 is the follow list and page 1 the fans list, matching the refresh choice below.
    val pagerState: PagerState = rememberPagerState(
        initialPage = selectedTab,
        pageCount = { 2 }
    )

    val coroutineScope = rememberCoroutineScope()

    // Keep the selected tab in sync when the user swipes between pages
    LaunchedEffect(key1 = pagerState.currentPage, block = {
        selectedTab = pagerState.currentPage
    })

    // Reading through a delegate lets the refresh indicator recompose when the view model changes
    // the flag.
    val isRefreshing by remember { model.isRefreshing }
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = {
            if (selectedTab == 0) followLazyPagingItems.refresh() else fansLazyPagingItems.refresh()
        }
    )

    FollowAndFansListPage(
        followRefreshState = pullRefreshState,
        selectedTab = selectedTab,
        followItems = followLazyPagingItems,
        fansItems = fansLazyPagingItems,
        backClick = backClick,
        tabChange = {
            if (selectedTab != it) {
                // The tag is set before scrolling starts, and the effect above writes the same
                // page again once currentPage reaches it.
                model.selectedTag.value = it
                coroutineScope.launch {
                    pagerState.animateScrollToPage(it)
                }
            }
        },
        pagerState = pagerState,

        cancelFollow = model::cancelFollow,
        followFans = model::followFans,
        cancelFollowFans = model::cancelFollowFans,
        toUserCenter = toUserCenter
    )
}
