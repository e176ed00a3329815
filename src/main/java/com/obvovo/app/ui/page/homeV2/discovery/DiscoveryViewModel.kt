/*
 * Holds the state for a discovery screen: region tabs, a recommended user list, the selected tab
 * index and a cursor-paged list of users for the selected tab's region. refreshAllData fills
 * tabList and recommendStarList. The paging source reads tabList and _selectedTab each time it
 * loads, so it returns only empty pages until tabs arrive. Local edits such as a follow are queued
 * in updatePagerItemList and applied on top of the cached paging stream through combine, without
 * fetching from the server again. onBackClick implements a press-twice-to-exit rule.
 */
package com.obvovo.app.ui.page.homeV2.discovery

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.insertHeaderItem
import androidx.paging.map

import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.RegionInfoModel
import com.obvovo.app.model.StarUserInfoModel
import com.obvovo.app.model.UpdatePagerItemModel
import com.obvovo.app.model.UpdateType
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.ApplyInclusionDialogUIState
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DiscoveryViewModel : BaseViewModel() {

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _selectedTab = MutableStateFlow(0)
    val selectedTab: StateFlow<Int> = _selectedTab.asStateFlow()

    val tabList = mutableStateListOf<RegionInfoModel>()

    val recommendStarList = mutableStateListOf<StarUserInfoModel>()

    val applyInclusionDialogUIState = ApplyInclusionDialogUIState()

    /**
     * Queue of local edits replayed on every PagingData emission. updateItem keeps at most one
     * entry per uid.
     */
    private val updatePagerItemList =
        MutableStateFlow(emptyList<UpdatePagerItemModel<StarUserInfoModel>>())

    val pager: Flow<PagingData<StarUserInfoModel>> = Pager(
        // Configure how data is loaded by passing additional properties to
        // PagingConfig, such as prefetchDistance.
        PagingConfig(pageSize = 10),
        initialKey = null
    ) {
        object : PagingSource<Long, StarUserInfoModel>() {
            override fun getRefreshKey(state: PagingState<Long, StarUserInfoModel>): Long? {
                return null
            }

            /**
             * The key is the lastId cursor taken from the previous page. On the first load it is
             * null and is passed to Api.starList unchanged.
             */
            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, StarUserInfoModel> {

                val currentPage = params.key
                // With no tabs there is no sign to request by, so this returns a final empty page
                // with no next key.
                if (tabList.isEmpty()) {
                    return LoadResult.Page(data = emptyList(), prevKey = null, nextKey = null)
                }

                try {
                    // The tab index is read when the load runs, so the selection at that moment
                    // decides which region's sign is sent.
                    val call = Api.starList(
                        tabList[_selectedTab.value].sign,
                        lastId = currentPage,
                        params.loadSize
                    )

                    if (call.isSuccessful) {
                        if (call.body()?.isSuccess() == true) {
                            val response = call.body()!!

                            // Stop paging when the page is empty or the server returns the same cursor again
                            val nextKey = if (response.data.list.isEmpty()) {
                                null
                            } else {
                                // Example: a load with key 40 that returns lastId 40 gives a null
                                // nextKey and paging stops. A first load with a null key always
                                // uses the returned lastId, as long as the list is not empty.
                                if (currentPage != null && response.data.lastId == currentPage) null else response.data.lastId
                            }

                            return LoadResult.Page(
                                data = response.data.list,
                                prevKey = null,
                                nextKey = nextKey
                            )
                        } else {
                            return LoadResult.Error(Exception(call.body()?.message ?: "网络错误"))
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
    }.flow.cachedIn(viewModelScope).combine(updatePagerItemList) { items, updateItems ->
        var newItems = items
        // Edits are applied in queue order to each freshly emitted page set. Either a new page or
        // a change to the queue causes a new emission. UPDATE swaps the row with the matching uid,
        // REMOVE drops it, ADD prepends the item as a header and INSERT_BEFORE leaves the data
        // unchanged.
        updateItems.forEach { updateItem ->
            newItems = when (updateItem.updateType) {
                UpdateType.UPDATE -> newItems.map { if (it.uid == updateItem.item.uid) updateItem.item else it }
                UpdateType.REMOVE -> newItems.filter { it.uid != updateItem.item.uid }
                UpdateType.ADD -> {
                    newItems.insertHeaderItem(item = updateItem.item)
                }

                UpdateType.INSERT_BEFORE -> newItems
            }
        }
        newItems
    }.cachedIn(viewModelScope)

    /**
     * Starts at construction time, so a back press within 500 ms of the view model's creation
     * exits straight away.
     */
    private var lastBackTime = System.currentTimeMillis()

    /**
     * Removes any earlier queued entry for the same uid and appends the new UPDATE last. The
     * newest state for a user wins, and repeated edits do not grow the queue.
     */
    fun updateItem(user: StarUserInfoModel) {
        updatePagerItemList.update { items ->
            buildList {
                items.forEach {
                    if (it.item.uid != user.uid) {
                        add(it)
                    }
                }
                add(UpdatePagerItemModel(item = user, updateType = UpdateType.UPDATE))
            }
        }
    }

    fun refreshAllData() {
        viewModelScope.launch(Dispatchers.IO) {
            _isRefreshing.update { true }
            // The two requests run one after the other. An exception in the first skips the region
            // request, but isRefreshing is still reset afterwards.
            try {
                val call = Api.recommendStarList()
                if (call.isSuccessful) {
                    // Each list is replaced only when the body carries a list. Otherwise its
                    // previous contents stay.
                    call.body()?.data?.list?.let {
                        recommendStarList.clear()
                        recommendStarList.addAll(it)
                    }
                }

                val call1 = Api.regionList()
                if (call1.isSuccessful) {
                    call1.body()?.data?.list?.let {
                        tabList.clear()
                        tabList.addAll(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            _isRefreshing.update { false }
        }

    }

    fun onSelectedTab(index: Int) {
        _selectedTab.update { index }
    }

    fun followUser(user: StarUserInfoModel) {
        Api.followUser(user.uid).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                // Marks the row as followed through the edit queue, so the visible list changes
                // without a page reload.
                updateItem(user.copy(isFollow = true))
            }
        })
    }

    fun onBackClick() {
        val currentTime = System.currentTimeMillis()
        // Example: presses at t and t+300 ms exit the app. Presses at t and t+700 ms show the
        // toast again and restart the window.
        if (currentTime - lastBackTime > 500) {
            lastBackTime = currentTime
            ToastUtils.showShort("再次点击以退出")
        } else {
            AppUtils.exitApp()
        }
    }
}
