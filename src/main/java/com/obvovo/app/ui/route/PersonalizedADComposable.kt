/*
 * Shows the personalized ad page for its destination. The page's only callback, given as a
 * trailing lambda, pops back one entry.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.personalizedAD.PersonalizedADRoute

internal class PersonalizedADComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(it: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        PersonalizedADRoute {
            navController.navigateUp()
        }
    }
}
