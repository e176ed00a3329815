/*
 * Hosts the children-mode home page in the navigation graph and sends its close request to the
 * children-mode password screen instead of simply leaving.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.childrenModeHome.ChildrenModeHomePageRoute

class ChildrenModeHomeComposable(private val navController: NavHostController) {

    @Composable
    fun ContentWrapper(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        ChildrenModeHomePageRoute(
            onClose = {
                navController.navigateToChildrenModePassword(2)
            }
        )
    }
}
