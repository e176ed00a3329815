package com.obvovo.app.ui.page.userCenter

/**
 * Looks up the key of the item at a given index.
 */
class HeaderContentItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
  /**
   * Throws IndexOutOfBoundsException when index is not a valid index of items.
   */
  override operator fun invoke(index: Int): Any? = key(items[index])
}
