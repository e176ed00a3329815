/*
 * Replays locally recorded comment changes over the paged comments one by one in list order, each
 * step wrapping the previous PagingData. ADD puts the item at the top as a header, so after
 * several adds the last one ends up first; REMOVE and UPDATE match by id, and any other type
 * leaves the data as it is.
 */
package com.obvovo.app.ui.page.userArticleListV2

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.insertHeaderItem
import androidx.paging.map
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.UpdatePagerItemModel
import com.obvovo.app.model.UpdateType

// Applies the pending local add/remove/update changes on top of the paged comments
fun PagingData<ArticleCommentInfoModel>.applyCommentUpdates(list: List<UpdatePagerItemModel<ArticleCommentInfoModel>>): PagingData<ArticleCommentInfoModel> {
    var temp = this
    list.forEach {
        temp = when (it.updateType) {
            UpdateType.ADD -> {
                temp.insertHeaderItem(item = it.item)
            }

            UpdateType.REMOVE -> {
                // The lambda's temp shadows the outer var and stands for each paged item.
                temp.filter { temp -> temp.id != it.item.id }
            }

            UpdateType.UPDATE -> {
                temp.map { temp ->
                    if (temp.id == it.item.id) {
                        it.item
                    } else {
                        temp
                    }
                }
            }

            else -> {
                temp
            }
        }
    }
    return temp
}
