package com.obvovo.app.ui.page.postSelectPhoto

import com.luck.picture.lib.entity.LocalMedia

/**
 * items[index] still throws when the index is outside items.
 */
private class ItemsIndexedContentType(val items: List<LocalMedia>) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    // Only touches the item; no content type is assigned
    items[index]
    return null
  }
}
