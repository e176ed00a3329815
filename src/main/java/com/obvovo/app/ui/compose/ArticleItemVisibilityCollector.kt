/*
 * Turns each emitted position into a show or hide call on uiState, comparing the value with this
 * item's own position.
 */
package com.obvovo.app.ui.compose

import kotlinx.coroutines.flow.FlowCollector

internal class ArticleItemVisibilityCollector(
    private val position: Int,
    private val uiState: ArticleItemUIState
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // Example: with position 3, emitting 3 calls onItemShow and emitting 4 calls onItemHide; a
        // repeated value repeats the same call.
        if (position == value) uiState.onItemShow()
        else uiState.onItemHide()
    }
}
