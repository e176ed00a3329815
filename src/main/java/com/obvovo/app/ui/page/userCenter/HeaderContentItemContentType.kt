package com.obvovo.app.ui.page.userCenter

class HeaderContentItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
  /**
   * p1 must be a valid index into items, otherwise items[p1] throws.
   */
  override operator fun invoke(p1: Int): Any? = contentType(items[p1])
}
