/*
 * Binds the follow list page into navigation as a composable of scope and back stack entry. The
 * page's one event, back, pops the stack through navigateUp.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.followList.FollowListRoute

internal class FollowListComposable(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        FollowListRoute(
            backEvent = {
                navController.navigateUp()
            },
        )
    }
}
