/*
 * Shows the user info screen backed by the same UserCenterViewModel instance as the user center
 * destination, so both screens read and write one shared view model.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obvovo.app.ui.page.userCenter.UserCenterViewModel
import com.obvovo.app.ui.page.userInfo.UserInfoRoute

class UserInfoComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {

        // getBackStackEntry throws IllegalArgumentException when no '/userCenter/{UserId}' entry
        // is on the back stack, so this screen must be reached from the user center; keying
        // remember on the current entry avoids repeating the lookup on each recomposition.
        val parentEntry = remember(it) {
            navController.getBackStackEntry("/userCenter/{UserId}")
        }
        // Shares the view model owned by the user center entry
        val userCenterViewModel: UserCenterViewModel = viewModel(parentEntry)
        // The photo picker asks for exactly one image (min 1, count 1), and the it in toEditInfo
        // is that callback's own argument.
        UserInfoRoute(
            userCenterViewModel = userCenterViewModel,
            backClick = { navController.navigateUp() },
            toEditInfo = { navController.navigateToEditInfo(it) },
            toSelectPhoto = { navController.navigateToSelectPhoto(min = 1, count = 1) }
        )
    }
}
