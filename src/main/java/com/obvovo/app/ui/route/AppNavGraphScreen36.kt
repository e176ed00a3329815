package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.vip.VipInfoPageRoute

internal class AppNavGraphScreen36(private val navController: NavHostController) {
    @Composable
    operator fun invoke(it: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        VipInfoPageRoute(
            onBack = { navController.navigateUp() },
            onVipRecordListClick = { navController.navigate("/vipRecordList") },
            onAddPhotoClick = { navController.navigateToWebView(it) },
            onUseVipPhotoClick = { url ->
                navController.navigateToWebView(url)
            }
        )
    }
}
