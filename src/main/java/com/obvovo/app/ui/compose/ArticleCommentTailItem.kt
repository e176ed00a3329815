/*
 * Renders the comment three positions past the given index, so index 0 shows the fourth comment.
 * It looks up the comment's reply UI state and gives CommentItem callbacks that pass null for
 * actions on the comment itself and the tapped reply for actions on a reply.
 */
package com.obvovo.app.ui.compose

import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel

@Composable
internal fun ArticleCommentTailItem(
    commentData: LazyPagingItems<ArticleCommentInfoModel>,
    index: Int,
    getReplyUIState: (ArticleCommentInfoModel) -> CommentReplyUIState,
    onLikeClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    onReplyClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    onTranslateClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    onLongClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit
) {
    // Draws nothing when that position has no loaded item yet. With 10 comments, index 6 reads
    // position 9, the last one.
    val item = commentData[index + 3] ?: return
    val state = getReplyUIState(item)
    CommentItem(item, 
                    {
                        onLikeClick(item, null)
                    },
                    {
                        onReplyClick(item, null)
                    },
                    state, 
                    { reply -> onLikeClick(item, reply) },
                    { reply -> onReplyClick(item, reply) },
                    {
                        onTranslateClick(item, null)
                    }, 
                    { reply -> onTranslateClick(item, reply) },
                    {
                        onLongClick(item, null)
                    }, 
                    { reply -> onLongClick(item, reply) },
                    item.isNormalUser().not())
}
