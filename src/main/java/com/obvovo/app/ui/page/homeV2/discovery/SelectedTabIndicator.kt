/*
 * Draws a 3dp dark underline under the selected tab, placed by the custom tabIndicatorOffset for
 * that tab's position.
 */
package com.obvovo.app.ui.page.homeV2.discovery

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obvovo.app.ui.view.TabPosition
import com.obvovo.app.ui.view.tabIndicatorOffset

class SelectedTabIndicator(
    private val selectedTab: Int
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun invoke(
        tabPositions: List<TabPosition>
    ) {
        // Indexing throws if selectedTab is outside tabPositions. When the selection changes, the
        // width animates from the old content width to the new one.
        val width = animateDpAsState(tabPositions[selectedTab].contentWidth, label = "")
        TabRowDefaults.PrimaryIndicator(
            modifier = Modifier
                .tabIndicatorOffset(
                    tabPositions[selectedTab],
                ),
            width = width.value,
            height = 3.dp,
            color = Color(0xFF303030)
        )
    }
}
