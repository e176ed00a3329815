/*
 * Animates the list until the item at index is first visible.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToItem(
    state: LazyListState,
    index: Int,
) {

    state.animateScrollToItem(index)
}
