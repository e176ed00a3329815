/*
 * Routes the VIP info page's actions. Back pops the page, the record list opens as a fixed route,
 * and both agreement links open in the web view.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.vip.VipInfoPageRoute

internal class VipInfoComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(it: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The two agreement callbacks behave the same way; each hands its URL directly to the web
        // view destination.
        VipInfoPageRoute(
            onBackClick = { navController.navigateUp() },
            toRecordList = { navController.navigate("/vipRecordList") },
            toUserVipAgreement = { navController.navigateToWebView(it) },
            toUserCoinAgreement = { url ->
                navController.navigateToWebView(url)
            }
        )
    }
}
