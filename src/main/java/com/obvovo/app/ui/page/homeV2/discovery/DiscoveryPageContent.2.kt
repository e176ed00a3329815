package com.obvovo.app.ui.page.homeV2.discovery

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems

import com.obvovo.app.model.RegionInfoModel
import com.obvovo.app.model.StarUserInfoModel

/**
 * The BoxScope receiver is what lets the indicator and the apply button use align. The button
 * comes after the refresh box, so it draws over the list and does not scroll with it.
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
    // The indicator sits at the top center and keeps spinning for as long as isRefreshing stays
    // true.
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
            DiscoveryPageBody(padding, lazyListState, lazyPagingItems, recommendStarList, userItemClick, tabs, selectedTab, onSelectedTab, onFollowClick)
        },
    )
    // Floating apply button, kept above the bottom inset
    val buttonModifier = Modifier
        .align(Alignment.BottomCenter)
        .padding(bottom = 12.dp + padding.calculateBottomPadding())
    // The offset is 12dp plus the bottom inset. For example, a 48dp inset places the button 60dp
    // above the bottom edge.
    TextButton(
        onApplyClick,
        buttonModifier,
        colors = ButtonDefaults.textButtonColors(
            contentColor = Color(0xFF999999)
        ),
        content = { DiscoveryApplyButtonText() },
    )
}
