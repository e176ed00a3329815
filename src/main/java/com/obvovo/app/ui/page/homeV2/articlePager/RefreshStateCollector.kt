/*
 * Mirrors a Paging LoadState flow into a Compose flag that drives the refresh indicator.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.compose.runtime.MutableState
import androidx.paging.LoadState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 刷新状态收集器
 * 收集加载状态并更新刷新状态
 *
 * @property isRefreshing 刷新状态
 */
class RefreshStateCollector(
    private val isRefreshing: MutableState<Boolean>
) : FlowCollector<LoadState> {

    /**
     * 发射加载状态
     * @param value 加载状态
     */
    override suspend fun emit(value: LoadState) {
        // Only Loading sets the flag; NotLoading and Error both clear it.
        isRefreshing.value = value == LoadState.Loading
    }
}
