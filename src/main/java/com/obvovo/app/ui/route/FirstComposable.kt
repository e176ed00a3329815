/*
 * Hosts the first screen and maps its callbacks to navigation. The agreement link opens a web
 * view, and either home route replaces this screen.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.first.FirstRoute

internal class FirstComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        FirstRoute(
            agreeClick = { navController.navigateToWebView(it) },
            toHome = {
                navController.navigate("/homeV2") {
                    // The inclusive pop removes /first from the back stack, so pressing Back from
                    // home does not return here. The children-mode branch below does the same.
                    popUpTo("/first") { inclusive = true }
                }
            },
            toChildrenHome = {
                navController.navigate("/childrenModeHome") {
                    popUpTo("/first") { inclusive = true }
                }
            }
        )
    }
}
