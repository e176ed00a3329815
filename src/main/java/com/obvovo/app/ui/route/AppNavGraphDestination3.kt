package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obvovo.app.ui.page.homeV3.HomeV3PageRoute

class AppNavGraphDestination3(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // The back stack entry itself goes in as homeViewModel. Several targets are fixed route
        // strings that must match routes registered in the nav graph, otherwise navigate throws.
        HomeV3PageRoute(
            homeViewModel = it,
            onNavigateToUserCenter = { userId -> navigateToUserCenter(navController, userId) },
            onNavigateToMessage = { navController.navigate("/message") },
            onNavigateToWebView = { link -> navigateToWebView(navController, link) },
            onNavigateToSearch = { navController.navigate("/search") },
            onNavigateToTakePhoto = { navigateToTakePhoto(navController, "TakePhotoTypePost") },
            onNavigateReport = { article -> navigateToReportArticle(navController, article) },
            onNavigateToRecommendCategory = { navController.navigate("/recommendCategoryRoute") },
            onNavigateToVipInfo = { navigateToVipInfo(navController, 0) },
            onNavigateTabUserCenter = { navigateToAppUserCenter(navController) },
            onReportArticleComment = { navigateToReportComment(navController, it) }
        )
    }
}
