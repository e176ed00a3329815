package com.obvovo.app.ui.page.userArticleListV2

import android.view.View
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.ui.compose.ArticleComment
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState
import com.obvovo.app.ui.page.dialog.comment.InputSelector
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
    private val onTranslateCommentClick: (item: ArticleCommentInfoModel, to: ArticleCommentInfoModel) -> Unit,
    private val adView: View?,
    private val inputText: MutableState<TextFieldValue>,
    private val scope: CoroutineScope,
    private val modalBottomSheetState: ModalBottomSheetState,
) : Function3<ColumnScope, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        sheetScope: ColumnScope,
        composer: Composer,
        flags: Int,
    ) {
        // The sheet body is skipped only when the masked flags equal 0b00010000 (bit 4 set, bits 0
        // and 6 clear) and the composer allows skipping; any other combination recomposes it.
        if (flags and 0b01010001 != 0b00010000 || !composer.skipping) {
            // Each remembered slot is read inside its own fixed-key group, so these groups must
            // keep their order and keys or a slot would return another group's lambda.
            composer.startReplaceGroup(-1084966704)
            val replyChanged = composer.changed(inputCommentDialogV2UIState)
            var rememberedValue2: Any? = composer.rememberedValue()
            // The reply handler is rebuilt on first composition or when
            // inputCommentDialogV2UIState changes, so it never calls into a replaced state object.
            if (replyChanged || rememberedValue2 === Composer.Empty) {
                rememberedValue2 = { parent: ArticleCommentInfoModel, model: ArticleCommentInfoModel? ->
                    inputCommentDialogV2UIState.showReplyComment(parent, model)
                }
                composer.updateRememberedValue(rememberedValue2)
            }
            composer.endReplaceGroup()

            // With no text yet the input opens as a reply to the article, otherwise the draft is kept.
            composer.startReplaceGroup(-1084959395)
            val inputChanged = composer.changed(inputCommentDialogV2UIState)
            var rememberedValue3: Any? = composer.rememberedValue()
            if (inputChanged || rememberedValue3 === Composer.Empty) {
                // inputText.value is read when the lambda runs, not when it is remembered, so the
                // check sees the current draft even though the lambda is keyed only on the dialog
                // state.
                rememberedValue3 = {
                    if (inputText.value.text.isEmpty()) {
                        inputCommentDialogV2UIState.showReplyArticle()
                    } else {
                        inputCommentDialogV2UIState.showInput()
                    }
                }
                composer.updateRememberedValue(rememberedValue3)
            }
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1084948317)
            val emojiChanged = composer.changed(inputCommentDialogV2UIState)
            var rememberedValue4: Any? = composer.rememberedValue()
            if (emojiChanged || rememberedValue4 === Composer.Empty) {
                // Same rule as above, but the input opens with the emoji selector.
                rememberedValue4 = {
                    if (inputText.value.text.isEmpty()) {
                        inputCommentDialogV2UIState.showReplyArticle(InputSelector.EMOJI)
                    } else {
                        inputCommentDialogV2UIState.showInput(InputSelector.EMOJI)
                    }
                }
                composer.updateRememberedValue(rememberedValue4)
            }
            composer.endReplaceGroup()

            // Not remembered, so a new lambda is made on each recomposition; hide() suspends,
            // which is why it is launched in scope.
            val onClose: () -> Unit = {
                scope.launch {
                    modalBottomSheetState.hide()
                }
            }

            composer.startReplaceGroup(-1084925184)
            var rememberedValue5: Any? = composer.rememberedValue()
            // This no-op captures nothing, so it is remembered once with no key and never rebuilt.
            if (rememberedValue5 === Composer.Empty) {
                rememberedValue5 = { chatItemModel: ArticleCommentInfoModel, commentInfoModel: ArticleCommentInfoModel? -> }
                composer.updateRememberedValue(rememberedValue5)
            }
            composer.endReplaceGroup()

            // The unchecked casts hold because each group above stores only the lambda type it is
            // cast to here.
            ArticleComment(
                null,
                commentLazyListState,
                commentData,
                inputText.value.text,
                getReplyUIState,
                onLikeCommentClick,
                rememberedValue2 as (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
                onSendComment,
                rememberedValue3 as () -> Unit,
                rememberedValue4 as () -> Unit,
                onClose,
                onTranslateCommentClick,
                rememberedValue5 as (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
                adView,
                composer,
                LazyPagingItems.`$stable` shl 6,
                4480,
                1
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
