package com.obvovo.app.ui.compose

import kotlin.jvm.functions.Function0

internal class ArticleCommentKtCommentItemExpandMore(
    private val state: CommentReplyUIState
) : Function0<Unit> {
    /**
     * Acts on the captured state only; other comments' reply lists are untouched.
     */
    override operator fun invoke() {
        state.expandMore()
    }

}
