/*
 * Binds the privacy settings page into navigation. Back pops the stack, and the blacklist and
 * personalized ad entries push fixed string routes.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.privacySettings.PrivacySettingsRoute

internal class PrivacySettingsComposable(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // These route strings must match the routes the blacklist and ad screens are registered
        // under in the nav graph. Otherwise navigate throws for an unknown route.
        PrivacySettingsRoute(
            backEvent = {
                navController.navigateUp()
            },
            blackListPageEvent = {
                navController.navigate(route = "/blackList")
            },
            personalizedADPageEvent = {
                navController.navigate(route = "/personalizedADRoute")
            }
        )
    }
}
