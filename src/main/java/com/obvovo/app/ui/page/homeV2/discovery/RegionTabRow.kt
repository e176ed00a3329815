/*
 * Emits one Material tab per region, in list order, showing the region name in dark grey when
 * selected and light grey otherwise. A click reports the tab's index through the callback, and the
 * caller decides whether to change selectedTab.
 */
package com.obvovo.app.ui.page.homeV2.discovery

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.model.RegionInfoModel

class RegionTabRow(
    private val tabs: List<RegionInfoModel>,
    private val selectedTab: Int,
    private val onSelectedTab: (Int) -> Unit
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun invoke() {
        tabs.forEachIndexed { index, tab ->
            val selected = index == selectedTab
            Tab(
                selected = selected,
                modifier = Modifier.wrapContentWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                onClick = remember(onSelectedTab, index) {
                    {
                        // Wrapping the click in remember keyed on the callback and index keeps the
                        // same lambda across recompositions. It is rebuilt only when one of those
                        // keys changes.
                        onSelectedTab(index)
                    }
                },
                selectedContentColor = Color(0xFF303030),
                unselectedContentColor = Color(0xFF9A9A9A),
                content = {
                    Text(tab.name, fontSize = 16.sp)
                }
            )
        }
    }
}
