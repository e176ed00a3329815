/*
 * Binds the follow-and-fans list page into navigation. Back pops the stack, and a chosen entry
 * opens that person's user center.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.followAndFansList.FollowAndFansListRoute

internal class FollowAndFansListComposable(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // toUserCenter receives an item from the page and passes only its uid on to
        // navigateToUserCenter.
        FollowAndFansListRoute(
            backClick = {
                navController.navigateUp()
            },
            toUserCenter = {
                navController.navigateToUserCenter(it.uid)
            },
        )
    }
}
