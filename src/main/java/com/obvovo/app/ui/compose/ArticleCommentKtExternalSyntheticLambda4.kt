/*
 * Keeps one comment's resolved display values, its click callbacks and the integers changed,
 * changed1 and defaults. Invoking it with a composer and flags passes everything to
 * commentContentRestart.
 */
package com.obvovo.app.ui.compose

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

// D8转译器伪影 - 原始lambda已转换为D8合成类
class ArticleCommentKtExternalSyntheticLambda4(
    val isLiked: Boolean,
    val nickname: String,
    val avatarUrl: String,
    val isVip: Boolean,
    val content: String,
    val time: String,
    val location: String,
    val isSelf: Boolean,
    val likeCountText: String,
    val onLikeClick: () -> Unit,
    val onReplyClick: () -> Unit,
    val replyText: String,
    val isTranslated: Boolean,
    val onTranslateClick: () -> Unit,
    val onLongClick: () -> Unit,
    val isNotNormalUser: Boolean,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(
        composer: Any?,
        flags: Any?
    ): Any? {
        // The order must match commentContentRestart exactly, because adjacent String and Boolean
        // arguments could be swapped without a type error.
        return commentContentRestart(isLiked, nickname, avatarUrl, isVip, content, time, location, isSelf, likeCountText, onLikeClick, onReplyClick, replyText, isTranslated, onTranslateClick, onLongClick, isNotNormalUser, changed, changed1, defaults, composer as Composer, flags as Int)
    }
}
