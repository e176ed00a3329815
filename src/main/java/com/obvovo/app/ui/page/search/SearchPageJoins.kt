package com.obvovo.app.ui.page.search

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.RegionInfoModel
import com.obvovo.app.model.SearchArticleInfoModel
import com.obvovo.app.model.SearchUserInfoModel
import com.obvovo.app.model.StarUserInfoModel
import com.obvovo.app.ui.compose.LoadingItem
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState

// The pieces SearchPage calls by these names; each draws through the search classes beside it.

@Composable
internal fun searchTitle(onSearchClick: (String) -> Unit, searchText: String, searchTextChange: (String) -> Unit) {
    SearchTextField(onSearchClick, searchText, searchTextChange).Content()
}

@Composable
internal fun backNavigation(backClick: () -> Unit) {
    SearchBackButton(backClick).Content()
}

@Composable
internal fun RowScope.searchActions(searchText: String, onSearchClick: (String) -> Unit) {
    with(SearchTopBarAction(searchText, onSearchClick)) { Content() }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BoxScope.searchPageBody(
    showHistory: Boolean,
    loadingDialogUIState: LoadingDialogUIState,
    innerPadding: PaddingValues,
    historyList: List<String>,
    historyItemClick: (String) -> Unit,
    removeSearchHistory: (String) -> Unit,
    starIsRefreshing: Boolean,
    starOnRefresh: () -> Unit,
    starPullRefreshState: PullToRefreshState,
    starRecommendList: List<StarUserInfoModel>,
    starRegionTabs: List<RegionInfoModel>,
    starSelectedTab: Int,
    starOnSelectedTab: (Int) -> Unit,
    starUserItems: LazyPagingItems<StarUserInfoModel>,
    starUserItemClick: (StarUserInfoModel) -> Unit,
    onFollowStarClick: (StarUserInfoModel) -> Unit,
    onApplyClick: () -> Unit,
    searchUserItems: LazyPagingItems<SearchUserInfoModel>,
    searchArticleItems: LazyPagingItems<SearchArticleInfoModel>,
    searchSelectedTab: Int,
    searchTabChange: (Int) -> Unit,
    searchPagerState: PagerState,
    toUserCenter: (Long) -> Unit,
    toArticleDetail: (Long) -> Unit,
    searchFollowClick: (SearchUserInfoModel) -> Unit,
) {
    SearchPageBoxContent(
        showHistory, loadingDialogUIState, innerPadding, historyList, historyItemClick, removeSearchHistory,
        starIsRefreshing, starOnRefresh, starPullRefreshState, starRecommendList, starRegionTabs, starSelectedTab,
        starOnSelectedTab, starUserItems, starUserItemClick, onFollowStarClick, onApplyClick, searchUserItems,
        searchArticleItems, searchSelectedTab, searchTabChange, searchPagerState, toUserCenter, toArticleDetail,
        searchFollowClick
    )(this)
}

@Composable
internal fun LazyItemScope.RecommendSection(
    recommendStarList: List<StarUserInfoModel>,
    userItemClick: (StarUserInfoModel) -> Unit,
) {
    RecommendStarLazyRow(recommendStarList, userItemClick)(this)
}

@Composable
internal fun TabsHeader(tabs: List<RegionInfoModel>, selectedTab: Int, onSelectedTab: (Int) -> Unit) {
    HistoryStickyHeader(tabs, selectedTab, onSelectedTab)()
}

@Composable
internal fun loadingFooter() {
    LoadingItem()
}

@Composable
internal fun RefreshErrorItem(lazyPagingItems: LazyPagingItems<StarUserInfoModel>) {
    HistoryLoadErrorItem(lazyPagingItems)()
}

@Composable
internal fun LazyItemScope.UserItem(
    userItems: LazyPagingItems<SearchUserInfoModel>,
    toUserCenter: (Long) -> Unit,
    followClick: (SearchUserInfoModel) -> Unit,
    index: Int,
) {
    SearchUserItemContent(userItems, toUserCenter, followClick)(this, index)
}

@Composable
internal fun LazyGridItemScope.ArticleItem(
    articleItems: LazyPagingItems<SearchArticleInfoModel>,
    toArticleDetail: (Long) -> Unit,
    index: Int,
) {
    with(SearchArticleItem(articleItems, toArticleDetail)) { Content(index) }
}
