/*
 * Pages the comment messages, 20 per page, through Api.getCommentMsgList with a lastId cursor
 * taken from each answer. cachedIn keeps the loaded pages for the view model's lifetime, so a
 * screen that collects the flow again reuses them instead of reloading.
 */
package com.obvovo.app.ui.page.commentMsg

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.obvovo.app.api.Api
import com.obvovo.app.model.CommentMsgModel
import com.obvovo.app.ui.base.BaseViewModel

/**
 * 评论我的消息列表 ViewModel
 */
class CommentMsgViewModel : BaseViewModel() {
    val pager = Pager(PagingConfig(pageSize = 20)) {
        object : PagingSource<Long, CommentMsgModel>() {
            override fun getRefreshKey(state: PagingState<Long, CommentMsgModel>): Long? {
                // With no refresh key, every refresh starts again from the first page.
                return null
            }

            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, CommentMsgModel> {
                try {
                    // The first load has a null key; later loads use the lastId cursor.
                    val lastId = params.key
                    val response = Api.getCommentMsgList(lastId)
                    return if (response.isSuccessful) {
                        val t = response.body()
                        if (t != null && t.isSuccess()) {
                            // Example: a first load (key null) that answers three items with
                            // lastId 57 sets nextKey to 57. If the load with key 57 answers lastId
                            // 57 again, nextKey is null and appending stops.
                            val list = t.data.list
                            // Paging ends on an empty page or a repeated cursor.
                            LoadResult.Page(list, null, if (list.isNotEmpty() && (lastId == null || t.data.lastId != lastId)) t.data.lastId else null)
                        } else LoadResult.Error(Exception(t?.message ?: "网络错误"))
                    } else LoadResult.Error(Exception("网络错误"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Thrown errors become LoadResult.Error, so the list shows an error state that
                    // can be retried instead of crashing.
                    return LoadResult.Error(e)
                }
            }
        }
    }.flow.cachedIn(viewModelScope)
}
