package com.obvovo.app.ui.compose

import kotlin.jvm.functions.Function0

internal class ArticleCommentKtCommentItemExpand(
    private val state: CommentReplyUIState
) : Function0<Unit> {
    /**
     * Bound to one comment's reply state, so the tap expands only that comment.
     */
    override operator fun invoke() {
        state.expand()
    }

}
