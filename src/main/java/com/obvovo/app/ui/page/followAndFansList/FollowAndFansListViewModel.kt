/*
 * Loads both user lists from one paging factory and lays local follow changes over them. Each
 * pager is combined with its own flow of pending changes through applyUpdates. A follow call that
 * succeeds adds an entry to that flow, which emits again and rebuilds the shown PagingData from
 * the cached pages. Both lists share isRefreshing through one counter of refreshes in flight.
 */
package com.obvovo.app.ui.page.followAndFansList

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.ListModel
import com.obvovo.app.model.UpdatePagerItemModel
import com.obvovo.app.model.UpdateType
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.utils.Config
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import retrofit2.Response
import java.util.concurrent.atomic.AtomicInteger

/**
 * The login user's followings (tab 0) and followers (tab 1). The route's "type" argument,
 * "FollowList" or "FansList", picks the tab shown first. Follow changes are laid over the loaded
 * pages, so the lists update without reloading.
 */
class FollowAndFansListViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel() {

    /**
     * Only "FansList" selects tab 1; any other value, or none, gives 0.
     */
    val selectedTag: MutableState<Int> =
        mutableStateOf(if (savedStateHandle.get<String>("type") == "FansList") 1 else 0)

    /**
     * True while either list reloads from its first page.
     */
    val isRefreshing: MutableState<Boolean> = mutableStateOf(false)

    // Number of list refreshes currently in flight.
    private val activeRefreshes = AtomicInteger(0)

    // 存储所有更新项
    private val updateFollowList = MutableStateFlow<List<UpdatePagerItemModel<UserInfoModel>>>(arrayListOf())
    /**
     * Each tab has its own update flow, so a change to one list never touches the other.
     */
    private val updateFansList = MutableStateFlow<List<UpdatePagerItemModel<UserInfoModel>>>(arrayListOf())

    /**
     * The uid is read at each load and is 0 when no user is logged in. combine applies every
     * stored update again whenever either the pages or the update list emit.
     */
    val followPager: Flow<PagingData<UserInfoModel>> =
        userPager { lastId, limit -> Api.followList(Config.loginUser.value?.uid ?: 0L, lastId, limit) }
            .combine(updateFollowList, ::applyUpdates).cachedIn(viewModelScope)

    val fansPager: Flow<PagingData<UserInfoModel>> =
        userPager { lastId, limit -> Api.fansList(Config.loginUser.value?.uid ?: 0L, lastId, limit) }
            .combine(updateFansList, ::applyUpdates).cachedIn(viewModelScope)

    private fun userPager(
        request: suspend (lastId: Long?, limit: Int) -> Response<BaseModel<ListModel<UserInfoModel>>>
    ): Flow<PagingData<UserInfoModel>> = Pager(PagingConfig(pageSize = 20)) {
        object : PagingSource<Long, UserInfoModel>() {
            /**
             * A null refresh key makes each refresh start from the first page.
             */
            override fun getRefreshKey(state: PagingState<Long, UserInfoModel>): Long? = null

            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, UserInfoModel> {
                val isRefresh = params is LoadParams.Refresh
                if (isRefresh) isRefreshing.value = activeRefreshes.incrementAndGet() > 0
                try {
                    val lastId = params.key
                    // loadSize is the Paging initial size (three times pageSize, 60 by default) on
                    // the first load and 20 after that.
                    val response = request(lastId, params.loadSize)
                    return if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null && data.isSuccess()) {
                            val list = data.data.list
                            // paging ends on an empty page or when the cursor does not advance
                            LoadResult.Page(
                                data = list,
                                prevKey = null,
                                nextKey = if (list.isNotEmpty() && (lastId == null || data.data.lastId != lastId)) data.data.lastId else null
                            )
                        } else LoadResult.Error(Exception(data?.message ?: "网络错误"))
                    } else LoadResult.Error(Exception("网络错误"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    return LoadResult.Error(e)
                } finally {
                    // Example: both tabs refresh, so the counter goes 1 then 2 and the flag is
                    // true. The first finishes (1), so it stays true; the second finishes (0), so
                    // it turns false.
                    if (isRefresh) isRefreshing.value = activeRefreshes.decrementAndGet() > 0
                }
            }
        }
    }.flow.cachedIn(viewModelScope)

    /**
     * Updates are applied in list order and are never cleared, so they also cover pages that are
     * loaded again later. UPDATE swaps in the stored row with the same uid, REMOVE drops it, and
     * any other type is ignored.
     */
    private fun applyUpdates(
        pagingData: PagingData<UserInfoModel>,
        updateList: List<UpdatePagerItemModel<UserInfoModel>>
    ): PagingData<UserInfoModel> {
        var result = pagingData
        updateList.forEach { updateItem ->
            when (updateItem.updateType) {
                UpdateType.UPDATE -> result =
                    result.map { item -> if (item.uid == updateItem.item.uid) updateItem.item else item }

                UpdateType.REMOVE -> result =
                    result.filter { item -> item.uid != updateItem.item.uid }

                else -> {}
            }
        }
        return result
    }

    /**
     * MutableStateFlow.update retries its function until the write lands, so two callbacks
     * arriving together keep both entries.
     */
    private fun MutableStateFlow<List<UpdatePagerItemModel<UserInfoModel>>>.put(
        updateType: UpdateType,
        user: UserInfoModel
    ) {
        // One entry per uid, so the newest change for a user wins.
        update { list ->
            val ml = list.filter { it.item.uid != user.uid }.toMutableList()
            // The new entry goes last, so when combined it is applied after the older changes for
            // other users.
            ml.add(UpdatePagerItemModel(updateType = updateType, item = user))
            ml
        }
    }

    /**
     * Unfollows someone on the follow list; they leave the list once the server confirms.
     */
    fun cancelFollow(user: UserInfoModel) {
        // Only success is handled; on failure the row stays as it was.
        Api.cancelFollowUser(user.uid).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                updateFollowList.put(UpdateType.REMOVE, user)
            }
        })
    }

    /**
     * Follows back a fan, who then shows as a mutual follow.
     */
    fun followFans(user: UserInfoModel) {
        Api.followUser(user.uid).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                // The stored row is the tapped row with both flags set, so any other field the
                // server changed is not shown until the list reloads.
                updateFansList.put(UpdateType.UPDATE, user.copy(isFollow = true, isMutualFollow = true))
            }
        })
    }

    /**
     * Unfollows a fan who was followed back; they stay on the fans list as a plain fan.
     */
    fun cancelFollowFans(user: UserInfoModel) {
        Api.cancelFollowUser(user.uid).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                // Both flags are cleared together, so the row shows a fan who is not followed
                // back.
                updateFansList.put(UpdateType.UPDATE, user.copy(isFollow = false, isMutualFollow = false))
            }
        })
    }
}
