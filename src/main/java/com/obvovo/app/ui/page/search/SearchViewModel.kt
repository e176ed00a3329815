/*
 * Holds the state for a search screen with three paged lists: users and articles matching a
 * submitted keyword, and star users for a selected region tab. The user and article sources read
 * the keyword when they load, and invalidating their factories makes Paging build fresh sources.
 * Local edits such as follow, remove or insert are stored in override lists and replayed onto
 * every page emission with combine, so the shown list changes without reloading from the server.
 * refreshAllData fills the search history, recommendations and region tabs, and the star pager
 * cannot return rows until those region tabs have arrived.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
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
import com.obvovo.app.model.SearchArticleInfoModel
import com.obvovo.app.model.SearchUserInfoModel
import com.obvovo.app.model.StarUserInfoModel
import com.obvovo.app.model.UpdatePagerItemModel
import com.obvovo.app.model.UpdateType
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.ApplyInclusionDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SearchViewModel : BaseViewModel() {
    val loadingDialogUIState: LoadingDialogUIState = LoadingDialogUIState()
    val selectedTag: MutableState<Int> = mutableStateOf(0)
    val searchText: MutableState<String> = mutableStateOf("")
    val showHistory: MutableState<Boolean> = mutableStateOf(true)
    val historyList: SnapshotStateList<String> = mutableStateListOf()

    /**
     * Kept apart from searchText, which tracks typing. This value changes only in search, so later
     * pages keep using the submitted keyword. Before the first search it is null and an empty
     * keyword is sent.
     */
    private var currentSearchText: String? = null

    // 存储所有更新项
    private val updateUserPagerItemList = MutableStateFlow<List<UpdatePagerItemModel<SearchUserInfoModel>>>(arrayListOf())

    // 搜索用户分页数据源
    private val userPagingSourceFactory = InvalidatingPagingSourceFactory<Long, SearchUserInfoModel> {
        // The factory lambda runs again after each invalidate(), so every new search gets a new
        // source that reads the current keyword.
        object : PagingSource<Long, SearchUserInfoModel>() {
            /**
             * Returning null makes a refresh reload from the initial key, which is null here, so
             * it starts from the first page.
             */
            override fun getRefreshKey(state: PagingState<Long, SearchUserInfoModel>): Long? {
                return null
            }

            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, SearchUserInfoModel> {
                try {
                    // The key is the server's lastId cursor. It is null on the first page, and
                    // prevKey is always null, so the list only pages forward.
                    val lastId = params.key

                    try {
                        // Any exception from the request is turned into a generic network error
                        // below.
                        val response = Api.searchUserByKeywords(currentSearchText ?: "", lastId)

                        if (response.isSuccessful && response.body()?.isSuccess() == true) {
                            val pageData = response.body()!!.data
                            val data = pageData.list
                            // Paging stops on an empty page or a repeated cursor. Example: key
                            // null gives lastId 57, so the next key is 57; if the load with 57
                            // returns lastId 57 again, the next key is null and loading ends.
                            val nextLastId = if (pageData.list.isNotEmpty() && (lastId == null || pageData.lastId != lastId)) pageData.lastId else null

                            return LoadResult.Page(
                                data = data,
                                prevKey = null,
                                nextKey = nextLastId
                            )
                        } else {
                            // Covers both HTTP failures and bodies that report failure; the server
                            // message is used when one is present.
                            return LoadResult.Error(Exception(response.body()?.message ?: "网络错误"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return LoadResult.Error(Exception("网络错误"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return LoadResult.Error(e)
                }
            }
        }
    }

    /**
     * The first cachedIn shares the raw server pages. The combine then reruns whenever new pages
     * or new overrides arrive, and the second cachedIn shares the edited result with collectors.
     */
    val userPager = Pager(
        PagingConfig(
            pageSize = 20,
        ),
        pagingSourceFactory = userPagingSourceFactory
    ).flow.cachedIn(viewModelScope).combine(updateUserPagerItemList) { pagingData, updateList ->
        var result = pagingData
        // Overrides are applied in list order onto the fresh PagingData each time. Example:
        // [UPDATE uid 5 followed] replaces the row with uid 5 by the stored copy.
        updateList.forEach { updateItem ->
            when (updateItem.updateType) {
                UpdateType.UPDATE -> result =
                    result.map { item -> if (item.uid == updateItem.item.uid) updateItem.item else item }

                UpdateType.REMOVE -> result =
                    result.filter { item -> item.uid != updateItem.item.uid }

                UpdateType.INSERT_BEFORE -> {}
                // insertHeaderItem puts the item at the very top. With several ADD entries, the
                // one applied last ends up first.
                UpdateType.ADD -> result = result.insertHeaderItem(item = updateItem.item)
            }
        }
        result
    }.cachedIn(viewModelScope)

    private val articlePagingSourceFactory =
        InvalidatingPagingSourceFactory<Long, SearchArticleInfoModel> {
            // Same cursor scheme as the user source, but with no override list, so article rows
            // show the server data unchanged.
            object : PagingSource<Long, SearchArticleInfoModel>() {
                override fun getRefreshKey(state: PagingState<Long, SearchArticleInfoModel>): Long? {
                    return null
                }

                override suspend fun load(params: LoadParams<Long>): LoadResult<Long, SearchArticleInfoModel> {
                    try {
                        val lastId = params.key

                        try {
                            val response =
                                Api.searchArticleByKeywords(currentSearchText ?: "", lastId)

                            if (response.isSuccessful && response.body()?.isSuccess() == true) {
                                val pageData = response.body()!!.data
                                val data = pageData.list
                                val nextLastId =
                                    if (pageData.list.isNotEmpty() && (lastId == null || pageData.lastId != lastId)) pageData.lastId else null

                                return LoadResult.Page(
                                    data = data,
                                    prevKey = null,
                                    nextKey = nextLastId
                                )
                            } else {
                                return LoadResult.Error(Exception(response.body()?.message ?: "网络错误"))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return LoadResult.Error(Exception("网络错误"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return LoadResult.Error(e)
                    }
                }
            }
        }
    /**
     * Invalidated only together with the user factory, in search.
     */
    val articlePager = Pager(
        PagingConfig(
            pageSize = 20,
        ),
        pagingSourceFactory = articlePagingSourceFactory
    ).flow.cachedIn(viewModelScope)

    private val refreshing = MutableStateFlow(false)
    /**
     * True while refreshAllData is running, exposed read-only for a pull-to-refresh indicator.
     */
    val isRefreshing = refreshing.asStateFlow()
    private val _selectedTab = MutableStateFlow(0)
    /**
     * Index into starRegionTabList. load reads it when it runs, so it must stay within that list's
     * bounds.
     */
    val starRegionSelectedTab = _selectedTab.asStateFlow()

    // 达人分区
    val starRegionTabList = mutableStateListOf<RegionInfoModel>()

    // 推荐的达人
    val recommendStarList = mutableStateListOf<StarUserInfoModel>()

    // 申请入驻
    val applyInclusionDialogUIState = ApplyInclusionDialogUIState()

    // 存储所有更新项
    private val updatePagerItemList = MutableStateFlow<List<UpdatePagerItemModel<StarUserInfoModel>>>(arrayListOf())

    /**
     * pageSize is 10. With the Paging default initial size of three pages, the first request asks
     * for 30 rows and later ones for 10.
     */
    val pager = Pager(
        PagingConfig(
            pageSize = 10,
        )
    ) {
        object : PagingSource<Long, StarUserInfoModel>() {
            override fun getRefreshKey(state: PagingState<Long, StarUserInfoModel>): Long? {
                return null
            }

            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, StarUserInfoModel> {
                // Before the region tabs have loaded there is no sign to query, so this returns an
                // empty final page.
                if (starRegionTabList.isEmpty()) {
                    return LoadResult.Page(data = emptyList(), prevKey = null, nextKey = null)
                }
                try {
                    val lastId = params.key
                    val pageSize = params.loadSize

                    // Sends the actual loadSize as the limit, unlike the search sources.
                    val response = Api.starList(
                        sign = starRegionTabList[_selectedTab.value].sign,
                        lastId = lastId,
                        limit = pageSize
                    )

                    if (response.isSuccessful && response.body()?.isSuccess() == true) {
                        val pageData = response.body()!!.data
                        val data = pageData.list
                        val nextLastId = if (data.isNotEmpty() && (lastId == null || pageData.lastId != lastId)) pageData.lastId else null

                        return LoadResult.Page(
                            data = data,
                            prevKey = null,
                            nextKey = nextLastId
                        )
                    } else {
                        return LoadResult.Error(Exception(response.body()?.message ?: "网络错误"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return LoadResult.Error(e)
                }
            }
        }
    }.flow.cachedIn(viewModelScope).combine(updatePagerItemList) { pagingData, updateList ->
        var result = pagingData
        // Applies star-user overrides in the same way as the user results, keyed by uid.
        updateList.forEach { updateItem ->
            when (updateItem.updateType) {
                UpdateType.UPDATE -> result =
                    result.map { item -> if (item.uid == updateItem.item.uid) updateItem.item else item }

                UpdateType.REMOVE -> result =
                    result.filter { item -> item.uid != updateItem.item.uid }

                UpdateType.INSERT_BEFORE -> {}
                UpdateType.ADD -> result = result.insertHeaderItem(item = updateItem.item)
            }
        }
        result
    }.cachedIn(viewModelScope)

    /**
     * Clearing the text shows the history again. Typing does not hide it; only search does.
     */
    fun onSearchTextChange(text: String) {
        searchText.value = text
        if (text.isEmpty()) {
            showHistory.value = true
        }
    }

    /**
     * 更新用户项
     */
    fun updateUserItem(user: SearchUserInfoModel) {
        // Replaces any earlier override for this uid and appends the new one, so the latest action
        // wins. A REMOVE followed by an UPDATE brings the row back with the new data.
        updateUserPagerItemList.update { list ->
            val ml = list.filter { it.item.uid != user.uid }.toMutableList()
            ml.add(UpdatePagerItemModel(updateType = UpdateType.UPDATE, item = user))
            ml
        }
    }

    /**
     * Old overrides refer to the previous result set, so search drops them before reloading.
     */
    private fun clearUserPagerUpdateList() {
        updateUserPagerItemList.update {
            arrayListOf()
        }
    }

    /**
     * 删除item
     */
    fun removeUserItem(user: SearchUserInfoModel) {
        // Hides the row by uid locally; the server pages are not changed.
        updateUserPagerItemList.update { list ->
            val ml = list.filter { it.item.uid != user.uid }.toMutableList()
            ml.add(UpdatePagerItemModel(updateType = UpdateType.REMOVE, item = user))
            ml
        }
    }

    /**
     * Shows the user at the top of the results through insertHeaderItem.
     */
    fun insertUserItem(user: SearchUserInfoModel) {
        updateUserPagerItemList.update { list ->
            val ml = list.filter { it.item.uid != user.uid }.toMutableList()
            ml.add(UpdatePagerItemModel(updateType = UpdateType.ADD, item = user))
            ml
        }
    }

    /**
     * The steps run in this order: the keyword is stored before invalidation so that the new
     * sources load with it, and the overrides are cleared first so old edits are not applied to
     * the new results.
     */
    fun search(text: String) {
        searchText.value = text
        currentSearchText = text
        showHistory.value = false
        clearUserPagerUpdateList()
        userPagingSourceFactory.invalidate()
        articlePagingSourceFactory.invalidate()
    }

    fun followUser(user: SearchUserInfoModel) {
        // The local row is updated only in onSuccess, after the server accepts the follow.
        Api.followUser(user.uid).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                // Uses a copy with isFollowed set, which the UPDATE override swaps in by uid.
                updateUserItem(user.copy(isFollowed = true))
            }
        })
    }

    fun removeSearchHistory(item: String) {
        // The entry is removed from the local list only after the server confirms the delete;
        // remove drops the first equal string.
        Api.deleteSearchHistory(item).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                historyList.remove(item)
            }
        })
    }

    /**
     * Same single-entry-per-uid rule as updateUserItem, for the star pager.
     */
    private fun updateItem(user: StarUserInfoModel) {
        updatePagerItemList.update { list ->
            val ml = list.filter { it.item.uid != user.uid }.toMutableList()
            ml.add(UpdatePagerItemModel(updateType = UpdateType.UPDATE, item = user))
            ml
        }
    }

    fun refreshAllData() {
        // The three requests run one after another. If one throws, the rest are skipped, and lists
        // from earlier requests keep whatever they had loaded.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                refreshing.value = true
                val historyListResp = Api.searchHistory()
                if (historyListResp.isSuccessful) {
                    // A list is replaced only when the response succeeded and its body and list
                    // are non-null; otherwise the old contents stay.
                    historyListResp.body()?.data?.list?.let {
                        historyList.clear()
                        historyList.addAll(it)
                    }
                }
                val recommendStarListResp = Api.recommendStarList()
                if (recommendStarListResp.isSuccessful) {
                    recommendStarListResp.body()?.data?.list?.let {
                        recommendStarList.clear()
                        recommendStarList.addAll(it)
                    }
                }
                // Filling the region tabs is what lets the star pager return rows.
                val regionListResp = Api.regionList()
                if (regionListResp.isSuccessful) {
                    regionListResp.body()?.data?.list?.let {
                        starRegionTabList.clear()
                        starRegionTabList.addAll(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Placed after the catch, so the flag resets whether the requests succeed or throw.
            refreshing.value = false
        }
    }

    fun onSelectedTab(index: Int) {
        // Changes the tab that the star pager's next load will query.
        _selectedTab.value = index
    }

    fun followUser(user: StarUserInfoModel) {
        Api.followUser(user.uid).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                // The star model uses isFollow, not isFollowed, and goes through the star pager's
                // override list.
                updateItem(user.copy(isFollow = true))
            }
        })
    }
}
