/*
 * Binds one index to removeClick so that each tile's remove action carries its own position.
 */
package com.obvovo.app.ui.page.feedback

private class RemoveClickAction(private val removeClick: (Int) -> Unit, private val index: Int) :
    () -> Unit {
    override fun invoke() {
        removeClick(index)
    }
}
