/*
 * Adapts a key function of index and item so it takes only an index.
 */
package com.obvovo.app.ui.page.dialog

class ItemsIndexedKey(
    val key: (index: Int, item: String) -> Any,
    val items:List<String>
):(Int)->Any{
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }

}
