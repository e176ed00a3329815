/*
 * Binds the blacklist page into navigation as a composable of scope and back stack entry. The
 * page's only outward event, back, pops the stack through navigateUp.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.blackList.BlackListRoute

internal class BlackListComposable(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        BlackListRoute(
            backEvent = {
                navController.navigateUp()
            },
        )
    }
}
