/*
 * Supplies a paged feed of recommended articles and a press-twice-to-exit back handler. Pages come
 * from Api.getRecommendationArticleList, with each page's lastId used as the cursor for the next
 * one, and cachedIn keeps loaded pages in viewModelScope when the flow is collected again.
 */
package com.obvovo.app.ui.page.childrenModeHome

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.obvovo.app.api.Api
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.base.BaseViewModel
import com.blankj.utilcode.util.AppUtils
import kotlinx.coroutines.flow.Flow

class ChildrenModeHomeViewModel : BaseViewModel() {

    val pager: Flow<PagingData<UserArticleModel>> = Pager(
        config = PagingConfig(pageSize = 20, initialLoadSize = 20),
        pagingSourceFactory = { object : PagingSource<Long, UserArticleModel>() {
            override fun getRefreshKey(state: PagingState<Long, UserArticleModel>): Long? = null
            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, UserArticleModel> {
                try {
                    val page = params.key
                    val response = Api.getRecommendationArticleList(page, params.loadSize)
                    if (response.isSuccessful) {
                        if (response.body()?.isSuccess() == true) {
                            // Null data throws here and is caught below as a LoadResult.Error.
                            val list = response.body()!!.data!!
                            val key: Long? = if (list.list.isNotEmpty()) {
                                // The first load passes the key null. For example, a returned
                                // lastId of 57 becomes the next key; if that load returns lastId
                                // 57 again, or an empty list, the key is null and paging stops.
                                if (page == null || list.lastId != page) list.lastId else null
                            } else null
                            return LoadResult.Page(list.list, null, key)
                        }
                        return LoadResult.Error(Exception(response.body()?.message ?: "网络错误"))
                    }
                    return LoadResult.Error(Exception("网络错误"))
                }catch (e: Exception) {
                    e.printStackTrace()
                    return LoadResult.Error(e)
                }
            }
        } }
    ).flow.cachedIn(viewModelScope)

    private var lastBackTime = System.currentTimeMillis()

    fun onBackClick() {
        val time = System.currentTimeMillis()
        // A press more than 500 ms after the last one only shows a toast and restarts the window,
        // so presses at 1000 and 1300 ms exit. The window starts when the ViewModel is
        // constructed.
        if (time - lastBackTime > 500){ // 不是快速点击才提示
            lastBackTime = time
            showToast("再次点击以退出")
        } else {
            AppUtils.exitApp()
        }
    }

}
