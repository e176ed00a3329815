/*
 * Shows the children mode page for its navigation destination. Back pops one entry. The open
 * action goes to the children mode password screen, with an integer argument chosen by whether a
 * password is already stored in Config.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.childrenMode.ChildrenModePageRoute
import com.obvovo.app.utils.Config

internal class ChildrenModeComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(it: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ChildrenModePageRoute(onBackClick = {
            navController.navigateUp()
        }, openClick = {
            if (Config.childrenModePassword.isEmpty()) {
                // 0 is sent when Config holds an empty children mode password, meaning none is
                // stored yet.
                navController.navigateToChildrenModePassword(0)
            } else {
                // 1 is sent once any non-empty password exists.
                navController.navigateToChildrenModePassword(1)
            }
        })
    }
}
