package com.obvovo.app.ui.page.userCenter

/**
 * Maps any item to `null`.
 */
object HeaderContentItemNullType : Function1<Any?, Nothing?> {
  /**
   * Returns null for every input, including null, so all items share one value.
   */
  override operator fun invoke(item: Any?): Nothing? = null
}
