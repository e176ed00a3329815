/*
 * Draws the pull-to-refresh spinner for the discovery page, pinned to the top centre of the box it
 * is given. It uses a white container and a black spinner, and follows the captured refresh state
 * and flag.
 */
package com.obvovo.app.ui.page.homeV2.discovery

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class DiscoveryPullRefreshIndicator(
    private val pullRefreshState: PullToRefreshState,
    private val isRefreshing: Boolean
){
    @Composable
    operator fun invoke(
        pullToRefreshBox: BoxScope
    ) {
        // Modifier.align is only available inside a BoxScope, so the caller's box scope is entered
        // to place the indicator at TopCenter.
        with(pullToRefreshBox) {
            PullToRefreshDefaults.Indicator(
                state = pullRefreshState,
                isRefreshing = isRefreshing,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = Color.White,
                color = Color.Black
            )
        }
    }
}
