/*
 * Captures the full argument set of one call to searchPageContent2 so the call can be replayed as
 * a (Composer, Int) -> Unit function. The constructor stores the query, history, user, star and
 * region data, pager and pull-to-refresh state, the loading flags and every callback as
 * properties. invoke forwards each of them by name, adding only the composer and changed values it
 * is given. Repeating the call therefore redraws from exactly the values fixed at construction.
 */
package com.obvovo.app.ui.page.search

/**
 * List elements and callback parameters are typed Any?, so this class imposes no element types.
 * Whatever searchPageContent2 requires must be ensured by the code that builds this object. The
 * three changedFlags values are carried through untouched. Lists, paging items and states are held
 * by reference, so changes made to those objects after construction are visible to the next
 * invoke.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "UNCHECKED_CAST")
class SearchPageLambda2(
    val onNavigateBack: () -> kotlin.Unit, val query: String, val onQueryChange: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val onSearch: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val showLoading: Boolean, val loadingState: com.obvovo.app.ui.page.dialog.LoadingDialogUIState, val userPagingItems: androidx.paging.compose.LazyPagingItems<kotlin.Any?>, val starPagingItems: androidx.paging.compose.LazyPagingItems<kotlin.Any?>, val onClearQuery: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val selectedTab: Int, val onPageChange: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val pagerState: androidx.compose.foundation.pager.PagerState, val onUserClick: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val onStarClick: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val historyList: java.util.List<kotlin.Any?>, val onHistoryItemClick: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val onRemoveHistory: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val expanded: Boolean, val onClearHistory: () -> kotlin.Unit, val pullToRefreshState: androidx.compose.material3.pulltorefresh.PullToRefreshState, val userList: java.util.List<kotlin.Any?>, val starList: java.util.List<kotlin.Any?>, val tabCount: Int, val onRegionClick: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val regionPagingItems: androidx.paging.compose.LazyPagingItems<kotlin.Any?>, val onRegionSelected: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val onRetry: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val onRefresh: () -> kotlin.Unit, val changedFlags: Int, val changedFlags1: Int, val changedFlags2: Int
) : kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Int, kotlin.Unit> {
    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) {
        searchPageContent2(onNavigateBack = onNavigateBack, query = query, onQueryChange = onQueryChange, onSearch = onSearch, showLoading = showLoading, loadingState = loadingState, userPagingItems = userPagingItems, starPagingItems = starPagingItems, onClearQuery = onClearQuery, selectedTab = selectedTab, onPageChange = onPageChange, pagerState = pagerState, onUserClick = onUserClick, onStarClick = onStarClick, historyList = historyList, onHistoryItemClick = onHistoryItemClick, onRemoveHistory = onRemoveHistory, expanded = expanded, onClearHistory = onClearHistory, pullToRefreshState = pullToRefreshState, userList = userList, starList = starList, tabCount = tabCount, onRegionClick = onRegionClick, regionPagingItems = regionPagingItems, onRegionSelected = onRegionSelected, onRetry = onRetry, onRefresh = onRefresh, changedFlags = changedFlags, changedFlags1 = changedFlags1, changedFlags2 = changedFlags2, composer = composer, changed = changed)
    }
}
