/*
 * Binds the search page into navigation. Back pops the stack, a user result opens that user's
 * center, the service entry opens the app's own center, and an article result opens the article
 * list.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.search.SearchRoute

internal class SearchComposable(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // An article is wrapped in a one-item list and opened at index 0, the only valid index, so
        // the starting item is that article.
        SearchRoute(
            backClick = {
                navController.navigateUp()
            },
            toUserCenter = {
                navController.navigateToUserCenter(it)
            },
            toArticle = {
                navController.navigateToUserArticleList(mutableListOf(it), 0, false)
            },
            toAppService = {
                navController.navigateToAppUserCenter()
            },
        )
    }
}
