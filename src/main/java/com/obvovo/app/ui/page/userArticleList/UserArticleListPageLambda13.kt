/*
 * Wraps a composable body as a reusable object: it stores every value the page content needs and,
 * when invoked with a Composer and an int, forwards them all unchanged to pagerLambda13.
 */
package com.obvovo.app.ui.page.userArticleList

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.page.dialog.CommentDialogUIState
import com.obvovo.app.ui.page.dialog.InputCommentDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.ShareDialogUIState

/**
 * Implementing Function2<Composer, Int, Unit> lets an instance stand in for a (Composer, Int) ->
 * Unit lambda; all fields are read-only, fixed at construction.
 */
class UserArticleListPageLambda13(
    val articleList: List<UserArticleModel>,
    val pagerState: PagerState,
    val loadingDialogState: LoadingDialogUIState,
    val commentDialogState: CommentDialogUIState,
    val inputCommentDialogState: InputCommentDialogUIState,
    val shareDialogState: ShareDialogUIState,
    val avatarClick: (Int) -> Unit,
    val likeClick: (Int) -> Unit,
    val commentClick: (Int) -> Unit,
    val shareClick: (Int, Int) -> Unit,
    val pictureClick: (Int) -> Unit,
    val shareSubmit: (Int, String) -> Unit,
    val commentSubmit: (Int, String) -> Unit,
    val dismissDialog: (Int) -> Unit,
    val onRefresh: () -> Unit,
    val onPictureChange: (Int, Int) -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * The Composer and int arrive as p1 and p2 and are appended after the stored fields.
   */
  override fun invoke(p1: Composer, p2: Int) {
    pagerLambda13(articleList, pagerState, loadingDialogState, commentDialogState, inputCommentDialogState,
        shareDialogState, avatarClick, likeClick, commentClick, shareClick, pictureClick, shareSubmit,
        commentSubmit, dismissDialog, onRefresh, onPictureChange, changed, changed1, changed2, p1, p2)
  }
}
