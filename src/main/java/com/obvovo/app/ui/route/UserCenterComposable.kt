/*
 * Turns the user center page's actions into navigation calls. Settings and user info are pushed
 * above this entry. Those two destinations then look this entry up by "/userCenter/{UserId}" to
 * share its view model, so they must be opened from here.
 */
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
internal class UserCenterComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Article taps pass true to mark the list as coming from a user center, whereas the
        // like-message path passes false. A conversation opens with the id that AppConst derives
        // from the user's uid. VIP purchase forwards the page's own value instead of a fixed 0.
        UserCenterRoute(
            backClick = { navController.navigateUp() },
            settingClick = { navController.navigate("/setting") },
            toUserInfo = { navController.navigate("/userInfo") },
            toFansList = { navController.navigateToFansList() },
            toFollowList = { navController.navigateToFollowList() },
            toReport = { navController.navigateToReportUser(it) },
            toPhotoView = { navController.navigateToPhotoView(it) },
            toArticleList = { articleList, index ->
                navController.navigateToUserArticleList(articleList, index, true)
            },
            toConversation = {
                navController.navigateToConversation(AppConst.getConversationIdByUserId(it.uid))
            },
            toBuyVip = { navController.navigateToVipInfo(it) }
        )
    }
}
