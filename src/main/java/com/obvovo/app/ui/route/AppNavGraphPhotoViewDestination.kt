/*
 * Shows the photo viewer for a back stack entry, and its back action pops one level off the
 * navigation stack.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.photoView.PhotoViewRoute

class AppNavGraphPhotoViewDestination(private val navController: NavHostController) {

    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        PhotoViewRoute(backClick = {
            navController.navigateUp()
        })
    }
}
