/*
 * Connects the feedback screen to navigation. Back pops this entry, and choosing photos opens the
 * picker with whatever limit the feedback screen passes in.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.feedback.FeedbackRoute

internal class FeedbackComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // maxCount comes from the page and is passed unchanged as the picker's count.
        FeedbackRoute(
            backClick = { navController.navigateUp() },
            toSelectPhoto = { maxCount ->
                navController.navigateToSelectPhoto(count = maxCount)
            }
        )
    }
}
