/*
 * Pages recommended articles from the API by cursor and overlays locally recorded edits on the
 * loaded pages. The raw pager flow is cached in viewModelScope, then combined with
 * updatePagerItemList, so each change to that list reapplies every recorded edit, in list order,
 * to the latest PagingData. updateItem, removeItem and insertItem record edits.
 * clearPagerUpdateList empties the list so the loaded pages show through unchanged.
 */
package com.obvovo.app.ui.page.homeV2.recommendation

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.insertHeaderItem
import androidx.paging.map

import com.obvovo.app.api.Api
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.ListModel
import com.obvovo.app.model.UpdatePagerItemModel
import com.obvovo.app.model.withUpdate
import com.obvovo.app.model.UpdateType
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.base.BaseViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

import retrofit2.Response

class RecommendationViewModel : BaseViewModel() {

    /**
     * Holds the local edits for the combine step; removeItem and insertItem first drop any earlier
     * entry with the same contentCode before adding theirs.
     */
    private val updatePagerItemList = MutableStateFlow<List<UpdatePagerItemModel<UserArticleModel>>>(mutableListOf())

    val pager: Flow<PagingData<UserArticleModel>> = Pager(
        PagingConfig(pageSize = 20, initialLoadSize = 20),
    ) {
        object : PagingSource<Long, UserArticleModel>() {
            /**
             * Returning null makes a refresh restart from the first page, with a null key, instead
             * of at the current scroll position.
             */
            override fun getRefreshKey(state: PagingState<Long, UserArticleModel>): Long? {
                return null
            }

            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, UserArticleModel> {
                try {
                    // The key is null on the first load; after that it is the lastId returned with
                    // the previous page.
                    val key = params.key
                    val response: Response<BaseModel<ListModel<UserArticleModel>>> = Api.getRecommendationArticleList(key, params.loadSize)
                    if (response.isSuccessful) {
                        val model = response.body()
                        if (model != null && model.isSuccess()) {
                            val list =
                                model.data.list
                            // Stop paging when the page is empty or the cursor did not advance
                            val nextKey =
                                if (list.isNotEmpty()) {
                                    // Example: the first load (key null) returns lastId 520, so
                                    // nextKey is 520; if the load with key 520 again returns
                                    // lastId 520, nextKey is null and paging ends.
                                    if (key == null || model.data.lastId != key) {
                                        model.data.lastId
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }
                            // prevKey is null, so pages are only ever appended and never loaded
                            // backward.
                            return LoadResult.Page(list, null, nextKey)
                        } else {
                            // Falls back to a generic message when the body is null or carries no
                            // message.
                            return LoadResult.Error(Exception(model?.message ?: "网络错误"))
                        }
                    } else {
                        return LoadResult.Error(Exception("网络错误"))
                    }
                } catch (e: Exception) {
                    // Any exception from the call or parsing becomes LoadResult.Error, so the
                    // Pager reports a load error instead of the coroutine failing.
                    e.printStackTrace()
                    return LoadResult.Error(e)
                }
            }
        }
    }.flow.cachedIn(viewModelScope).combine(updatePagerItemList) { pagingData, updateList ->
        // Apply the locally recorded item changes on top of the loaded pages
        var pagingData = pagingData
        updateList.forEach {
            when (it.updateType) {
                UpdateType.UPDATE -> {
                    pagingData = pagingData.map { item ->
                        if (item.contentCode == it.item.contentCode) it.item else item
                    }
                }

                UpdateType.REMOVE -> {
                    pagingData = pagingData.filter { item ->
                        item.contentCode != it.item.contentCode
                    }
                }

                UpdateType.INSERT_BEFORE -> {

                }

                UpdateType.ADD -> {
                    // insertHeaderItem prepends, so with two ADD entries the later one ends up
                    // above the earlier one.
                    pagingData = pagingData.insertHeaderItem(item = it.item)
                }
            }
        }
        pagingData
    }.cachedIn(viewModelScope)


    fun clearPagerUpdateList() {
        updatePagerItemList.update {
            mutableListOf()
        }
    }

    fun updateItem(articleModel: UserArticleModel) {
        // Matches existing entries by contentCode through the predicate passed to withUpdate.
        updatePagerItemList.update { it.withUpdate(articleModel) { item -> item.contentCode == articleModel.contentCode } }
    }

    fun removeItem(articleModel: UserArticleModel) {
        updatePagerItemList.update {
            // Example: an article added with insertItem and then removed loses its ADD entry here
            // and gets a single REMOVE entry instead.
            it.filter { item -> item.item.contentCode != articleModel.contentCode }.toMutableList().apply {
                add(UpdatePagerItemModel(updateType = UpdateType.REMOVE, item = articleModel))
            }
        }
    }

    fun insertItem(articleModel: UserArticleModel) {
        updatePagerItemList.update {
            it.filter { item -> item.item.contentCode != articleModel.contentCode }.toMutableList().apply {
                add(UpdatePagerItemModel(updateType = UpdateType.ADD, item = articleModel))
            }
        }
    }
}
