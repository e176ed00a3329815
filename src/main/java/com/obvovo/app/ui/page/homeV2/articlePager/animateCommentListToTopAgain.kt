/*
 * Animates the comment list to its first item, with the same body as animateCommentListToTop.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.compose.foundation.lazy.LazyListState

/**
 * 再次使用动画滚动评论列表到顶部的方法
 *
 * @param commentLazyListState 评论列表的滚动状态
 */
suspend fun animateCommentListToTopAgain(commentLazyListState: LazyListState) {
    commentLazyListState.animateScrollToItem(0)
}
