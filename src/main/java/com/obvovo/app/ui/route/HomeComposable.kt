/*
 * Wires the home page's nine callbacks to navigation. Message, search and comment push fixed
 * string routes, while the camera, report, picture, agreement and user callbacks pass a value on
 * to a navigate helper. The logged-in user is fixed at construction, so the Mine entry acts on the
 * object given then, and a later login is seen only by a new instance.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.ui.page.home.HomeRoute

internal class HomeComposable(
    private val navController: NavHostController,
    private val loginUser: LoginUserInfoModel?,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // toUser may receive null. It opens the user center only when a user is present and
        // otherwise does nothing.
        HomeRoute(
            toUser = {
                it?.let { user -> navController.navigateToUserCenter(user.uid) }
            },
            toMsg = {
                navController.navigate(route = "/message")
            },
            toMine = {
                navigateToLoginUserCenter(loginUser, navController)
            },
            toSearch = {
                navController.navigate(route = "/search")
            },
            toCamera = {
                navController.navigateToTakePhoto("TakePhotoTypePost")
            },
            toComment = {
                navController.navigate(route = "/comment")
            },
            toReport = {
                navController.navigateToReportArticle(it)
            },
            toPictureView = {
                navController.navigateToPhotoView(it)
            },
            toAgree = {
                navController.navigateToWebView(it)
            },
        )
    }

    /**
     * Opens the center for the constructor's user. With a null user the tap is ignored, and no
     * other screen is opened from here.
     */
    private fun navigateToLoginUserCenter(
        user: LoginUserInfoModel?,
        navController: NavHostController,
    ) {
        if (user != null) {
            navController.navigateToUserCenter(user.uid)
        }
    }
}
