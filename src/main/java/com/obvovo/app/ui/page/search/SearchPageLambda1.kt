/*
 * Captures the arguments of one call to searchPageContent1 and replays them when invoked as a
 * (Composer, Int) -> Unit function. Every captured property is forwarded by name, and only the
 * composer and changed values come from the caller. A repeated call therefore reuses the same
 * paging items, pager state and callbacks.
 */
package com.obvovo.app.ui.page.search

/**
 * Both changedFlags values are passed through unchanged. Callbacks take Any?, so this class places
 * no type limits on what reaches them.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "UNCHECKED_CAST")
class SearchPageLambda1(
    val modifier: androidx.compose.ui.Modifier, val userPagingItems: androidx.paging.compose.LazyPagingItems<kotlin.Any?>, val starPagingItems: androidx.paging.compose.LazyPagingItems<kotlin.Any?>, val selectedTab: Int, val onTabSelected: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val pagerState: androidx.compose.foundation.pager.PagerState, val onUserClick: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val onStarClick: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val onRetry: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>, val changedFlags: Int, val changedFlags1: Int
) : kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Int, kotlin.Unit> {
    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) {
        searchPageContent1(modifier = modifier, userPagingItems = userPagingItems, starPagingItems = starPagingItems, selectedTab = selectedTab, onTabSelected = onTabSelected, pagerState = pagerState, onUserClick = onUserClick, onStarClick = onStarClick, onRetry = onRetry, changedFlags = changedFlags, changedFlags1 = changedFlags1, composer = composer, changed = changed)
    }
}
