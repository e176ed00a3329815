/*
 * Holds a full argument set for the article comment list, from its modifier and list state to its
 * paged comments, callbacks and an Android view, together with the integers changed, changed1 and
 * defaults. Invoking it passes that set to articleCommentRestart in the same order, followed by
 * the supplied composer and flags, so the same call can be made again with identical inputs.
 */
package com.obvovo.app.ui.compose

import android.view.View
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.ArticleCommentInfoModel
import kotlin.jvm.functions.Function2

// D8转译器伪影 - 原始lambda已转换为D8合成类
class ArticleCommentKtExternalSyntheticLambda10(
    val modifier: Modifier,
    val listState: LazyListState,
    val commentData: LazyPagingItems<ArticleCommentInfoModel>,
    val text: String,
    val onItemClick: (ArticleCommentInfoModel) -> Unit,
    val onItemLike: (ArticleCommentInfoModel, 
                     ArticleCommentInfoModel?) -> Unit,
    val onItemReply: (ArticleCommentInfoModel,
                      ArticleCommentInfoModel?) -> Unit,
    val onRefresh: () -> Unit,
    val onRetry: () -> Unit,
    val onLoadMore: () -> Unit,
    val onEmptyAction: () -> Unit,
    val onLongItem: (ArticleCommentInfoModel,
                     ArticleCommentInfoModel?) -> Unit,
    val onSendComment: (String, ArticleCommentInfoModel?) -> Unit,
    val adView: View,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(
        composer: Any?,
        flags: Any?
    ): Any? {
        // Throws a cast exception if composer is not a Composer or flags is not a non-null Int.
        return articleCommentRestart(modifier, listState, commentData, text, onItemClick, onItemLike, onItemReply, onRefresh, onRetry, onLoadMore, onEmptyAction, onLongItem, onSendComment, adView, changed, changed1, defaults, composer as Composer, flags as Int)
    }
}
