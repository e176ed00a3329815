/*
 * Shows the VIP record list page for its destination. Its back click calls navigateUp, returning
 * to the previous entry on the back stack.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.vipRecordList.VipRecordListPageRoute

internal class VipRecordListComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(it: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        VipRecordListPageRoute(onBackClick = {
            navController.navigateUp()
        })
    }
}
