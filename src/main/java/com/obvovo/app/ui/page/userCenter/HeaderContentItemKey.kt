package com.obvovo.app.ui.page.userCenter

/**
 * Looks up the key of the item at a given index.
 */
class HeaderContentItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
  /**
   * Throws IndexOutOfBoundsException when p1 is not a valid index of items.
   */
  override operator fun invoke(p1: Int): Any? = key(items[p1])
}
