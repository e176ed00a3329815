package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.permissionManage.PermissionManageRoute

internal class PermissionManageComposable(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The page supplies the URL for toAgreement, and it is passed to navigateToWebView
        // unchanged. Back pops the stack with navigateUp.
        PermissionManageRoute(
            backClick = {
                navController.navigateUp()
            },
            toAgreement = {
                navController.navigateToWebView(it)
            }
        )
    }
}
