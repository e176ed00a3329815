/*
 * Lays out the home feed: a full-size Box that handles pull-to-refresh holds a vertical pager of
 * articles, with the refresh indicator pinned top-centre, and the comment, comment-input, share
 * and loading dialogs are drawn after it. Each page's callbacks are wrapped so the caller receives
 * the page index, plus the picture index for picture and share taps; the comment callback instead
 * receives that article's contentCode. Share options read the article and picture index kept in
 * ShareDialogUIState, so that state must hold an article before an option acts. Pages are looked
 * up as articleList[index], so the pager's page count has to stay within the list's size.
 */
package com.obvovo.app.ui.page.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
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
 * @Description: [HomePage]页面的内容区域
 */
@Composable
fun BoxScope.HomePageContent(
    pagerRefreshState: PullRefreshState,
    commentDialogUIState: CommentDialogUIState,
    inputCommentDialogUIState: InputCommentDialogUIState,
    shareDialogUIState: ShareDialogUIState,
    loadingDialogUIState: LoadingDialogUIState,
    pagerState: PagerState,
    isRefreshing: Boolean,
    articleList: List<UserArticleModel>,
    avatarClick: (Int) -> Unit,
    likeClick: (Int) -> Unit,
    shareClick: (articleIndex: Int, pictureIndex: Int) -> Unit,
    msgClick: (Int) -> Unit,
    userClick: (Int) -> Unit,
    unreadMsgCount: Int,
    fansNewAddCount: Int,
    pictureClick: (articleIndex: Int, pictureIndex: Int) -> Unit,
    commentClick: (userID: String) -> Unit,
    toWechatFriends: (articleModel: UserArticleModel, pictureIndex: Int) -> Unit,
    toWechatMoments: (articleModel: UserArticleModel, pictureIndex: Int) -> Unit,
    toReport: (articleModel: UserArticleModel) -> Unit,
    toDeleteArticle: (articleModel: UserArticleModel) -> Unit
) {
    // 总布局，作为PullRefreshIndicator的父布局
    Box(modifier = Modifier
            .fillMaxSize()
            .pullRefresh(state = pagerRefreshState)
    ) {
        // 垂直分页器，显示文章列表
        VerticalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { index: Int ->
            PagerItem(
                model = articleList[index],
                avatarClick = { avatarClick(index) },
                likeClick = { likeClick(index) },
                shareClick = { pictureIndex -> shareClick(index, pictureIndex) },
                msgClick = { msgClick(index) },
                userClick = { userClick(index) },
                unreadMsgCount = unreadMsgCount,
                fansNewAddCount = fansNewAddCount,
                onPictureClick = { pictureIndex -> pictureClick(index, pictureIndex) },
                pagerState = pagerState,
                page = index,
                commentClick = { commentClick(articleList[index].contentCode) }
            )
        }
        // 下拉刷新时的指示器
        PullRefreshIndicator(
            isRefreshing,
            pagerRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
    // 评论弹窗
    CommentDialog(commentDialogUIState)
    // 输入评论
    InputCommentDialog(inputCommentDialogUIState)
    // 转发文章
    ShareDialog(
        shareDialogUIState,
        toWechatFriend = {
            shareDialogUIState.articleModel?.let {
                // If the share state holds no article the tap does nothing; otherwise the stored
                // article and its stored picture index go to the friends handler.
                toWechatFriends(it, shareDialogUIState.pictureIndex)
            }
        },
        toWechatMoments = {
            shareDialogUIState.articleModel?.let {
                // Same as the friends option, but routed to the moments handler, again with the
                // picture index kept in the share state.
                toWechatMoments(it, shareDialogUIState.pictureIndex)
            }
        },
        toReport = {
            shareDialogUIState.articleModel?.let {
                // Reporting needs only the article, so the stored picture index is not passed on
                // here.
                toReport(it)
            }
        },
        toDelete = {
            shareDialogUIState.articleModel?.let {
                // Deletion likewise passes just the article and is ignored while the share state
                // holds none.
                toDeleteArticle(it)
            }
        },
        // The legacy home has no download flow, so the save option does nothing here.
        toSaveVideo = {}
    )
    // 显示Loading动画
    LoadingDialog(loadingDialogUIState)
}
