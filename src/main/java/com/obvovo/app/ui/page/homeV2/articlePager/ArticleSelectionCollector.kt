/*
 * Collects the selected page index of the article pager and passes the selected item, the context,
 * an optional preload item and the index to viewModel.selectedPager. Only indices 1 and 7 yield a
 * preload item, read with peek so the lookahead itself does not prompt a page load.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import android.content.Context
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.HomeArticle
import com.obvovo.app.model.UserArticleModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 文章选择收集器
 * 用于收集页面选择事件并通知ViewModel
 *
 * @property pagerData 分页数据
 * @property viewModel 页面的ViewModel实例
 * @property context 上下文
 */
class ArticleSelectionCollector(
    private val pagerData: LazyPagingItems<HomeArticle>,
    private val viewModel: ArticlePagerViewModel,
    private val context: Context,
) : FlowCollector<Int> {

    /**
     * 发射方法
     * 处理页面选择事件
     * 
     * @param value 选择的页面索引
     */
    override suspend fun emit(value: Int) {
        // 选中索引1时，取索引5的数据
        val preLoadArticleData = if (value == 1 && pagerData.itemCount >= 6) {
            // With 7 or more items, index 5 is taken only when index 6 is a UserArticleModel. For
            // example, 8 items with a non-article at index 6 give null. With exactly 6 items,
            // index 5 is the last item and is taken unchecked.
            if (pagerData.itemCount >= 7 && pagerData.peek(6) is UserArticleModel) {
                pagerData.peek(5)
            } else if (pagerData.itemCount == 6) {
                pagerData.peek(5)
            } else null
        }// 选中索引7时，取索引12的数据
        else if (value == 7 && pagerData.itemCount >= 13) {
            // Same rule shifted: index 13 is checked and index 12 is taken.
            if (pagerData.itemCount >= 14 && pagerData.peek(13) is UserArticleModel) {
                pagerData.peek(12)
            } else if (pagerData.itemCount == 13) {
                pagerData.peek(12)
            } else null
        } else null

        // An index at or past itemCount passes null instead of throwing. Indexing, unlike peek,
        // counts as an access and may load more pages.
        viewModel.selectedPager(
            if (value < pagerData.itemCount) pagerData[value] else null,
            context,
            preLoadArticleData,
            value
        )
    }
}
