package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.userCenter.UserCenterRoute
import com.obvovo.app.utils.AppConst

/**
 * User center screen. Every action here only navigates. The screen itself supplies the user,
 * article list and index values.
 */
internal class AppNavGraph1_10(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        UserCenterRoute(
            onBack = { navController.navigateUp() },
            onNavigateToSetting = { navController.navigate("/setting") },
            onNavigateToUserInfo = { navController.navigate("/userInfo") },
            onNavigateToFansList = { navController.navigateToFansList() },
            onNavigateToFollowList = { navController.navigateToFollowList() },
            onNavigateToReportUser = { navController.navigateToReportUser(it) },
            onNavigateToPhotoView = { navController.navigateToPhotoView(it) },
            onNavigateToArticleList = { articleList, index ->
                navController.navigateToUserArticleList(articleList, index, true)
            },
            onNavigateToConversation = {
                navController.navigateToConversation(AppConst.getConversationIdByUserId(it.uid))
            },
            onNavigateToVipInfo = { navController.navigateToVipInfo(it) }
        )
    }
}
