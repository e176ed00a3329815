/*
 * Forwards each emitted pager index to the view model along with the matching article.
 */
package com.obvovo.app.ui.page.userArticleListV2

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obvovo.app.model.UserArticleModel
import kotlinx.coroutines.flow.FlowCollector

class SelectedPagerCollector(private val viewModel: UserArticleListV2ViewModel, private val articleList: SnapshotStateList<UserArticleModel>) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Reads the article only when the index is in range: with 3 articles, index 3 gives null.
        viewModel.selectedPager(
            index = value,
            articleModel = if (articleList.size > value) articleList[value]
            else null
        )
    }
}
