/*
 * Click callback that calls expandMore on the held reply state.
 */
package com.obvovo.app.ui.compose


internal class CommentItemExpandMoreClick(
    private val state: CommentReplyUIState
) : () -> Unit {
    override operator fun invoke() {
        state.expandMore()
    }

}
