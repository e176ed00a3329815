/*
 * Draws a 3dp dark bar under the selected tab, placed by tabIndicatorOffset from that tab's
 * TabPosition. Its width animates toward the tab's content width whenever the selection or the
 * positions change.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obvovo.app.ui.view.TabPosition
import com.obvovo.app.ui.view.tabIndicatorOffset

internal class SelectedTabIndicator(
    private val selectedTab: Int
) {
    @Composable
    operator fun invoke(
        tabPositions: List<TabPosition>,
    ) {
        // selectedTab must be a valid index into tabPositions, or the lookup throws.
        val animatedWidth by animateDpAsState(
            targetValue = tabPositions[selectedTab].contentWidth,
            label = ""
        )
        TabRowDefaults.PrimaryIndicator(
            modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTab]),
            width = animatedWidth,
            height = 3.dp,
            color = Color(0xFF303030),
        )

    }


}
