/*
 * Shows the edit info screen and borrows the user info screen's view model. It seeds the edit view
 * model from that data, and after the trailing callback it refreshes the shared data before going
 * back.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.editInfo.EditInfoRoute
import com.obvovo.app.ui.page.editInfo.EditInfoViewModel
import com.obvovo.app.ui.page.userInfo.UserInfoViewModel

internal class EditInfoComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(it: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // shares the view model of the user info screen
        val userInfoViewModel =
            viewModel<UserInfoViewModel>(viewModelStoreOwner = remember(backStackEntry) {
                // The lookup is remembered per backStackEntry. getBackStackEntry throws if
                // /userInfo is not on the back stack, so this destination must be reached from it.
                navController.getBackStackEntry("/userInfo")
            })
        val editInfoViewModel =
            viewModel<EditInfoViewModel>()
        // This runs on every recomposition, copying the current user info into the edit view model
        // each time.
        editInfoViewModel.setUserInfo(userInfoViewModel.userInfo.value)
        EditInfoRoute(editInfoViewModel = editInfoViewModel, onBack = {
            navController.navigateUp()
        }) {
            // Reloading here lets the user info screen show fresh data once navigateUp returns to
            // it.
            userInfoViewModel.getUserInfo()
            navController.navigateUp()
        }
    }
}
