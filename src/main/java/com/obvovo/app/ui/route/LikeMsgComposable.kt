package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obvovo.app.ui.page.likeMsg.LikeMsgRoute

import kotlin.collections.listOf

class LikeMsgComposable (
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {
        // A liked article opens the article list with a one-item list, so index 0 always
        // points at that article, not marked as coming from a user center.
        LikeMsgRoute(
            backClick = { navController.navigateUp() },
            toContentDetails = { articleModel ->
                navController.navigateToUserArticleList(
                    articleList = listOf(articleModel),
                    index = 0,
                    fromUserCenter = false
                )
            },
            toUserCenter = { userId ->
                navController.navigateToUserCenter(userId)
            }
        )
    }
}
