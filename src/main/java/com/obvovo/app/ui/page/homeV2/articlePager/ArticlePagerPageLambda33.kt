/*
 * Bundles every argument for articlePagerPageLambda33 into one object that can be called as a
 * function of a Composer and an int. The constructor captures the refresh and paging state, the
 * pager, the bottom sheet, the comment list and input dialog state, the ad view and all callbacks.
 * invoke adds only its own two arguments and passes the whole set on unchanged. The four changed
 * values are stored as given and forwarded after adView, ahead of the Composer and int.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import android.view.View
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composer
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.ArticleInfoModel
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState

/**
 * Every property is read-only and fixed at construction, so passing different state or callbacks
 * needs a new instance.
 */
class ArticlePagerPageLambda33(
    val isRefreshing: Boolean,
    val articles: LazyPagingItems<ArticleInfoModel>,
    val isLoadingMore: Boolean,
    val refreshState: PullToRefreshState,
    val onRefresh: () -> Unit,
    val pagerState: PagerState,
    val onPageChange: (Int) -> Unit,
    val onArticleClick: (articleId: Long?) -> Unit,
    val onLikeClick: (
        position: Int,
        article: ArticleInfoModel?
    ) -> Unit,
    val onCommentClick: () -> Unit,
    val onShareClick: (article: ArticleInfoModel) -> Unit,
    val toLogin: () -> Unit,
    val onReport: (article: ArticleInfoModel) -> Unit,
    val bottomSheetState: ModalBottomSheetState,
    val commentListState: LazyListState,
    val comments: LazyPagingItems<ArticleCommentInfoModel>,
    val getReplyUIState: (ArticleCommentInfoModel) -> CommentReplyUIState,
    val inputDialogState: InputCommentDialogV2UIState,
    val onSendComment: () -> Unit,
    val onTranslateComment: (
        ArticleCommentInfoModel,
        ArticleCommentInfoModel?
    ) -> Unit,
    val onAvatarClick: (uid: Long) -> Unit,
    val onDeleteComment: (
        parent: ArticleCommentInfoModel,
        reply: ArticleCommentInfoModel?
    ) -> Unit,
    val onReportComment: (ArticleCommentInfoModel) -> Unit,
    val onEditComment: (comment: ArticleCommentInfoModel, content: String) -> Unit,
    val adView: View,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int,
) : Function2<Composer?, Int, Unit> {
  // p1 may be null; it is handed on as is, together with p2, after all captured values.
  override fun invoke(p1: Composer?, p2: Int) {
    // Argument order must match articlePagerPageLambda33's parameter list. Many neighbouring
    // parameters share types, such as several () -> Unit callbacks and two LazyPagingItems, so a
    // swap would still compile.
    articlePagerPageLambda33(isRefreshing, articles, isLoadingMore, refreshState, onRefresh,
        pagerState, onPageChange, onArticleClick, onLikeClick, onCommentClick, onShareClick,
        toLogin, onReport, bottomSheetState, commentListState, comments, getReplyUIState,
        inputDialogState, onSendComment, onTranslateComment, onAvatarClick, onDeleteComment,
        onReportComment, onEditComment, adView, changed, changed1, changed2,
        changed3, p1, p2)
  }
}
