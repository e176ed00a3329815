/*
 * Wires the report screen to navigation and forwards its photo-picker request along with the count
 * it supplies.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obvovo.app.ui.page.report.ReportRoute

class ReportComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {
        ReportRoute(
            backClick = { navController.navigateUp() },
            toSelectPhoto = { navController.navigateToSelectPhoto(count = it) }
        )
    }
}
