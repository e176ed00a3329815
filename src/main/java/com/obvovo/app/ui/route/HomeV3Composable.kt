/*
 * Wires each action of the third home page to one navigation call. The controller is the only
 * state involved, and it is used only when a callback fires, not during composition.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obvovo.app.ui.page.homeV3.HomeV3PageRoute

/**
 * Holds only the NavHostController, so this destination can be rebuilt at any time without losing
 * anything.
 */
class HomeV3Composable(
    private val navController: NavHostController
) {
    /**
     * The nav graph calls this for the destination. Because the entry is the view model owner, the
     * page's view models live until this entry is popped. The camera action passes
     * TakePhotoTypePost, which is the same string the take-photo destination compares its type
     * argument against.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // The back stack entry itself goes in as viewModelStoreOwner. Several targets are fixed route
        // strings that must match routes registered in the nav graph, otherwise navigate throws.
        HomeV3PageRoute(
            viewModelStoreOwner = it,
            toUserCenter = { userId -> navController.navigateToUserCenter(userId) },
            toMessage = { navController.navigate("/message") },
            toAgree = { link -> navController.navigateToWebView(link) },
            toSearch = { navController.navigate("/search") },
            toCamera = { navController.navigateToTakePhoto("TakePhotoTypePost") },
            toReport = { article -> navController.navigateToReportArticle(article) },
            toRecommendCategory = { navController.navigate("/recommendCategoryRoute") },
            toVip = { navController.navigateToVipInfo(0) },
            toAppService = { navController.navigateToAppUserCenter() },
            toReportComment = { navController.navigateToReportComment(it) }
        )
    }
}
