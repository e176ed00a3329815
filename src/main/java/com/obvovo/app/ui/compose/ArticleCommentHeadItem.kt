/*
 * Renders one comment from a paged list by looking up its reply UI state and passing both to
 * CommentItem. The two-argument callbacks become per-comment ones: the second argument is null for
 * actions on the comment itself and is the tapped reply for actions on a reply.
 */
package com.obvovo.app.ui.compose

import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel

@Composable
internal fun ArticleCommentHeadItem(
    commentData: LazyPagingItems<ArticleCommentInfoModel>,
    index: Int,
    getReplyUIState: (ArticleCommentInfoModel) -> CommentReplyUIState,
    onLikeClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    onReplyClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    onTranslateClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    onLongClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit
) {
    // Uses the index unshifted, unlike the tail item, and draws nothing when the paging list has
    // no loaded item at that position yet.
    val item = commentData[index] ?: return
    val state = getReplyUIState(item)
    // The final argument is true when the comment's author is not a normal user.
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
