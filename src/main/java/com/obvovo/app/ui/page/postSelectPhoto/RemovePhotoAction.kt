/*
 * Captures an index, so that a call with no arguments runs removeClick with that index.
 */
package com.obvovo.app.ui.page.postSelectPhoto

private class RemovePhotoAction(val removeClick: (Int) -> Unit, val index: Int) : () -> Unit {
  override fun invoke() {
    removeClick(index)
  }
}
