/*
 * Waits, clears the view model's refresh state, then reloads the articles.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.HomeArticle
import kotlinx.coroutines.delay

/**
 * 延迟刷新的方法
 * 短暂延迟后重置刷新状态，再进行数据刷新
 *
 * @param viewModel 页面的ViewModel实例
 * @param pagerData 分页数据
 */
suspend fun refreshAfterDelay(
    viewModel: ArticlePagerViewModel,
    pagerData: LazyPagingItems<HomeArticle>
) {
    // If the coroutine is cancelled during this 500 ms wait, neither later step runs.
    delay(500)
    viewModel.resetRefreshState()
    pagerData.refresh()
}
