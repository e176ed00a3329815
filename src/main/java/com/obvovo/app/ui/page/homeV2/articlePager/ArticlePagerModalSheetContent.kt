package com.obvovo.app.ui.page.homeV2.articlePager

import android.view.View
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.HomeArticle
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.ArticleItemUIState
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState
import kotlinx.coroutines.CoroutineScope

/**
 * Returns content for a Box instead of drawing anything itself. The sheet holds the comments over
 * the refreshable article pager. The transparent scrim leaves the pager undimmed while the sheet
 * is open. Parameters from padding to scope, plus modalBottomSheetState, feed ArticlePagerPageBottomSheetContent.
 * Those from isNeedLogin on feed ArticlePagerPageContent, and toLogin and padding go to both. The same
 * modalBottomSheetState drives the layout and is also handed to ArticlePagerPageBottomSheetContent.
 */
fun modalSheetContent(
    modalBottomSheetState: ModalBottomSheetState,
    padding: PaddingValues,
    commentLazyListState: LazyListState,
    commentData: LazyPagingItems<ArticleCommentInfoModel>,
    getReplyUIState: (ArticleCommentInfoModel) -> CommentReplyUIState,
    loginUser: LoginUserInfoModel?,
    toLogin: () -> Unit,
    onLikeCommentClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    inputCommentDialogV2UIState: InputCommentDialogV2UIState,
    onSendComment: () -> Unit,
    onTranslateCommentClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    toDeleteCommentClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    toReportComment: (ArticleCommentInfoModel) -> Unit,
    adView: View?,
    inputTextState: MutableState<TextFieldValue>,
    scope: CoroutineScope,
    // 传递给ArticlePagerPageContent的参数
    isNeedLogin: Boolean,
    isLogin: Boolean,
    isRefreshing: Boolean,
    onPullToRefresh: () -> Unit,
    refreshState: PullToRefreshState,
    pagerData: LazyPagingItems<HomeArticle>,
    pagerState: PagerState,
    getArticleItemUIState: (UserArticleModel) -> ArticleItemUIState,
    msgClick: () -> Unit,
    toUserCenter: (Long) -> Unit,
    likeClick: (UserArticleModel) -> Unit,
    commentClick: (UserArticleModel) -> Unit,
    shareClick: (UserArticleModel, Int) -> Unit,
    onTranslateClick: (UserArticleModel) -> Unit
): @Composable BoxScope.() -> Unit = {
    ModalBottomSheetLayout(
        sheetContent = {
            ArticlePagerPageBottomSheetContent(
                padding,
                commentLazyListState,
                commentData,
                getReplyUIState,
                loginUser,
                toLogin,
                onLikeCommentClick,
                inputCommentDialogV2UIState,
                onSendComment,
                onTranslateCommentClick,
                toDeleteCommentClick,
                toReportComment,
                adView,
                inputTextState,
                scope,
                modalBottomSheetState
            )
        },
        sheetState = modalBottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetBackgroundColor = Color.White,
        scrimColor = Color.Transparent
    ) {
        // The pager is the layout's main content, so it stays composed beneath the sheet. Every
        // argument is positional, so their order must match ArticlePagerPageContent's parameters exactly.
        ArticlePagerPageContent(
            // 用于控制下拉刷新和页面状态
            isNeedLogin,
            isLogin,
            isRefreshing,
            onPullToRefresh,
            refreshState,
            toLogin,
            padding,
            // 分页相关
            pagerData,
            pagerState,
            getArticleItemUIState,
            // 功能点击
            msgClick,
            toUserCenter,
            likeClick,
            commentClick,
            shareClick,
            onTranslateClick
        )()
    }
}
