/*
 * Holds the test page's content as a composable lambda that hands each back stack entry to
 * AppNavGraphTestPageDestination's invoke.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object AppNavGraphComposableSingletons {
    internal var testPage: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        with(AppNavGraphTestPageDestination) { invoke(it) }
    }

}
