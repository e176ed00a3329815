/*
 * Clears the view model's refresh state first, then tells the paged article list to reload its
 * data from scratch.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.HomeArticle

internal suspend fun refreshAfterReset(
    viewModel: ArticlePagerViewModel,
    pagerData: LazyPagingItems<HomeArticle>,
) {
    viewModel.resetRefreshState()
    pagerData.refresh()
}
