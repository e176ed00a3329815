/*
 * Jumps the comment list to its first item at once, without animation.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.compose.foundation.lazy.LazyListState

/**
 * 滚动评论列表到顶部的方法
 *
 * @param commentLazyListState 评论列表的滚动状态
 */
suspend fun scrollCommentListToTop(commentLazyListState: LazyListState) {
    commentLazyListState.scrollToItem(0)
}
