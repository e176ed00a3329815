/*
 * Builds the discovery screen as a pull-to-refresh list with a floating apply button.
 * DiscoveryPageContent creates a fresh DiscoveryPageBody on each composition from its arguments
 * and calls Content inside that object's scope. Content lays out one lazy list in this order: a
 * recommended-stars item, a sticky region tab row, a row showing the refresh load state, then one
 * row per paged user. Tab selection, refresh state and paging data are all owned by the caller and
 * passed in, so the caller updates them through the callbacks.
 */
package com.obvovo.app.ui.page.homeV2.discovery

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.RegionInfoModel
import com.obvovo.app.model.StarUserInfoModel
import com.obvovo.app.ui.view.FunPrimaryScrollableTabRow
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState

/**
 * Holds the caller's arguments so Content can read them without passing them through each call; it
 * keeps no state of its own.
 */
internal class DiscoveryPageBody(
    private val padding: PaddingValues,
    private val lazyListState: LazyListState,
    private val lazyPagingItems: LazyPagingItems<StarUserInfoModel>,
    private val recommendStarList: List<StarUserInfoModel>,
    private val userItemClick: (StarUserInfoModel) -> Unit,
    private val tabs: List<RegionInfoModel>,
    private val selectedTab: Int,
    private val onSelectedTab: (Int) -> Unit,
    private val onFollowClick: (StarUserInfoModel) -> Unit,
){
    /**
     * Needs a BoxScope receiver, so it can only be called where one is available, such as the
     * content slot of PullToRefreshBox.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun BoxScope.Content() {
        // Only the bottom inset from padding is applied, so the last row can scroll clear of the
        // bottom bar while the list top stays flush.
        LazyColumn(
            Modifier.fillMaxSize(),
            state = lazyListState,
            contentPadding = PaddingValues(bottom = padding.calculateBottomPadding())
        ) {
            // 顶部推荐 Star 区
            item {
                // RecommendStarsItem returns a value that is invoked right away with this item's
                // scope as its argument.
                RecommendStarsItem(recommendStarList, userItemClick)(this)
            }

            // tab 吸顶
            stickyHeader {
                // With an empty tab list the sticky header still exists but draws nothing, so no
                // tab row pins to the top.
                if (tabs.isNotEmpty()) {
                    // Both slot builders are resolved here with the current selection, then
                    // invoked inside the indicator and tabs lambdas of the tab row.
                    val stickyTabRowContent = SelectedTabIndicator(selectedTab)
                    val stickyTabRowSlot = RegionTabRow(tabs, selectedTab, onSelectedTab)
                    FunPrimaryScrollableTabRow(
                        selectedTabIndex = selectedTab,
                        modifier = Modifier
                            .background(Color(0xFFF7F7F7))
                            .padding(vertical = 5.dp),
                        containerColor = Color.Transparent,
                        edgePadding = 30.dp,
                        indicator = { stickyTabRowContent.invoke(it) },
                        divider = {},
                        tabs = { stickyTabRowSlot.invoke() }
                    )
                }
            }

            // Only the refresh load state picks the status row. NotLoading adds no item, Loading
            // adds a spinner and Error adds a retry row. Paged rows below are still emitted in
            // every case, so items already loaded stay visible under the spinner or error row.
            when (lazyPagingItems.loadState.refresh) {
                is LoadState.NotLoading -> Unit
                is LoadState.Loading -> {
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(color = Color(0xFF1BB7FF))
                        }
                    }
                }

                is LoadState.Error -> {
                    // The retry row sits between the sticky tabs and the user rows, so it scrolls
                    // with the list rather than pinning.
                    item {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(vertical = 12.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                Icons.Default.Error,
                                ""
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                            // Tapping the text calls lazyPagingItems.refresh(), which moves the
                            // refresh state back to Loading and swaps this row for the spinner.
                            Text(
                                text = "加载失败,点击重试",
                                color = Color(0x4D000000),
                                fontSize = 12.sp,
                                modifier = Modifier.clickable(onClick = {
                                    lazyPagingItems.refresh()
                                })
                            )
                        }
                    }
                }
            }

            // The snapshot list supplies the item count. Each row is read through
            // lazyPagingItems[index], which lets Paging load more pages as rows are shown. A null
            // placeholder renders nothing.
            itemsIndexed(lazyPagingItems.itemSnapshotList) { index, _ ->
                lazyPagingItems[index]
                    ?.let {
                        // rounded is true only for the item at index 0.
                        UserHorizontalItem(
                            starUser = it,
                            itemClick = userItemClick,
                            rounded = index == 0,
                            onFollowClick = onFollowClick
                        )
                    }
            }
        }
    }
}

/**
 * Stacks the refresh box and the apply button in the caller's Box, so the button is drawn on top
 * of the list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BoxScope.DiscoveryPageContent(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    pullRefreshState: PullToRefreshState,
    padding: PaddingValues,
    onApplyClick: () -> Unit,
    lazyListState: LazyListState,
    lazyPagingItems: LazyPagingItems<StarUserInfoModel>,
    recommendStarList: List<StarUserInfoModel>,
    userItemClick: (StarUserInfoModel) -> Unit,
    tabs: List<RegionInfoModel>,
    selectedTab: Int,
    onSelectedTab: (Int) -> Unit,
    onFollowClick: (StarUserInfoModel) -> Unit,
) {
    // The pull indicator is aligned to TopCenter of the box, and pullRefreshState is shared with
    // that indicator so it follows the drag.
    PullToRefreshBox(
        isRefreshing,
        onRefresh,
        Modifier.fillMaxSize(),
        pullRefreshState,
        indicator = {
            PullToRefreshDefaults.Indicator(
                state = pullRefreshState,
                isRefreshing = isRefreshing,
                modifier = Modifier.align(Alignment.TopCenter),
            )
        },
        content = {
            with(DiscoveryPageBody(padding, lazyListState, lazyPagingItems, recommendStarList, userItemClick, tabs, selectedTab, onSelectedTab, onFollowClick)) { Content() }
        },
    )
    // Floating apply button, kept above the bottom inset
    val buttonModifier = Modifier
        .align(Alignment.BottomCenter)
        .padding(bottom = 12.dp + padding.calculateBottomPadding())
    // Declared after the refresh box, so it is drawn above the list, anchored at BottomCenter
    // 12.dp above the bottom inset.
    TextButton(
        onApplyClick,
        buttonModifier,
        colors = ButtonDefaults.textButtonColors(
            contentColor = Color(0xFF999999)
        ),
        content = { DiscoveryApplyButtonText() },
    )
}

/**
 * Label for the floating apply button, split out so the button's content slot stays a single call.
 */
@Composable
internal fun DiscoveryApplyButtonText() {
    Text(text = "申请收录", fontSize = 14.sp)
}
