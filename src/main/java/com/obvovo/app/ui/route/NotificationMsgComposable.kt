/*
 * Connects the notification list to navigation: back pops the stack, and tapping a message opens
 * its link in the web view.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obvovo.app.ui.page.notificationMsg.NotificationMsgRoute

class NotificationMsgComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {
        NotificationMsgRoute(
            backClick = { navController.navigateUp() },
            onMsgClick = { 
                it.link?.let { url ->
                    navController.navigateToWebView(url)
                }
            }
        )
    }
}
