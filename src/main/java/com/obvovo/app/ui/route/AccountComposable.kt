/*
 * Builds the account screen destination: it hands the screen the user center's view model and
 * links its close-account and back actions to the navigation controller.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.account.AccountRoute
import com.obvovo.app.ui.page.userCenter.UserCenterViewModel

internal class AccountComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The view model is shared with the user center screen's back stack entry.
        val parentEntry = remember(backStackEntry) {
            // getBackStackEntry throws if no user center entry is on the back stack, so this
            // screen must be reached through it. Keying remember on backStackEntry means the
            // lookup only runs again when the entry changes.
            navController.getBackStackEntry("/userCenter/{UserId}")
        }
        // Scoping to parentEntry returns the instance already stored there, so both screens read
        // the same state while that entry stays on the stack.
        val userCenterViewModel = viewModel<UserCenterViewModel>(parentEntry)
        AccountRoute(
            userCenterViewModel = userCenterViewModel,
            closeAccountClick = { navController.navigate("/closeAccount") },
            backClick = { navController.navigateUp() }
        )
    }
}
