package com.obvovo.app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel

/**
 * Item content showing commentData[index]. Callbacks for the comment itself pass null as the
 * reply; reply callbacks pass the tapped reply together with its parent item.
 */
internal class ArticleCommentKtArticleCommentItems(
    private val commentData: LazyPagingItems<ArticleCommentInfoModel>,
    private val getReplyUIState: (ArticleCommentInfoModel) -> CommentReplyUIState,
    private val onLikeClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    private val onReplyClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    private val onTranslateClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit,
    private val onLongClick: (ArticleCommentInfoModel, ArticleCommentInfoModel?) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override operator fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        if ((changed and 0x70) == 0) {
            dirty = changed or (if (composer.changed(index)) 32 else 16)
        }
        // Skipping needs both the flag check and composer.skipping. If either fails, the item
        // recomposes with current data.
        if ((dirty and 0x2d1) == 144 && composer.skipping) {
            composer.skipToGroupEnd()
            return@invoke
        }
        // Reading through the paging list reports the access to paging. A null placeholder at this
        // index draws nothing.
        val item = commentData[index] ?: return@invoke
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
                        item.isNormalUser().not(),
                        composer, 
                        4104,
                        0,
                        0)
    }

}
