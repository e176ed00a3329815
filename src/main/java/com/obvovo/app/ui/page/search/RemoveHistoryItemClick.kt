/*
 * Binds one history string to a removal callback, invoked without arguments.
 */
package com.obvovo.app.ui.page.search

internal class RemoveHistoryItemClick(
    private val removeSearchHistory: (String) -> Unit, private val item: String
) : () -> Unit {
    override fun invoke() {
        removeSearchHistory(item)
    }
}
