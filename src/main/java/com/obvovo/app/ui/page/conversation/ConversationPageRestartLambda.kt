/*
 * Stores the fifteen arguments of one ConversationPage call as immutable fields and hands them
 * back unchanged whenever Content is composed. Because the fields are fixed at construction, every
 * Content call sees the messages, value, selector and listState captured then, not later ones.
 */
package com.obvovo.app.ui.page.conversation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue

import com.tencent.imsdk.v2.V2TIMMessage

// Re-runs ConversationPage with the captured arguments.
internal class ConversationPageRestartLambda(
    private val text: String,
    private val messages: List<V2TIMMessage>,
    private val onBackClick: () -> Unit,
    private val onTitleClick: () -> Unit,
    private val onValueChange: (Any?) -> Unit,
    private val value: TextFieldValue,
    private val onSendClick: (Any?) -> Unit,
    private val onInputChange: (String) -> Unit,
    private val selector: InputSelector,
    private val onCloseSelector: () -> Unit,
    private val onItemClick: (V2TIMMessage) -> Unit,
    private val onLongPress: () -> Unit,
    private val listState: LazyListState,
    private val onLoadMore: () -> Unit,
    private val onScroll: (Int) -> Unit
) {
    @Composable
    fun Content() {
        // Arguments are passed by position, so any reordering of ConversationPage's parameters
        // must be mirrored here, especially among the several same-typed callbacks.
        ConversationPage(
            text,
            messages,
            onBackClick,
            onTitleClick,
            onValueChange,
            value,
            onSendClick,
            onInputChange,
            selector,
            onCloseSelector,
            onItemClick,
            onLongPress,
            listState,
            onLoadMore,
            onScroll
        )
    }
}
