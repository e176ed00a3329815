/*
 * Applies a batch of local edits to already-loaded paging data without reloading from the source.
 * Each update is chained onto the previous result in list order, so later entries see earlier
 * changes. Articles match by contentCode and ads by id, and other item types never match.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.insertHeaderItem
import androidx.paging.insertSeparators
import androidx.paging.map

import com.obvovo.app.model.HomeAdModel
import com.obvovo.app.model.HomeArticle
import com.obvovo.app.model.UpdatePagerItemModel
import com.obvovo.app.model.UpdateType
import com.obvovo.app.model.UserArticleModel

internal object ArticlePagerUpdater {
    /**
     * 局部刷新
     *
     * @param data Paging原始数据
     * @param list 需要局部刷新的更新集合
     * @return 更新后的 Paging 数据
     */
    suspend fun update(data: PagingData<HomeArticle>, list: List<UpdatePagerItemModel<HomeArticle>>): PagingData<HomeArticle> {
        var tempData = data
        list.forEach {
            when (it.updateType) {
                // Every matching item is swapped for the new one at the same position.
                UpdateType.UPDATE -> tempData = tempData.map { a ->
                    if (a is UserArticleModel && it.item is UserArticleModel && a.contentCode == it.item.contentCode) {
                        it.item
                    } else if (a is HomeAdModel && it.item is HomeAdModel && a.id == it.item.id) {
                        it.item
                    } else {
                        a
                    }
                }

                UpdateType.REMOVE -> tempData = tempData.filter { a ->
                    if ((a is UserArticleModel && it.item is UserArticleModel && a.contentCode == it.item.contentCode) ||
                        (a is HomeAdModel && it.item is HomeAdModel && a.id == it.item.id)
                    ) {
                        false
                    } else {
                        true
                    }
                }

                // ADD puts the item at the very top, before the first loaded item.
                UpdateType.ADD -> tempData = tempData.insertHeaderItem(item = it.item)

                // The lambda runs for each gap and gets the item above the gap first. Returning
                // the new item when that upper item matches beforeItem places it directly after
                // that article, and returning null leaves the gap empty.
                UpdateType.INSERT_BEFORE -> tempData = tempData.insertSeparators { a, _ ->
                    if (a is UserArticleModel && it.beforeItem is UserArticleModel && a.contentCode == it.beforeItem.contentCode) {
                        it.item
                    } else {
                        null
                    }
                }
            }
        }
        return tempData
    }
}
