/*
 * Gives every media index the null content type, so all grid items share one type.
 */
package com.obvovo.app.ui.page.feedback

import com.luck.picture.lib.entity.LocalMedia

class ItemsIndexedContentType(private val items: List<LocalMedia>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
