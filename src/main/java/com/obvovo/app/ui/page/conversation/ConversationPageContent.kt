/*
 * Renders the conversation page as one full-height column: a message list that takes the remaining
 * height, a thin divider, then the input bar. The constructor holds the current text, selector
 * state, message list, scroll state and every callback, and invoke only forwards them to child
 * composables. Tapping the message area reports InputSelector.NONE through onSelectorChange.
 */
package com.obvovo.app.ui.page.conversation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.tencent.imsdk.v2.V2TIMMessage

/**
 * Invoked with the BoxScope of the page body, as `ConversationPageContent(...)(this)`; invoke
 * never reads the scope.
 */
class ConversationPageContent(
    private val onSelectorChange: (InputSelector) -> Unit,
    private val onTextChanged: (TextFieldValue) -> Unit,
    private val textFieldValue: TextFieldValue,
    private val onTextFieldFocused: (Boolean) -> Unit,
    private val currentInputSelector: InputSelector,
    private val onMessageSent: () -> Unit,
    private val onTextAdded: (String) -> Unit,
    private val onTextDelete: () -> Unit,
    private val toSelectorPhoto: () -> Unit,
    private val lazyListState: LazyListState,
    private val messageList: List<V2TIMMessage?>,
    private val imageMsgClick: (V2TIMMessage) -> Unit,
) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        // imePadding shrinks the column while the soft keyboard is shown, so the input bar stays
        // above it and the weighted message box takes the height that is left.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The interaction source is remembered so the same instance survives recompositions.
            // It is passed to clickable with no indication, so tapping the list shows no ripple.
            val interSource = remember { MutableInteractionSource() }
            //消息列表
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    // tapping the message area closes any open input selector
                    .clickable(
                        interSource, indication = null, onClick = {
                            onSelectorChange(InputSelector.NONE)
                        }
                    ),
                contentAlignment = Alignment.TopCenter,
            ) {
                // With reverseLayout, index 0 of messageList sits at the bottom next to the input
                // bar, and the list fills upward from there. Scroll position lives in the
                // caller-owned lazyListState.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    state = lazyListState,
                    contentPadding = PaddingValues(top = 6.dp, bottom = 6.dp),
                    reverseLayout = true,
                ) {
                    // No item keys are given, so items are tracked by position. Elements may be
                    // null and are passed to MessageItem unchanged.
                    itemsIndexed(messageList) { _, message ->
                        MessageItem(message, imageMsgClick)
                    }
                }
            }
            // A 0.5dp rule in black at 8% alpha separates the list from the input bar.
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(0.5.dp),
                color = Color.Black.copy(alpha = 0.08f)
            )
            // Arguments are passed by position, so their order must match ConversationInput's
            // parameter list.
            ConversationInput(
                onTextChanged,
                textFieldValue,
                onTextFieldFocused,
                onSelectorChange,
                currentInputSelector,
                onMessageSent,
                onTextAdded,
                onTextDelete,
                toSelectorPhoto
            )
        }

    }
}
