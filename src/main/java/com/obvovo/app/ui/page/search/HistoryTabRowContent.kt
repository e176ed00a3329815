/*
 * Builds the scrollable region tab strip for the search history and two index adapters for
 * lazy-list keys and content types. HistoryStickyHeader draws the strip only when there are tabs,
 * and passes it a selected-tab indicator and HistoryTabRowContent, which emits one Tab per
 * RegionInfoModel. Selection is not stored here: the caller supplies selectedTab and receives taps
 * through onSelectedTab. The highlight therefore moves only when the caller recomposes with a new
 * index.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obvovo.app.model.RegionInfoModel
import com.obvovo.app.model.StarUserInfoModel
import com.obvovo.app.ui.view.FunPrimaryScrollableTabRow
import com.obvovo.app.ui.view.TabPosition

// Content type lookup: touches the item and reports no specific type.
private class HistoryItemTypeLambda(private val items: List<StarUserInfoModel>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The result is discarded, but indexing still throws for an out-of-range index, and every
        // valid item gets the same null content type.
        items[index]
        return null
    }
}

private class HistoryItemKeyLambda(
    private val key: (Int, StarUserInfoModel) -> Any,
    private val allItems: List<StarUserInfoModel>
) : (Int) -> Any {
    /**
     * Adapts a key function that takes an index and an item to the index-only form by fetching the
     * item at that index from allItems.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(index, allItems[index])
    }
}

@Composable
private fun historyTabRowIndicator(selectedTab: Int, tabPositions: List<TabPosition>) {
    SelectedTabIndicator(selectedTab)(tabPositions)
}

internal class HistoryStickyHeader(
    private val tabs: List<RegionInfoModel>,
    private val selectedTab: Int,
    private val onSelectedTab: (Int) -> Unit
) {
    @Composable
    operator fun invoke() {
        // With an empty tab list nothing is drawn, not even the grey background.
        if (tabs.isNotEmpty()) {
            val modifier = Modifier
                .background(Color(0xFFF7F7F7))
                .padding(vertical = 5.dp)
            // The empty divider lambda removes the line under the tabs, and the indicator is drawn
            // from the current selectedTab and the measured tab positions.
            FunPrimaryScrollableTabRow(
                selectedTab,
                modifier,
                containerColor = Color.Transparent,
                indicator = {
                    historyTabRowIndicator(selectedTab, it)
                },
                divider = {},
                tabHeight = 30.dp,
                tabs = { HistoryTabRowContent(tabs, selectedTab, onSelectedTab)() }
            )
        }
    }
}

private class HistoryTabRowContent(
    private val tabs: List<RegionInfoModel>,
    private val selectedTab: Int,
    private val onSelectedTab: (Int) -> Unit
) {
    @Composable
    operator fun invoke() {
        // A tab counts as selected when its position equals selectedTab, so an index outside 0
        // until tabs.size leaves every tab unselected. A click reports the tab's position, not its
        // region, to onSelectedTab.
        tabs.forEachIndexed { index, regionInfoModel ->
            Tab(selected = index == selectedTab,
                onClick = { onSelectedTab.invoke(index) },
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                selectedContentColor = Color(0xFF303030),
                unselectedContentColor = Color(0xFF9A9A9A),
                content = {
                    historyTabLabel(regionInfoModel)
                })
        }
    }
}

@Composable
private fun ColumnScope.historyTabLabel(regionInfoModel: RegionInfoModel) {
    RegionTabLabel(regionInfoModel)(this)
}
