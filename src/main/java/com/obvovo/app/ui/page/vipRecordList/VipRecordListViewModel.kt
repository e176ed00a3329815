/*
 * Exposes a cached, paged stream of coin record entries for a list screen, loaded by key: the
 * first request sends a null key, and each later request sends the lastId returned by the page
 * before it, along with the requested load size. Pages only move forward. An HTTP failure, a
 * failed or missing body, or a thrown exception becomes LoadResult.Error, which lets the Paging UI
 * offer a retry. cachedIn keeps loaded pages in viewModelScope, so a new collector reuses them.
 */
package com.obvovo.app.ui.page.vipRecordList

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import com.obvovo.app.api.Api
import com.obvovo.app.model.CoinRecordInfoModel
import com.obvovo.app.ui.base.BaseViewModel
import kotlinx.coroutines.flow.Flow

class VipRecordListViewModel : BaseViewModel() {
    val pager: Flow<PagingData<CoinRecordInfoModel>> = Pager(PagingConfig(pageSize = 20)) {
        object : PagingSource<Long, CoinRecordInfoModel>() {
            /**
             * Returning null makes a refresh start again from the first page, with a null key,
             * rather than near the current scroll position.
             */
            override fun getRefreshKey(state: PagingState<Long, CoinRecordInfoModel>): Long? {
                return null
            }

            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, CoinRecordInfoModel> {
                return try {
                    // With default PagingConfig settings, loadSize is 60 for the initial load
                    // (three times pageSize) and 20 after that.
                    val response = Api.coinRecord(
                        params.key, params.loadSize
                    )
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null && body.isSuccess()) {
                            val data = body.data
                            // Stop paging when the list is empty or the last id did not advance
                            LoadResult.Page(
                                data.list, null,
                                if (data.list.isNotEmpty()) {
                                    // For example, if the request key is 100 and lastId comes back
                                    // as 100, nextKey is null, so paging stops instead of
                                    // requesting the same page again.
                                    if (params.key != data.lastId) {
                                        data.lastId
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }
                            )
                        } else {
                            // Used when the body is missing or reports failure; the body's message
                            // is preferred over the fixed text.
                            LoadResult.Error(Exception(body?.message ?: "网络错误"))
                        }
                    } else {
                        LoadResult.Error(Exception("网络错误"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Catches any exception from the call, so it never escapes into Paging.
                    LoadResult.Error(e)
                }
            }
        }
    }.flow.cachedIn(viewModelScope)
}
