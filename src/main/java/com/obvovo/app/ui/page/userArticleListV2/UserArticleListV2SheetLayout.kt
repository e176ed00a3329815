/*
 * Composes the article list screen as a modal bottom sheet of comments laid over a pager of
 * articles. All state and callbacks arrive through the constructor, and invoking the object
 * composes the layout. Comment-side values go into CommentSheetContent and article-side values
 * into ArticlePagerContent, and each of those objects is invoked right after it is built. The one
 * ModalBottomSheetState drives the sheet layout and is also handed to the comment content, so both
 * read and change the same open or closed state.
 */
package com.obvovo.app.ui.page.userArticleListV2

import android.view.View
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.ArticleItemUIState
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState
import kotlinx.coroutines.CoroutineScope

/**
 * A composable function object rather than a composable function: every input is fixed when the
 * object is built. To pass a new article list or callback, build a new instance. Callers invoke it
 * from inside a Box, and the whole type needs the experimental Material API opt-in.
 */
@ExperimentalMaterialApi
class UserArticleListV2SheetLayout(
    private val modalBottomSheetState: ModalBottomSheetState,
    private val commentLazyListState: LazyListState,
    private val commentData: LazyPagingItems<ArticleCommentInfoModel>,
    private val getReplyUIState: (ArticleCommentInfoModel) -> CommentReplyUIState,
    private val onLikeCommentClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    private val inputCommentDialogV2UIState: InputCommentDialogV2UIState,
    private val onSendComment: () -> Unit,
    private val onTranslateCommentClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    private val adView: View?,
    private val inputText: MutableState<TextFieldValue>,
    private val scope: CoroutineScope,

    private val pagerState: PagerState,
    private val articleList: List<UserArticleModel>,
    private val getArticleItemUIState: (UserArticleModel) -> ArticleItemUIState,
    private val msgClick: () -> Unit,
    private val toUserCenter: (userId: Long) -> Unit,

    private val likeClick: (UserArticleModel) -> Unit,
    private val commentClick: (UserArticleModel) -> Unit,
    private val shareClick: (UserArticleModel, Int) -> Unit,
    private val onTranslateClick: (UserArticleModel) -> Unit,
) : @Composable (BoxScope) -> Unit {
    /**
     * The BoxScope receiver boxScope is not used. The sheet layout simply fills the box that invokes it.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    override fun invoke(boxScope: BoxScope) {

        // only the top corners are rounded
        val shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

        // The transparent scrim leaves the article pager behind an open sheet visible rather than
        // dimmed. CommentSheetContent is invoked with the sheet content's ColumnScope, passed as
        // this, while ArticlePagerContent is called with no arguments. Both objects are built
        // again each time their lambda recomposes.
        ModalBottomSheetLayout(
            // comment sheet
            sheetContent = { CommentSheetContent(
                commentLazyListState = commentLazyListState,
                commentData = commentData,
                getReplyUIState = getReplyUIState,
                onLikeCommentClick = onLikeCommentClick,
                inputCommentDialogV2UIState = inputCommentDialogV2UIState,
                onSendComment = onSendComment,
                onTranslateCommentClick = onTranslateCommentClick,
                adView = adView,
                inputText = inputText,
                scope = scope,
                modalBottomSheetState = modalBottomSheetState
            )(this) },

            sheetState = modalBottomSheetState,
            sheetShape = shape,
            sheetBackgroundColor = Color.White,
            scrimColor = Color.Transparent,

            // content
            content = { ArticlePagerContent(
                pagerState,
                articleList,
                getArticleItemUIState,
                msgClick,
                toUserCenter,
                likeClick,
                commentClick,
                shareClick,
                onTranslateClick
            )() }

        )
    }
}
