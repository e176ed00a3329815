/*
 * Computes a key for an index from that index and its item in the list.
 */
package com.obvovo.app.ui.page.vip

internal class IndexedItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
