/*
 * Builds the search page body from values and callbacks fixed at construction, then draws it on
 * demand inside a caller's Box. Calling the instance with a BoxScope picks one of two screens by
 * showHistory: the history screen, which also carries the star recommendations, region tabs and
 * paged star users, or the search results, which take paged users and articles and a pager state.
 * The class keeps no mutable state of its own and only forwards what it was given. A fresh
 * instance is needed for new values to show.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.RegionInfoModel
import com.obvovo.app.model.SearchArticleInfoModel
import com.obvovo.app.model.SearchUserInfoModel
import com.obvovo.app.model.StarUserInfoModel
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState

/**
 * Every property is a read-only val passed straight through, so a changed flag, list or callback
 * only takes effect through a newly built instance.
 */
class SearchPageBoxContent(
    private val showHistory: Boolean,
    private val loadingDialogUIState: LoadingDialogUIState,
    private val innerPadding: PaddingValues,
    private val historyList: List<String>,
    private val historyItemClick: (String) -> Unit,
    private val removeSearchHistory: (String) -> Unit,
    private val starIsRefreshing: Boolean,
    private val starOnRefresh: () -> Unit,
    private val starPullRefreshState: PullToRefreshState,
    private val starRecommendList: List<StarUserInfoModel>,
    private val starRegionTabs: List<RegionInfoModel>,
    private val starSelectedTab: Int,
    private val starOnSelectedTab: (Int) -> Unit,
    private val starUserItems: LazyPagingItems<StarUserInfoModel>,
    private val starUserItemClick: (StarUserInfoModel) -> Unit,
    private val onFollowStarClick: (StarUserInfoModel) -> Unit,
    private val onApplyClick: () -> Unit,
    private val searchUserItems: LazyPagingItems<SearchUserInfoModel>,
    private val searchArticleItems: LazyPagingItems<SearchArticleInfoModel>,
    private val searchSelectedTab: Int,
    private val searchTabChange: (Int) -> Unit,
    private val searchPagerState: PagerState,
    private val toUserCenter: (Long) -> Unit,
    private val toArticleDetail: (Long) -> Unit,
    private val searchFollowClick: (SearchUserInfoModel) -> Unit
) {
    // Shows the history/star content or the search results, with the loading dialog on top.
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        // Using the caller's BoxScope as receiver places both children in the same Box, where
        // later children are drawn over earlier ones.
        with(boxScope) {
            // AnimatedContent animates between the two screens whenever showHistory flips. Its
            // label is left empty.
            AnimatedContent(showHistory, label = "") {
                // The branch reads the lambda's target state rather than showHistory, so the
                // screen that is animating out keeps its own layout during the switch.
                if (it) {
                    // The star-prefixed properties are passed under HistoryContent's own parameter
                    // names, so the history list and the star section receive their data through
                    // one call.
                    HistoryContent(
                        innerPadding = innerPadding,
                        modifier = Modifier.Companion.fillMaxSize(),
                        historyList = historyList,
                        historyItemClick = historyItemClick,
                        removeSearchHistory = removeSearchHistory,
                        isRefreshing = starIsRefreshing,
                        onRefresh = starOnRefresh,
                        pullRefreshState = starPullRefreshState,
                        recommendStarList = starRecommendList,
                        tabs = starRegionTabs,
                        selectedTab = starSelectedTab,
                        onSelectedTab = starOnSelectedTab,
                        lazyPagingItems = starUserItems,
                        userItemClick = starUserItemClick,
                        onFollowClick = onFollowStarClick,
                        onApplyClick = onApplyClick
                    )
                } else {
                    SearchContent(
                        modifier = Modifier.Companion.fillMaxSize(),
                        userItems = searchUserItems,
                        articleItems = searchArticleItems,
                        selectedTab = searchSelectedTab,
                        onTabChange = searchTabChange,
                        state = searchPagerState,
                        toUserCenter = toUserCenter,
                        toArticleDetail = toArticleDetail,
                        followClick = searchFollowClick
                    )
                }
            }
            // Declared after AnimatedContent so that it is stacked above whichever screen is
            // showing.
            LoadingDialog(loadingDialogUIState)
        }
    }
}
