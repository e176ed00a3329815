/*
 * Advances a picture pager every two seconds, wrapping from the last page back to the first, until
 * the calling coroutine is cancelled.
 */
package com.obvovo.app.ui.page.home

import androidx.compose.foundation.pager.PagerState

import com.blankj.utilcode.util.LogUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * @Description: 自动循环滚动配图分页的定时任务
 */
internal suspend fun CoroutineScope.autoScrollPictures(position: Int, picturePagerState: PagerState) {
    while (true) {
        if (!isActive) break
        delay(2000)
        LogUtils.d("开始自动切换文章"+position)
        // With 3 pages the order is 0, 1, 2, then back to 0.
        picturePagerState.animateScrollToPage(if (picturePagerState.currentPage < picturePagerState.pageCount - 1) picturePagerState.currentPage + 1 else 0)
    }
}
