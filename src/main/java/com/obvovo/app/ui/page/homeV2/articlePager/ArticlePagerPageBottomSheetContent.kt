/*
 * Renders the comment sheet by handing everything to ArticleComment, wrapping most user actions in
 * a login check. When loginUser is null, like, reply, input, emoji and long press all call toLogin
 * instead of acting. Send and translate pass straight through. Close hides the sheet from a
 * coroutine on the supplied scope. Input and emoji clicks choose their dialog mode by whether
 * inputText already holds text, and long press chooses delete or report by comparing uids.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import android.view.View
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.ui.compose.ArticleComment
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState
import com.obvovo.app.ui.page.dialog.InputSelector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 评论详情
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ColumnScope.ArticlePagerPageBottomSheetContent(
  padding: PaddingValues,
  commentListState: LazyListState,
  comments: LazyPagingItems<ArticleCommentInfoModel>,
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
  inputText: MutableState<TextFieldValue>,
  scope: CoroutineScope,
  modalBottomSheetState: ModalBottomSheetState
) {
  // Only the bottom value of padding is applied here; the top value is not used.
  ArticleComment(
    modifier = Modifier.padding(bottom = padding.calculateBottomPadding()),
    lazyListState = commentListState,
    commentData = comments,
    inputReplyText = inputText.value.text,
    getReplyUIState = getReplyUIState,
    onLikeClick = { parent, comment ->
      if (loginUser == null) {
        toLogin()
      } else {
        onLikeCommentClick(parent, comment)
      }
    },
    onReplyClick = { parent, comment ->
      if (loginUser == null) {
        toLogin()
      } else {
        // Both the parent and the comment are handed to the dialog state unchanged, so it knows
        // which thread the reply belongs to.
        inputCommentDialogV2UIState.showReplyComment(parent, comment)
      }
    },
    sendClick = onSendComment,
    inputClick = {
      if (loginUser == null) {
        toLogin()
      } else {
        // An empty draft opens the dialog in article-reply mode; any text at all, even a single
        // space, takes the showInput branch instead.
        if (inputText.value.text.isEmpty()) {
          inputCommentDialogV2UIState.showReplyArticle()
        } else {
          inputCommentDialogV2UIState.showInput()
        }
      }
    },
    emojiClick = {
      if (loginUser == null) {
        toLogin()
      } else {
        if (inputText.value.text.isEmpty()) {
          // Same branching as inputClick, but the dialog is opened with the emoji selector chosen.
          inputCommentDialogV2UIState.showReplyArticle(InputSelector.EMOJI)
        } else {
          inputCommentDialogV2UIState.showInput(InputSelector.EMOJI)
        }
      }
    },
    closeClick = {
      scope.launch {
        // hide() is a suspending call, so it has to run inside scope rather than directly in the
        // click handler.
        modalBottomSheetState.hide()
      }
    },
    onTranslateClick = onTranslateCommentClick,
    onLongClick = { parent, comment ->
      if (loginUser == null) {
        toLogin()
      } else {
        // For a nested reply, comment is set and is the one acted on; for a top-level comment it
        // is null and parent is used.
        val targetComment = comment ?: parent
        // Ownership is decided by uid: targetComment.uid 42 with loginUser.uid 42 leads to delete,
        // any other uid leads to report. Delete receives the original pair, while report gets only
        // the resolved comment.
        if (targetComment.uid == loginUser.uid) {
          toDeleteCommentClick(parent, comment)
        } else {
          toReportComment(targetComment)
        }
      }
    },
    view = adView
  )
}
