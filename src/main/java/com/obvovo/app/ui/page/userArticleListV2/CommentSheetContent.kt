/*
 * Supplies the body of a modal bottom sheet that lists the current article's comments from paged
 * data and routes the sheet's actions. It is invoked with the sheet's ColumnScope, which the body
 * does not use, and passes ArticleComment the list state, the comment data, the current draft text
 * and a set of handlers. Reply, input and emoji actions go to InputCommentDialogV2UIState, which
 * either starts a fresh reply to the article or reopens the existing draft, depending on
 * inputText. Close hides the sheet on the given coroutine scope, and the like, send and translate
 * callbacks are forwarded from the constructor unchanged.
 */
package com.obvovo.app.ui.page.userArticleListV2

import android.view.View
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.ui.compose.ArticleComment
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState
import com.obvovo.app.ui.page.dialog.InputSelector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Body of the comment bottom sheet.
internal class CommentSheetContent(
    private val commentLazyListState: LazyListState,
    private val commentData: LazyPagingItems<ArticleCommentInfoModel>,
    private val getReplyUIState: (ArticleCommentInfoModel) -> CommentReplyUIState,
    private val onLikeCommentClick: (item: ArticleCommentInfoModel, replyTo: ArticleCommentInfoModel?) -> Unit,
    private val inputCommentDialogV2UIState: InputCommentDialogV2UIState,
    private val onSendComment: () -> Unit,
    private val onTranslateCommentClick: (item: ArticleCommentInfoModel, to: ArticleCommentInfoModel?) -> Unit,
    private val adView: View?,
    private val inputText: MutableState<TextFieldValue>,
    private val scope: CoroutineScope,
    private val modalBottomSheetState: ModalBottomSheetState,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Because inputText.value is read during composition, every edit to the draft recomposes this
     * body and refreshes the text passed to ArticleComment.
     */
    @Composable
    override fun invoke(
        sheetScope: ColumnScope,
    ) {
            // Remembered per InputCommentDialogV2UIState, so the same handler instance survives
            // recomposition, and a new dialog state object yields a fresh lambda. The handler
            // passes parent and the optional model straight to showReplyComment.
            val rememberedValue2 = remember(inputCommentDialogV2UIState) {
                { parent: ArticleCommentInfoModel, model: ArticleCommentInfoModel? ->
                    inputCommentDialogV2UIState.showReplyComment(parent, model)
                }
            }

            // With no text yet the input opens as a reply to the article, otherwise the draft is kept.
            val rememberedValue3 = remember(inputCommentDialogV2UIState) {
                {
                    // The check runs at tap time, since the lambda reads inputText.value when
                    // called rather than when it is remembered. For example, a draft of "hi"
                    // reopens the input holding that draft instead of starting a new reply to the
                    // article.
                    if (inputText.value.text.isEmpty()) {
                        inputCommentDialogV2UIState.showReplyArticle()
                    } else {
                        inputCommentDialogV2UIState.showInput()
                    }
                }
            }

            // Uses the same branching as the previous handler, but both paths open the input with
            // the emoji selector active.
            val rememberedValue4 = remember(inputCommentDialogV2UIState) {
                {
                    if (inputText.value.text.isEmpty()) {
                        inputCommentDialogV2UIState.showReplyArticle(InputSelector.EMOJI)
                    } else {
                        inputCommentDialogV2UIState.showInput(InputSelector.EMOJI)
                    }
                }
            }

            // Not remembered, so a new lambda is built on each composition. hide() is a suspend
            // call, which is why it is launched on the supplied scope; if that scope is cancelled,
            // the hide animation stops with it.
            val onClose: () -> Unit = {
                scope.launch {
                    modalBottomSheetState.hide()
                }
            }

            val rememberedValue5 = remember {
                { chatItemModel: ArticleCommentInfoModel, commentInfoModel: ArticleCommentInfoModel? -> }
            }

            // Arguments are positional, so their order must match ArticleComment's parameter list.
            // Swapping two handlers of the same type, such as the article-reply and emoji lambdas,
            // would still compile but would send taps to the wrong action.
            ArticleComment(
                Modifier,
                commentLazyListState,
                commentData,
                inputText.value.text,
                getReplyUIState,
                onLikeCommentClick,
                rememberedValue2,
                onSendComment,
                rememberedValue3,
                rememberedValue4,
                onClose,
                onTranslateCommentClick,
                rememberedValue5,
                adView,
            )
    }
}
