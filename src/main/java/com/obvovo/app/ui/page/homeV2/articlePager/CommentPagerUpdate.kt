/*
 * Applies pending comment edits to paged data in list order, each step wrapping the previous
 * PagingData in a new transformation, so later operations see the results of earlier ones.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.insertHeaderItem
import androidx.paging.map
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.UpdatePagerItemModel
import com.obvovo.app.model.UpdateType

suspend fun updateCommentPagingData(
    pagingData: PagingData<ArticleCommentInfoModel>,
    operations: List<UpdatePagerItemModel<ArticleCommentInfoModel>>
): PagingData<ArticleCommentInfoModel> {
    var result = pagingData
    for (operation in operations) {
        when (operation.updateType) {
            UpdateType.UPDATE -> {
                // Replaces every item whose id matches with the operation's item.
                result = result.map { item ->
                    if (item.id == operation.item.id) {
                        operation.item
                    } else {
                        item
                    }
                }
            }

            UpdateType.REMOVE -> {
                // Drops every item with the matching id.
                result = result.filter { item -> item.id != operation.item.id }
            }

            UpdateType.ADD -> {
                // New comments go on top; two ADDs leave the later one above the earlier.
                result = result.insertHeaderItem(item = operation.item)
            }

            UpdateType.INSERT_BEFORE -> {
                // Not applied to comments
            }
        }
    }
    return result
}
