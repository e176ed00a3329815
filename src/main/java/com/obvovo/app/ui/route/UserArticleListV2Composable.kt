/*
 * Connects the user article list page to navigation. Back pops the list, and the report, profile
 * and VIP actions each push their destination on top of it.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.userArticleListV2.UserArticleListV2Route

/**
 * Holds only the controller; neither the scope nor the entry is read, so no per-entry state is
 * involved.
 */
internal class UserArticleListV2Composable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(it: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Article taps open the report-article route and profile taps open that user's centre; VIP
        // registration always passes 0.
        UserArticleListV2Route(
            onBackClick = {
                navController.navigateUp()
            },
            toReport = {
                navController.navigateToReportArticle(it)
            },
            toUserCenter = {
                navController.navigateToUserCenter(it)
            },
            toVip = {
                navController.navigateToVipInfo(0)
            }
        )
    }
}
