/*
 * Holds a comment model, its reply state, its click callbacks and the integers changed, changed1
 * and defaults, so the same call can be repeated. Invoking it with a composer and flags passes all
 * of these to commentItemRestart.
 */
package com.obvovo.app.ui.compose

import androidx.compose.runtime.Composer
import com.obvovo.app.model.ArticleCommentInfoModel
import kotlin.jvm.functions.Function2

// D8转译器伪影 - 原始lambda已转换为D8合成类
class ArticleCommentKtExternalSyntheticLambda1(
    val model: ArticleCommentInfoModel,
    val onLikeClick: () -> Unit,
    val onReplyClick: () -> Unit,
    val state: CommentReplyUIState,
    val onLikeItemClick: (ArticleCommentInfoModel) -> Unit,
    val onReplyItemClick: (ArticleCommentInfoModel) -> Unit,
    val onTranslateClick: () -> Unit,
    val onTranslateItemClick: (ArticleCommentInfoModel) -> Unit,
    val onLongClick: () -> Unit,
    val onLongItemClick: (ArticleCommentInfoModel) -> Unit,
    val isNotNormalUser: Boolean,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Both parameters arrive untyped, so the casts throw if composer is not a Composer or flags is
     * not a non-null Int.
     */
    override fun invoke(
        composer: Any?,
        flags: Any?
    ): Any? {
        return commentItemRestart(model, onLikeClick, onReplyClick, state, onLikeItemClick, onReplyItemClick, onTranslateClick, onTranslateItemClick, onLongClick, onLongItemClick, isNotNormalUser, changed, changed1, defaults, composer as Composer, flags as Int)
    }

}
