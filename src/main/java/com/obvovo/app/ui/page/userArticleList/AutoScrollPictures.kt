/*
 * Animates the pager forward one page every two seconds until the scope is cancelled.
 */
package com.obvovo.app.ui.page.userArticleList

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.autoScrollPictures(picturePagerState: PagerState) {
  while (this.isActive) {
    delay(2000L)
    // With 3 pages, page 2 wraps to 0.
    picturePagerState.animateScrollToPage(
      if (picturePagerState.currentPage < picturePagerState.pageCount-1) picturePagerState.currentPage + 1 else 0
    )
  }
}
