/*
 * Shows the settings screen with the user center's shared view model and turns each menu callback
 * into a navigation call. Most callbacks open a fixed route. The information-sharing entry opens a
 * web view, using the address from the loaded config when there is one, and logout pops back to
 * the home route.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obvovo.app.ui.page.setting.SettingRoute
import com.obvovo.app.ui.page.userCenter.UserCenterViewModel
import com.obvovo.app.utils.Config

internal class SettingComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The view model is shared with the user center screen's back stack entry.
        val parentEntry = remember(backStackEntry) {
            // This throws if the user center route is not on the back stack. Keying remember on
            // backStackEntry limits the lookup to once per entry.
            navController.getBackStackEntry("/userCenter/{UserId}")
        }
        // This is the same instance the user center and account screens use, because each scopes
        // it to this parent entry.
        val userCenterViewModel = viewModel<UserCenterViewModel>(parentEntry)
        // Logout pops every entry above /homeV2 but keeps home itself (inclusive false) and
        // discards the popped screens' saved state (saveState false). The information link uses a
        // built-in fallback page when the config, its agreement or the list address is null.
        SettingRoute(
            userCenterViewModel = userCenterViewModel,
            backClick = { navController.navigateUp() },
            accountClick = { navController.navigate("/account") },
            notificationClick = { navController.navigate("/notificationSettings") },
            privacyClick = { navController.navigate("/privacySettings") },
            feedback = { navController.navigate("/feedback") },
            permissionClick = { navController.navigate("/permissionSettings") },
            informationClick = {
                val url = Config.initParamsModel?.agreement?.informationSharingList
                    ?: "https://api.app.example/page/system/information_sharing_list.html"
                navController.navigateToWebView(url)
            },
            aboutClick = { navController.navigate("/aboutApp") },
            logoutClick = { navController.popBackStack("/homeV2", inclusive = false, saveState = false) },
            childrenModeClick = { navController.navigate("/childrenMode") }
        )
    }
}
