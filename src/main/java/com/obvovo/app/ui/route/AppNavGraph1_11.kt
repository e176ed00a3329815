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

internal class AppNavGraph1_11(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The view model is shared with the user center screen's back stack entry.
        val parentEntry = remember(backStackEntry) {
            // getBackStackEntry throws when "/userCenter/{UserId}" is not on the back stack, so
            // settings must be opened from the user center. The remember key repeats the lookup
            // only for a new entry.
            navController.getBackStackEntry("/userCenter/{UserId}")
        }
        val userCenterViewModel = viewModel<UserCenterViewModel>(parentEntry)
        SettingRoute(
            viewModel = userCenterViewModel,
            onBack = { navController.navigateUp() },
            onNavigateToAccount = { navController.navigate("/account") },
            onNavigateToNotificationSettings = { navController.navigate("/notificationSettings") },
            onNavigateToPrivacySettings = { navController.navigate("/privacySettings") },
            onNavigateToFeedback = { navController.navigate("/feedback") },
            onNavigateToPermissionSettings = { navController.navigate("/permissionSettings") },
            onNavigateToInformationSharingList = {
                val url = Config.initParamsModel?.agreement?.informationSharingList
                    ?: "https://api.app.example/page/system/information_sharing_list.html"
                navController.navigateToWebView(url)
            },
            onNavigateToAboutApp = { navController.navigate("/aboutApp") },
            onBackToHome = { navController.popBackStack("/homeV2", inclusive = false, saveState = false) },
            onNavigateToChildrenMode = { navController.navigate("/childrenMode") }
        )
    }
}
