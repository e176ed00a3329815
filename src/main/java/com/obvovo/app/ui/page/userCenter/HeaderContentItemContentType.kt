package com.obvovo.app.ui.page.userCenter

class HeaderContentItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
  /**
   * index must be a valid index into items, otherwise items[index] throws.
   */
  override operator fun invoke(index: Int): Any? = contentType(items[index])
}
