package com.obvovo.app.ui.page.userArticleList

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.page.dialog.CommentDialog
import com.obvovo.app.ui.page.dialog.CommentDialogUIState
import com.obvovo.app.ui.page.dialog.InputCommentDialog
import com.obvovo.app.ui.page.dialog.InputCommentDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.ShareDialog
import com.obvovo.app.ui.page.dialog.ShareDialogUIState

/**
 * Content of [UserArticleListPage]: the vertical article pager with the comment, comment input,
 * share and loading dialogs drawn over it.
 */
internal fun articleListContent(
    pagerState: PagerState,
    commentDialogUIState: CommentDialogUIState,
    inputCommentDialogUIState: InputCommentDialogUIState,
    shareDialogUIState: ShareDialogUIState,
    loadingDialogUIState: LoadingDialogUIState,
    articleList: List<UserArticleModel>,
    avatarClick: (Int) -> Unit,
    likeClick: (Int) -> Unit,
    commentClick: (Int) -> Unit,
    shareClick: (Int, Int) -> Unit,
    pictureClick: (Int, Int) -> Unit,
    toWechatFriends: (UserArticleModel, Int) -> Unit,
    toWechatMoments: (UserArticleModel, Int) -> Unit,
    toReport: (UserArticleModel) -> Unit,
    toDeleteArticle: (UserArticleModel) -> Unit,
): @Composable BoxScope.() -> Unit = {
    // 垂直分页器，每页一条动态
    VerticalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        pageContent = UserArticlePagerPage(
            articleList,
            avatarClick,
            likeClick,
            commentClick,
            shareClick,
            pictureClick,
            pagerState
        )
    )
    // 评论弹窗
    CommentDialog(commentDialogUIState)
    // 输入评论
    InputCommentDialog(inputCommentDialogUIState)
    // 转发动态: every option acts on the article the sheet was opened for, and does nothing while
    // that is null.
    ShareDialog(
        shareDialogUIState,
        toWechatFriend = {
            shareDialogUIState.articleModel?.let { toWechatFriends(it, shareDialogUIState.pictureIndex) }
        },
        toWechatMoments = {
            shareDialogUIState.articleModel?.let { toWechatMoments(it, shareDialogUIState.pictureIndex) }
        },
        toReport = {
            shareDialogUIState.articleModel?.let { toReport(it) }
        },
        toDelete = {
            shareDialogUIState.articleModel?.let { toDeleteArticle(it) }
        },
        // This list has no download flow, so the save option does nothing here.
        toSaveVideo = {}
    )
    // Loading
    LoadingDialog(loadingDialogUIState)
}
