/*
 * Hosts the camera page and, from the route's type argument, picks where a taken photo goes next:
 * the post flow, the confirm page, or nowhere for any other value.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.takePhoto.TakePhotoRoute

class TakePhotoComposable(private val navController: NavHostController) {

    @Composable
    fun ContentWrapper(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // Falls back to TakePhotoTypeTake when the key is absent. If arguments itself is null,
        // type is null and a shot navigates nowhere.
        val type = it.arguments?.getString("type", "TakePhotoTypeTake")
        TakePhotoRoute(
            backClick = {
                navController.navigateUp()
            },
            onTakePhotoClick = {
                if (type == "TakePhotoTypePost") {
                    // Here it is the lambda's own value from onTakePhotoClick, which shadows the
                    // back stack entry parameter.
                    navController.navigateToPostTakePhoto(it)
                } else if (type == "TakePhotoTypeTake") {
                    navController.navigateToConfirmPhoto(it)
                }
            },
            toSelectPhoto = {
                navController.navigateToSelectPhoto(1, 9, false)
            }
        )
    }
}
