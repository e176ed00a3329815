/*
 * Supplies lazy-list keys by passing each index and its message to the given key function.
 */
package com.obvovo.app.ui.page.conversation

import com.tencent.imsdk.v2.V2TIMMessage

internal class ConversationPageItemKey(
    private val key: (Int, V2TIMMessage) -> Any,
    private val items: List<V2TIMMessage>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
