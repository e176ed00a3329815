/*
 * Shows the screen for posting selected photos and maps its callbacks to navigation. Back pops one
 * level, the user action opens the logged-in user's center, and the select action reopens the
 * photo picker. If no user is logged in, the user action does nothing.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.ui.page.postSelectPhoto.PostSelectPhotoRoute

class AppNavGraphPostSelectPhotoDestination(
    private val navController: NavHostController, private val loginUser: LoginUserInfoModel?
) {

    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {

        PostSelectPhotoRoute(backClick = {
            navController.navigateUp()
        }, toUserCenter = {
            loginUser?.let { user ->
                navController.navigateToUserCenter(user.uid) {
                    // Removes every entry above /homeV2 but keeps /homeV2 itself, so going back
                    // from the user center lands on home.
                    popUpTo("/homeV2") {
                        inclusive = false
                    }
                }
            }
        }, toSelectPhoto = {
            navController.navigateToSelectPhoto(
                1, count = it, enableCamera = false
            )
        })
    }
}
