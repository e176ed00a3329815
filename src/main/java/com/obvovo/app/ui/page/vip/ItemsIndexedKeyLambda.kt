/*
 * Computes a key by passing each index and its item to key.
 */
package com.obvovo.app.ui.page.vip

class ItemsIndexedKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
