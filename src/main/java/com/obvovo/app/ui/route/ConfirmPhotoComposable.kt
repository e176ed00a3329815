/*
 * Hosts the photo confirmation page on top of the select-photo screen. It borrows the select-photo
 * view model from that back stack entry, so confirming refreshes the same media data the select
 * screen shows and then pops back to it. Back and cancel only navigate up.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.confirmPhoto.ConfirmPhotoRoute
import com.obvovo.app.ui.page.selectPhoto.SelectPhotoViewModel

class ConfirmPhotoComposable(private val navController: NavHostController) {

    @Composable
    fun ContentWrapper(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // getBackStackEntry throws IllegalArgumentException if no select-photo entry is on the
        // stack, so this page must be reached from select photo. remember(it) keeps the lookup to
        // once per entry.
        val selectPhotoEntry = remember(it) {
            navController.getBackStackEntry("/selectPhoto/{min}/{count}/{EnableCamera}")
        }
        // Scoping the view model to the select entry returns the instance that screen already
        // holds, not a new one owned by this page.
        val myViewModel: SelectPhotoViewModel = viewModel(
            selectPhotoEntry
        )
        // Confirm pops back to the select-photo entry and keeps it on the stack (inclusive =
        // false).
        ConfirmPhotoRoute(
            backClick = {
                navController.navigateUp()
            },
            confirmClick = {
                myViewModel.refreshMediaData()
                navController.popBackStack("/selectPhoto/{min}/{count}/{EnableCamera}", false)
            },
            cancelClick = {
                navController.navigateUp()
            }
        )
    }
}
