/*
 * Binds one history string to a callback, invoked without arguments.
 */
package com.obvovo.app.ui.page.search

internal class HistoryItemClick(
    private val historyItemClick: (String) -> Unit, private val item: String
) : () -> Unit {
    override fun invoke() {
        historyItemClick(item)
    }
}
