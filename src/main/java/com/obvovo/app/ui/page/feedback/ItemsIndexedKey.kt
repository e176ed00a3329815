/*
 * Turns an index into a grid key by passing the index and items[index] to key.
 */
package com.obvovo.app.ui.page.feedback

import com.luck.picture.lib.entity.LocalMedia

class ItemsIndexedKey(private val key: (Int, LocalMedia) -> Any, private val items: List<LocalMedia>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
