/*
 * Lays out a screen that lists coin records from a paging source inside a pull-to-refresh box,
 * under a white app bar with a back action and on a light grey background. The private page holds
 * no state of its own. Its caller supplies the paging items, the refresh flag, the refresh state
 * and the callbacks, and the page passes them down to the scaffold, the refresh box and the list.
 */
package com.obvovo.app.ui.page.coinRecord

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.CoinRecordInfoModel
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar

/**
 * Public entry point for the screen; the page composable is private, so other files can reach the
 * screen only through this function.
 */
@Composable
fun CoinRecordPageRoute(modifier: Modifier = Modifier) {
}

@Composable
private fun CoinRecordPage(
    onBackClick: () -> Unit,
    lazyPagingItems: LazyPagingItems<CoinRecordInfoModel>,
    isRefreshing: Boolean,
    refreshState: PullToRefreshState,
    onRefresh: () -> Unit
) {

    Scaffold(
        topBar = { WhiteAppBar("记录", onBackClick) },
        containerColor = Color(0xFFF7F7F7)
    ) { paddingValue ->
        Content(paddingValues = paddingValue) {
            // The indicator gets the same refreshState as the box. Modifier.align is available
            // here because the indicator lambda runs in a BoxScope.
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = onRefresh,
                state = refreshState,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = refreshState,
                        isRefreshing = isRefreshing,
                        modifier = Modifier.align(Alignment.TopCenter),
                        containerColor = Color.White,
                        color = Color.Black
                    )
                }
            ) {
                // fillMaxSize makes the list cover the whole refresh box, and the 12dp horizontal
                // padding insets every row on both sides.
                LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
                    // Rows read through the pager so rendering near the end triggers page loads
                    items(count = lazyPagingItems.itemCount) { index ->
                        val model = lazyPagingItems[index]
                    }
                }
            }
        }
    }
}

/**
 * Preview entry point, rendered only by the IDE preview tooling.
 */
@Preview
@Composable
private fun PreviewPage() {
}
