/*
 * Paints the system bars white on entering composition, then renders PermissionManagePage with the
 * back and agreement callbacks passed through unchanged.
 */
package com.obvovo.app.ui.page.permissionManage

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun PermissionManageRoute(
    model: PermissionManageViewModel = viewModel(),
    backClick: () -> Unit,
    toAgreement: (String) -> Unit
) {

    val systemUiController = rememberSystemUiController()
    // The key is a constant, so this runs once on entry, not on each recomposition.
    LaunchedEffect(true) {
        // Passing true requests dark status bar icons, so they stay readable on white.
        systemUiController.setStatusBarColor(Color.White, true)
        systemUiController.setNavigationBarColor(Color.White)
    }

    PermissionManagePage(backClick, toAgreement)
}
