package com.obvovo.app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel

/**
 * Same as the plain item content, but offset by three. Index 0 here shows position 3, so the index
 * must stay below commentData.itemCount - 3.
 */
internal class ArticleCommentKtArticleCommentItemsFrom3(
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
        if ((dirty and 0x2d1) == 144 && composer.skipping) {
            composer.skipToGroupEnd()
            return@invoke
        }
        // With 10 loaded comments, indices 0..6 map to positions 3..9. A null placeholder draws
        // nothing.
        val item = commentData[index + 3] ?: return@invoke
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
