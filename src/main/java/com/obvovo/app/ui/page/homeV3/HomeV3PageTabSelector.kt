/*
 * Draws the home tab strip with a drop-down arrow overlaid, as a composable lambda. The selected
 * index and the change callback go straight to TabContent, and the arrow's tint follows the same
 * index.
 */
package com.obvovo.app.ui.page.homeV3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class HomeV3PageTabSelector(
    private val selectedTab: Int,
    private val onTabSelectChange: (Int) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(
            modifier = Modifier.padding(
                start = (50).dp,
                end = (50).dp,
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The labels are indexed 0, 1 and 2 in list order.
            TabContent(
                tags = listOf("发现", "推荐", "关注"),
                selected = selectedTab,
                onSelectChange = onTabSelectChange,
            )
            // Centering the 18dp icon after 42dp of start padding gives a 60dp element spanning
            // -30 to +30dp about the box center. The icon fills +12 to +30dp, so its middle sits
            // 21dp right of center. It is tinted white only when index 1 is selected.
            Icon(
                imageVector = Icons.Default.ArrowDropDown,
                contentDescription = "",
                modifier = Modifier
                    .padding(start = (42).dp)
                    .size((18).dp)
                    .align(Alignment.Center),
                tint = if (selectedTab == 1) {
                    Color.White
                } else {
                    Color(
                        color = 4288322202,
                    )
                },
            )
        }
    }
}
