/*
 * Shows the test page for any back stack entry, without using the entry or the animation scope.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.obvovo.app.ui.page.test.TestPageRoute

object AppNavGraphTestPageDestination {

    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        TestPageRoute()
    }
}
