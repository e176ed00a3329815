/*
 * Turns an index into a key by passing it, together with items[index], to key.
 */
package com.obvovo.app.ui.page.postSelectPhoto

import com.luck.picture.lib.entity.LocalMedia

private class ItemsIndexedKey(val key: (index: Int, item: LocalMedia) -> Any, val items: List<LocalMedia>) : (Int) -> Any {
  override fun invoke(index: Int): Any =
    key(index, items[index])
}
