/*
 * Exposes article pages as a flow that loads 20 items at a time. The Pager builds a new
 * FollowPagingSource for each invalidation, and cachedIn keeps loaded pages in viewModelScope so
 * new collectors reuse them.
 */
package com.obvovo.app.ui.page.homeV2.follow

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.base.BaseViewModel

import kotlinx.coroutines.flow.Flow

class FollowViewModel : BaseViewModel() {
    val pager: Flow<PagingData<UserArticleModel>> =
        Pager(
            config =
                PagingConfig(
                    pageSize = 20,
                    initialLoadSize = 20,
                ),
            pagingSourceFactory = { FollowPagingSource() },
        ).flow.cachedIn(viewModelScope)
}
