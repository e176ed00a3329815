/*
 * Binds the close-account screen to navigation. Back pops one entry, and links open through
 * navigateToWebView. onBackToHome pops every entry above "/homeV2" but keeps that entry, and it
 * does not save the state of the popped screens.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.closeAccount.CloseAccountRoute

internal class CloseAccountComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        CloseAccountRoute(
            onBack = { navController.navigateUp() },
            onNavigateToWebView = { navController.navigateToWebView(it) },
            onBackToHome = { navController.popBackStack("/homeV2", inclusive = false, saveState = false) }
        )
    }
}
