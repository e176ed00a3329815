/*
 * Loads article pages by cursor: each load sends the key and load size to the recommendation list
 * API, then maps the response to a page or an error. Paging runs forward only, because prevKey is
 * always null.
 */
package com.obvovo.app.ui.page.homeV2.follow

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.obvovo.app.api.Api
import com.obvovo.app.model.UserArticleModel

class FollowPagingSource : PagingSource<Long, UserArticleModel>() {

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, UserArticleModel> {
        return try {
            // The key is null on the first load, so the API receives a null cursor.
            val lastId = params.key
            val pageSize = params.loadSize
            val response = Api.getRecommendationArticleList(lastId, pageSize)
            // A failed HTTP status returns an error without reading the body.
            if (!response.isSuccessful) return LoadResult.Error(Exception("网络错误"))

            val model = response.body()
            if (model?.isSuccess() == true) {
                val data = model.data
                val list = data.list
                val newLastId = data.lastId
                // 如果返回的 lastId 和请求的 lastId 一样，说明没有新数据了
                val nextKey = if (list.isNotEmpty() && newLastId != lastId) newLastId else null
                LoadResult.Page(data = list, prevKey = null, nextKey = nextKey)
            } else {
                LoadResult.Error(Exception(model?.message ?: "网络错误"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Long, UserArticleModel>): Long? {
        // Returning null makes every refresh restart from the first page, not from the current
        // scroll position.
        return null
    }
}
