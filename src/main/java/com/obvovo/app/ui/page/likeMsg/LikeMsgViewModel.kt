/*
 * Loads like messages page by page through a cursor. The first load sends a null key, and each
 * later load sends the lastId returned by the previous page. The flow is cached in viewModelScope,
 * so collectors reuse the loaded pages for as long as the view model lives.
 */
package com.obvovo.app.ui.page.likeMsg

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.obvovo.app.api.Api
import com.obvovo.app.model.LikeMsgModel
import com.obvovo.app.ui.base.BaseViewModel

class LikeMsgViewModel : BaseViewModel() {
    val msgList = mutableStateListOf<LikeMsgModel>()
    val pager = Pager(PagingConfig(pageSize = 20)) {
        object : PagingSource<Long, LikeMsgModel>() {
            /**
             * With no refresh key, a refresh always restarts from the first page.
             */
            override fun getRefreshKey(state: PagingState<Long, LikeMsgModel>): Long? {
                return null
            }

            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, LikeMsgModel> {
                try {
                    val lastId = params.key
                    val response = Api.getLikeMsgList(lastId)
                    return if (response.isSuccessful) {
                        val t = response.body()

                        if (t != null && t.isSuccess()) {
                            val list = t.data.list
                            // Pages only append forward, since there is no previous key. For
                            // example, sending null and getting lastId 57 makes 57 the next key,
                            // while an empty list or a repeated lastId ends paging.
                            LoadResult.Page(list, null, if (list.isNotEmpty() && (lastId == null || t.data.lastId != lastId)) t.data.lastId else null)
                        } else LoadResult.Error(Exception(t?.message ?: "网络错误"))
                    } else LoadResult.Error(Exception("网络错误"))

                } catch (e: Exception) {
                    e.printStackTrace()
                    return LoadResult.Error(e)
                }
            }
        }
    }.flow.cachedIn(viewModelScope)
}
