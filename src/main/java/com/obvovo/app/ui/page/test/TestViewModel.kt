/*
 * Provides two paged data streams for a test screen, each built by a Pager over an inline
 * PagingSource and cached in viewModelScope so collectors share loaded pages. pager makes up pages
 * of timestamp strings under numeric page keys after a one-second pause. pager2 loads one user's
 * articles from Api.userArticle, using the previous page's lastId as the cursor and paging forward
 * only.
 */
package com.obvovo.app.ui.page.test

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn

import com.obvovo.app.api.Api
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.ListModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.base.BaseViewModel
import com.blankj.utilcode.util.LogUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow

class TestViewModel : BaseViewModel() {
    /**
     * initialLoadSize asks for 30 items, but load ignores loadSize and returns 10 per page.
     */
    val pager: Flow<PagingData<String>> = Pager(PagingConfig(10, initialLoadSize = 10 * 3)) {
        object : PagingSource<Long, String>() {
            /**
             * 分页获取数据
             */
            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, String> {
                val key = params.key
                delay(1000)
                LogUtils.d("加载数据：" + key)
                return try {
                    val list = mutableListOf<String>().apply {
                        repeat(10) {
                            add(System.currentTimeMillis().toString())
                        }
                    }
                    // A null key counts as page 0. Key 0 gives prevKey null and nextKey 1, and key
                    // 3 gives 2 and 4; nextKey is never null, so the list never ends.
                    LoadResult.Page(
                        data = list, // 分页获取到的数据
                        prevKey = if (key != null && key > 0) key - 1
                        else null, // 上一页页码数, null表示没有上一页
                        nextKey = (key ?: 0L) + 1  // 下一页页码数， null表示没有下一页
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    LoadResult.Error(e)//将异常信息通知页面
                }
            }

            /**
             * 刷新时获取要加载的页号
             */
            override fun getRefreshKey(state: PagingState<Long, String>): Long? {
                // With a null refresh key, a refresh restarts from the null key, which is page 0.
                return null
            }
        }
    }.flow.cachedIn(viewModelScope)

    val pager2: Flow<PagingData<UserArticleModel>> =
        Pager(config = PagingConfig(pageSize = 20), pagingSourceFactory = {
            object : PagingSource<Long, UserArticleModel>() {
                override suspend fun load(params: LoadParams<Long>): LoadResult<Long, UserArticleModel> {
                    val key = params.key
                    try {
                        // key is null on the first load. loadSize is the default initial size of
                        // 60 (three pages) on the first load, then 20.
                        val response = Api.userArticle(1628L, key, params.loadSize)
                        if (response.isSuccessful) {
                            val body: BaseModel<ListModel<UserArticleModel>>? = response.body()
                            if (body != null && body.isSuccess()) {
                                val data = body.data
                                return LoadResult.Page(
                                    data = data.list,
                                    prevKey = null,
                                    nextKey = if (data.list.isNotEmpty()) data.lastId.takeIf { it != key } else null
                                )
                            }
                            // Covers a missing body or a body whose success check fails,
                            // preferring the server's message.
                            return LoadResult.Error(Exception(body?.message ?: "网络错误"))
                        }
                        // Reached for non-2xx HTTP responses.
                        return LoadResult.Error(Exception("网络错误"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return LoadResult.Error(e)//将异常信息通知页面
                    }
                }

                /**
                 * Refresh restarts from the null key, which is the first page.
                 */
                override fun getRefreshKey(state: PagingState<Long, UserArticleModel>): Long? {
                    return null
                }
            }
        }).flow.cachedIn(viewModelScope)
}
