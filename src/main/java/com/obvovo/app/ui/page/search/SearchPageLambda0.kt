/*
 * Captures the arguments of one call to searchPageContent0 so that call can be repeated later as a
 * plain (Composer, Int) -> Unit function. Each constructor value is stored as a property. invoke
 * passes all of them back by name, together with the composer and changed values it receives, so
 * every repeat sees the values fixed when this object was built.
 */
package com.obvovo.app.ui.page.search

/**
 * The three changedFlags values are carried through untouched. Only composer and changed come from
 * whoever calls invoke. Lists and paging items are held by reference, so later changes to those
 * objects show up in the next call.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "UNCHECKED_CAST")
class SearchPageLambda0(
    val paddingValues: androidx.compose.foundation.layout.PaddingValues, val modifier: androidx.compose.ui.Modifier, val historyList: java.util.List<kotlin.Any?>, val onQueryChange: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val onSearch: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val expanded: Boolean, val onRefresh: () -> kotlin.Unit, val pullToRefreshState: androidx.compose.material3.pulltorefresh.PullToRefreshState, val userList: java.util.List<kotlin.Any?>, val starList: java.util.List<kotlin.Any?>, val selectedTab: Int, val onTabSelected: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val pagingItems: androidx.paging.compose.LazyPagingItems<kotlin.Any?>, val onUserClick: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val onStarClick: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val onBack: () -> kotlin.Unit, val changedFlags: Int, val changedFlags1: Int, val changedFlags2: Int
) : kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Int, kotlin.Unit> {
    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) {
        searchPageContent0(paddingValues = paddingValues, modifier = modifier, historyList = historyList, onQueryChange = onQueryChange, onSearch = onSearch, expanded = expanded, onRefresh = onRefresh, pullToRefreshState = pullToRefreshState, userList = userList, starList = starList, selectedTab = selectedTab, onTabSelected = onTabSelected, pagingItems = pagingItems, onUserClick = onUserClick, onStarClick = onStarClick, onBack = onBack, changedFlags = changedFlags, changedFlags1 = changedFlags1, changedFlags2 = changedFlags2, composer = composer, changed = changed)
    }
}
