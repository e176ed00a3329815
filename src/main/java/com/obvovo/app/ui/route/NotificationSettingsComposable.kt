/*
 * Shows the notification settings screen, whose only action is back, which moves one level up the
 * navigation stack.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.notificationSettings.NotificationSettingsRoute

internal class NotificationSettingsComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // navigateUp returns false and leaves the screen in place when there is no destination to
        // go up to.
        NotificationSettingsRoute(
            backClick = { navController.navigateUp() }
        )
    }
}
