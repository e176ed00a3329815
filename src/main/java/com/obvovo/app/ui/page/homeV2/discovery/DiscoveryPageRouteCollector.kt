/*
 * Calls refresh on the given paging items each time the flow emits, ignoring the emitted integer.
 */
package com.obvovo.app.ui.page.homeV2.discovery

import androidx.paging.compose.LazyPagingItems

import com.obvovo.app.model.StarUserInfoModel

import kotlinx.coroutines.flow.FlowCollector

internal class DiscoveryPageRouteCollector(
    private val pager: LazyPagingItems<StarUserInfoModel>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        pager.refresh()
    }
}
