/*
 * Animates the comment list back to its first item.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.compose.foundation.lazy.LazyListState

/**
 * 使用动画滚动评论列表到顶部的方法
 *
 * @param commentLazyListState 评论列表的滚动状态
 */
suspend fun animateCommentListToTop(commentLazyListState: LazyListState) {
    // Suspends until the scroll animation ends.
    commentLazyListState.animateScrollToItem(0)
}
