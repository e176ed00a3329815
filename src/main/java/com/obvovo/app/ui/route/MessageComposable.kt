/*
 * Maps the message hub's callbacks to navigation. Each message category goes to a fixed route
 * string, a conversation tap forwards its argument, and the user center callback opens the app's
 * own user center with no id.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obvovo.app.ui.page.message.MessageRoute

class MessageComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {

        // Inside onNavigateToConversation, it is that lambda's own argument and not the
        // NavBackStackEntry parameter; the route strings must match destinations in the graph or
        // navigate throws.
        MessageRoute(
            onBack = { navController.navigateUp() },
            onNavigateToLikeMsg = { navController.navigate("/likeMsg") },
            onNavigateToCommentMsg = { navController.navigate("/commentMsg") },
            onNavigateToNotificationMsg = { navController.navigate("/notificationMsg") },
            onNavigateToConversation = { navController.navigateToConversation(it) },
            onNavigateToUserCenter = {
                navController.navigateToAppUserCenter()
            }
        )
    }
}
