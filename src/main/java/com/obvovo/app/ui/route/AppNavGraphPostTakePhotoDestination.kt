/*
 * Shows the screen for posting a freshly taken photo and maps its callbacks to navigation. Back
 * pops one level, and the user action opens the logged-in user's center. When loginUser is null,
 * that action does nothing.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.ui.page.postTakePhoto.PostTakePhotoRoute

class AppNavGraphPostTakePhotoDestination(
    private val navController: NavHostController, private val loginUser: LoginUserInfoModel?
) {

    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {

        PostTakePhotoRoute(onBackClick = {
            navController.navigateUp()
        }, onUserInfo = {
            loginUser?.let { user ->
                navController.navigateToUserCenter(user.uid) {
                    // Keeps /homeV2 on the stack and drops everything above it before the user
                    // center is pushed.
                    popUpTo("/homeV2") {
                        inclusive = false
                    }
                }
            }
        })
    }
}
