/*
 * Binds the comment-message screen's callbacks to navigation: back pops the stack, a comment tap
 * opens the article list, and an author tap opens that user's center.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.obvovo.app.ui.page.commentMsg.CommentMsgRoute

import kotlin.collections.listOf

class CommentMsgComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope,it: NavBackStackEntry) {
        CommentMsgRoute(
            onBack = { navController.navigateUp() },
            onNavigateToComment = { articleModel, articleCommentId ->
                articleModel.commentId = articleCommentId
                navController.navigateToUserArticleList(
                    articleList = listOf(articleModel),
                    index = 0,
                    fromUserCenter = false
                )
            },
            onNavigateToUserCenter = { userId ->
                navController.navigateToUserCenter(userId)
            }
        )
    }
}
