/*
 * Shows the children mode password page and turns its three callbacks into navigation. Back pops
 * one entry. Opening children mode replaces the main home with the children home, and closing it
 * does the reverse.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.childrenModePassword.ChildrenModePasswordPageRoute

internal class ChildrenModePasswordComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(it: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ChildrenModePasswordPageRoute(onBackClick = {
            navController.navigateUp()
        }, onOpenChildrenMode = {
            navController.navigate("/childrenModeHome") {
                // Inclusive pop removes /homeV2 and everything above it, so back from the children
                // home cannot reach the main home.
                popUpTo("/homeV2") {
                    inclusive = true
                }
            }
        }, onCloseChildrenMode = {
            navController.navigate("/homeV2") {
                // Mirrors the open path: the children home and everything above it are cleared
                // before /homeV2 is shown.
                popUpTo("/childrenModeHome") {
                    inclusive = true
                }
            }
        })
    }
}
