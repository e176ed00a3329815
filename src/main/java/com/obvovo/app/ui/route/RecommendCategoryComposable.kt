/*
 * Hosts the recommendation-category page and links it to the home screen's recommendation feed. It
 * finds the home back stack entry and fetches the pager view model stored there under the
 * RECOMMENDATION key. After a confirm, it navigates up and asks that view model to refresh.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.homeV2.articlePager.ArticlePagerViewModel
import com.obvovo.app.ui.page.homeV2.articlePager.ViewModelFactory
import com.obvovo.app.ui.page.recommendCategory.RecommendCategoryPageRoute

class RecommendCategoryComposable(private val navController: NavHostController) {

    @Composable
    fun ContentWrapper(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // Throws IllegalArgumentException when /homeV2 is not on the back stack. It is keyed on
        // this entry, so it is looked up once.
        val homeBackEntry = remember(it) {
            navController.getBackStackEntry("/homeV2")
        }
        // Shares the recommendation pager view model owned by the home entry
        val articlePagerViewModel =
            viewModel<ArticlePagerViewModel>(
                viewModelStoreOwner = homeBackEntry,
                key = "RECOMMENDATION",
                factory = ViewModelFactory("RECOMMENDATION")
            )

        // The factory only runs if the home store has no view model under this key yet. Otherwise
        // the existing instance is reused, and because home owns it, it outlives this page and can
        // still start a refresh after navigateUp. Close leaves the feed alone.
        RecommendCategoryPageRoute(
            closeClick = { navController.navigateUp() },
            confirmClick = {
                navController.navigateUp()
                articlePagerViewModel.startRefresh()
            }
        )
    }
}
