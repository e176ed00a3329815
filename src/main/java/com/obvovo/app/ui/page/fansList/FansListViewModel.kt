/*
 * Exposes a paged list of users for the logged-in account, fetched 20 at a time through
 * Api.fansList. Each load sends the current user's uid (0 when nobody is logged in), the cursor
 * key and the load size. The returned lastId becomes the key for the next page. The flow is cached
 * in viewModelScope, so loaded pages survive recomposition and are shared by collectors.
 */
package com.obvovo.app.ui.page.fansList

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.obvovo.app.api.Api
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.utils.Config
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

class FansListViewModel : BaseViewModel() {
    val loginUser: StateFlow<LoginUserInfoModel?> = Config.loginUser
    val pager: Flow<PagingData<UserInfoModel>> = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = {
            object : PagingSource<Long, UserInfoModel>() {
                /**
                 * Returning null makes a refresh start again from the first page with a null key,
                 * not near the current scroll position.
                 */
                override fun getRefreshKey(state: PagingState<Long, UserInfoModel>): Long? {
                    return null
                }

                override suspend fun load(params: LoadParams<Long>): LoadResult<Long, UserInfoModel> {
                    try {
                        // This is null on the first load and the previous page's lastId after
                        // that.
                        val loading = params.key
                        val response = Api.fansList(loginUser.value?.uid ?: 0L, loading, params.loadSize)
                        if (response.isSuccessful) {
                            val data = response.body()
                            return if (data != null && data.isSuccess()) {
                                LoadResult.Page(
                                    data = data.data.list,
                                    prevKey = null,
                                    // paging ends on an empty page or when the cursor does not advance
                                    nextKey = if (data.data.list.isEmpty()) null else if (loading != null && data.data.lastId== loading) null else data.data.lastId
                                )
                            } else {
                                // A null body or a failed result both become an error, using the
                                // server's message when there is one.
                                LoadResult.Error(Exception(data?.message ?: "网络错误"))
                            }
                        } else {
                            return LoadResult.Error(Exception("网络错误"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return LoadResult.Error(e)
                    }
                }
            }
        }
    ).flow.cachedIn(viewModelScope)
}
