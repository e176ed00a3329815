/*
 * Click callback that calls expand on the held reply state.
 */
package com.obvovo.app.ui.compose


internal class CommentItemExpandClick(
    private val state: CommentReplyUIState
) : () -> Unit {
    override operator fun invoke() {
        state.expand()
    }

}
