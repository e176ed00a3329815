/*
 * Renders the list entry at an index as a MessageItem, wiring only its first callback to
 * imageMsgClick with that message.
 */
package com.obvovo.app.ui.page.conversation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.tencent.imsdk.v2.V2TIMMessage

internal class ConversationPageItemContent(
    private val items: List<Any?>,
    private val imageMsgClick: (V2TIMMessage) -> Unit
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Every item must be a V2TIMMessage, or this cast fails.
        val item = items[index] as V2TIMMessage
        MessageItem(
            item,
            { imageMsgClick(item) },
            { },
            { },
            { }
        )
    }
}
