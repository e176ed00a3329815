/*
 * Draws the Material 3 pull-to-refresh indicator centred at the top of the enclosing box, driven
 * by refreshState and isRefreshing, in black on a white container.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BoxScope.ArticlePagerPageRefreshIndicator(
  padding: PaddingValues,
  refreshState: PullToRefreshState,
  isRefreshing: Boolean
) {
  // The top offset is the top inset plus 56.dp; with a 24.dp inset, for example, the indicator
  // sits 80.dp down.
  PullToRefreshDefaults.Indicator(
    state = refreshState,
    isRefreshing = isRefreshing,
    modifier = Modifier
      .padding(top = padding.calculateTopPadding() + 56.dp)
      .align(Alignment.TopCenter),
    containerColor = Color.White,
    color = Color.Black
  )
}
