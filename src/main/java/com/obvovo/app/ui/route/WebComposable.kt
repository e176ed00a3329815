/*
 * Shows the web page screen and maps its back action to navigateUp, which pops this destination
 * and returns to the screen that opened it.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obvovo.app.ui.page.web.WebRoute

class WebComposable (
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {
        WebRoute(
            backClick = {
                navController.navigateUp()
            }
        )
    }
}
