/*
 * Loads home articles page by page for Paging, keyed by the last id of the previous page, which is
 * passed with the load size to the view model's getData. A missing login, a failed server response
 * and a transport failure all become LoadResult.Error, so the list shows the message instead of
 * crashing. Only forward paging is supported.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.obvovo.app.model.HomeArticle
import com.obvovo.app.utils.Config

class ArticlePagerSource(private val viewModel: ArticlePagerViewModel) :
    PagingSource<Long, HomeArticle>() {
    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, HomeArticle> {
        try {
            if (viewModel.isNeedLogin) {// 需要进行登录才能加载，但是没有登录，直接显示请先登录
                if (!Config.isLogin) {
                    return LoadResult.Error(Exception("请先登录"))
                }
            }
            val key = params.key
            val responseResult = viewModel.getData(key, params.loadSize)
            if (responseResult.isSuccessful) {
                if (responseResult.body()?.isSuccess() == true) {
                    // The follow feed's new-article notice is marked as read only after a
                    // successful response.
                    if (viewModel.key == "FOLLOW") {
                        Config.readNewFollowArticleMsg()
                    }
                    val listModel = responseResult.body()!!.data
                    val data = listModel.list.toMutableList()
                    // Paging ends on an empty list, or when the server returns the request key as
                    // lastId (for example key 120 giving lastId 120), which would otherwise reload
                    // the same page forever.
                    val nextKey = if (data.isNotEmpty()) {
                        if (listModel.lastId != key) {
                            listModel.lastId
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    return LoadResult.Page(
                        data = data,
                        prevKey = null,
                        nextKey = nextKey
                    )
                } else {
                    return LoadResult.Error(Exception(responseResult.body()?.message ?: "网络错误"))
                }
            } else {
                return LoadResult.Error(Exception("网络错误"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return LoadResult.Error(e)
        }

    }

    override fun getRefreshKey(state: PagingState<Long, HomeArticle>): Long? {
        // Returning null makes every refresh restart from the first page instead of near the
        // current scroll position.
        return null
    }
}
