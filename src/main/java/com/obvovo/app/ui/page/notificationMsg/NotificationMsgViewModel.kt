/*
 * Supplies the notification list as a cached stream of pages, loaded 20 at a time, with the last
 * item id as the cursor. Each load calls Api.getNotifyMsgList with the previous cursor and turns
 * the reply into a page. An HTTP failure, an unsuccessful body or a thrown exception becomes an
 * error result instead.
 */
package com.obvovo.app.ui.page.notificationMsg

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.obvovo.app.api.Api
import com.obvovo.app.model.ListModel
import com.obvovo.app.model.NoticeMsgModel
import com.obvovo.app.ui.base.BaseViewModel

/**
 * 消息列表 ViewModel
 */

class NotificationMsgViewModel : BaseViewModel() {
    /**
     * cachedIn keeps loaded pages in viewModelScope, so a screen that collects again while this
     * view model lives reuses them instead of reloading.
     */
    val pager = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = {
            object : PagingSource<Long, NoticeMsgModel>() {
                /**
                 * Returning null makes every refresh start over from the first page, whose key is
                 * null.
                 */
                override fun getRefreshKey(state: PagingState<Long, NoticeMsgModel>): Long? {
                    return null
                }

                // 加载数据方法
                override suspend fun load(params: LoadParams<Long>): LoadResult<Long, NoticeMsgModel> {
                    try {
                        // 获取当前的参数
                        val lastId = params.key
                        // lastId is null on the first load and otherwise the nextKey of the page
                        // before.
                        val response = Api.getNotifyMsgList(lastId)
                        return if (response.isSuccessful) {
                            if (response.body() != null && response.body()!!.isSuccess()) {
                                val listModel: ListModel<NoticeMsgModel> =
                                    response.body()!!.data as ListModel<NoticeMsgModel>
                                LoadResult.Page(
                                    data = listModel.list,
                                    // 上一页的 key
                                    prevKey = null,
                                    // 下一页的 key，设置最后一项 id 用于下次请求
                                    nextKey = if (listModel.list.isNotEmpty() && (lastId == null || listModel.lastId != lastId)) {
                                        listModel.lastId
                                    } else {
                                        null
                                    },
                                )
                            } else {
                                // A successful HTTP reply whose body is missing or unsuccessful
                                // reports the body's message when there is one.
                                LoadResult.Error(Exception(response.body()?.message ?: "网络错误"))
                            }
                        } else {
                            LoadResult.Error(Exception("网络错误"))
                        }
                    } catch (e: Exception) {
                        // Exceptions become an Error result, so they do not propagate out of load.
                        e.printStackTrace()
                        return LoadResult.Error(e)
                    }
                }
            }
        }).flow.cachedIn(viewModelScope)
}
