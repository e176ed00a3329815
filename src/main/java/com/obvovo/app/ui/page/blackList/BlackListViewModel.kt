/*
 * Loads the block list page by page with a cursor and removes users from it. The pager calls
 * Api.getBlackList with the previous page's lastId, starting from null. Each answer's lastId
 * becomes the next key. Removal is a separate call, and its success callback lets the caller
 * refresh the pager.
 */
package com.obvovo.app.ui.page.blackList

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import kotlinx.coroutines.flow.Flow

class BlackListViewModel : BaseViewModel() {

    /**
     * 黑名单列表，按 last_id 分页
     */
    val pager: Flow<PagingData<UserInfoModel>> = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = {
            object : PagingSource<Long, UserInfoModel>() {
                /**
                 * Returning null makes every refresh start again from the first page, with key
                 * null, instead of near the scroll position.
                 */
                override fun getRefreshKey(state: PagingState<Long, UserInfoModel>): Long? {
                    return null
                }

                override suspend fun load(params: LoadParams<Long>): LoadResult<Long, UserInfoModel> {
                    try {
                        val lastId = params.key
                        val response = Api.getBlackList(lastId)
                        if (response.isSuccessful) {
                            val data = response.body()
                            return if (data != null && data.isSuccess()) {
                                // For example, a first load with key null that returns 20 users
                                // and lastId 57 gives nextKey 57. If the load with key 57 answers
                                // lastId 57 again, nextKey is null and paging stops instead of
                                // looping. prevKey is null, so nothing is ever loaded before the
                                // first page.
                                LoadResult.Page(
                                    data = data.data.list,
                                    prevKey = null,
                                    // paging ends on an empty page or when the cursor does not advance
                                    nextKey = if (data.data.list.isEmpty()) null else if (lastId != null && data.data.lastId == lastId) null else data.data.lastId
                                )
                            } else {
                                // A failure code or an empty body becomes an error result,
                                // carrying the server's message when there is one.
                                LoadResult.Error(Exception(data?.message ?: "网络错误"))
                            }
                        } else {
                            return LoadResult.Error(Exception("网络错误"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any exception thrown by the call, such as a network failure, reaches
                        // paging as LoadState.Error instead of escaping load.
                        return LoadResult.Error(e)
                    }
                }
            }
        }
    ).flow.cachedIn(viewModelScope)

    /**
     * 移出黑名单，成功后由 onRemoved 刷新列表
     */
    fun removeBlackList(user: UserInfoModel, onRemoved: () -> Unit) {
        // The call runs asynchronously through enqueue. onRemoved is called only from the
        // onSuccess override, after SimpleCallBack's own handling, so the list refreshes only
        // after a successful removal.
        Api.removeBlackList(user.uid).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                onRemoved()
            }
        })
    }
}
