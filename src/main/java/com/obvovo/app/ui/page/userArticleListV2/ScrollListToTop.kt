/*
 * Coroutine block, usable as a launch body, that animates the lazy list back to item 0.
 */
package com.obvovo.app.ui.page.userArticleListV2

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

class ScrollListToTop(private val lazyListState: LazyListState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        lazyListState.animateScrollToItem(0)
    }
}
