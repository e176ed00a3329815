/*
 * Wraps every input that DiscoveryPage needs in one object, so the page can be passed around and
 * drawn later as a single composable call. The constructor captures list state, refresh state, tab
 * data, paging items and click callbacks, and invoke forwards each one unchanged by name.
 */
package com.obvovo.app.ui.page.homeV2.discovery

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.RegionInfoModel
import com.obvovo.app.model.StarUserInfoModel

/**
 * Values are fixed at construction, so a changed isRefreshing or selectedTab only reaches the page
 * through a new instance.
 */
class DiscoveryPageContentLambda(
    private val listState: LazyListState,
    private val isRefreshing: Boolean,
    private val onRefresh: () -> Unit,
    private val pullRefreshState: PullToRefreshState,
    private val recommendStarList: List<StarUserInfoModel>,
    private val tabs: List<RegionInfoModel>,
    private val selectedTab: Int,
    private val onSelectedTab: (Int) -> Unit,
    private val pagingItems: LazyPagingItems<StirData>,
    private val userItemClick: (StarUserInfoModel) -> Unit,
    private val onItemClick: (StirData?) -> Unit,
    private val onLoadMore: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Each argument is passed by name with the same value it was given, so the order of
        // parameters here does not matter.
        DiscoveryPage(
            listState = listState,
            isRefreshing = isRefreshing,
            onRefresh = onRefresh,
            pullRefreshState = pullRefreshState,
            recommendStarList = recommendStarList,
            tabs = tabs,
            selectedTab = selectedTab,
            onSelectedTab = onSelectedTab,
            pagingItems = pagingItems,
            userItemClick = userItemClick,
            onItemClick = onItemClick,
            onLoadMore = onLoadMore
        )
    }
}
