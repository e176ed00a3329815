/*
 * Shows the comment page for a route entry without reading any of the entry's arguments. The page
 * decides when it is finished, and finishing is the only navigation action wired here.
 */
package com.obvovo.app.ui.route

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.comment.CommentRoute

internal class CommentComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // Back pops one entry, returning to whichever screen opened comments.
        CommentRoute(
            onFinishPage = {
                navController.navigateUp()
            },
        )

    }
}
