/*
 * Lays out a horizontally scrolling tab row in which each tab takes its measured width. The row
 * first measures the tabs, then places them left to right after the edge padding, recording each
 * tab's position. It then subcomposes the divider and the indicator using those positions. The
 * same positions are written to state, which drives an effect that animates the scroll to centre
 * the selected tab.
 */
package com.obvovo.app.ui.view

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Where one tab of a [FunPrimaryScrollableTabRow] sits: [left] and [width] of the whole tab, and
 * [contentWidth], the width of what the tab shows without its horizontal padding.
 */
@Immutable
class TabPosition(val left: Dp, val width: Dp, val contentWidth: Dp) {
    val right: Dp get() = left + width

    /**
     * Value equality over the three stored fields; right is derived from them and left out.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TabPosition) return false
        return left == other.left && width == other.width && contentWidth == other.contentWidth
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + contentWidth.hashCode()
        return result
    }

    override fun toString(): String = "TabPosition(left=$left, right=$right, width=$width, contentWidth=$contentWidth)"
}

/**
 * Fills the tab row's width, then moves to [tab] and takes its width, animating both when the
 * selected tab changes. An indicator of a smaller width is centred within the tab.
 */
fun Modifier.tabIndicatorOffset(tab: TabPosition): Modifier = composed {
    val animationSpec = tween<Dp>(durationMillis = 250, easing = FastOutSlowInEasing)
    val currentTabWidth by animateDpAsState(targetValue = tab.width, animationSpec = animationSpec, label = "")
    val indicatorOffset by animateDpAsState(targetValue = tab.left, animationSpec = animationSpec, label = "")
    // fillMaxWidth followed by wrapContentSize(BottomStart) pins the indicator to the row's bottom
    // start; offset and width then move it over the tab.
    fillMaxWidth()
        .wrapContentSize(Alignment.BottomStart)
        .offset(x = indicatorOffset)
        .width(currentTabWidth)
}

/**
 * A horizontally scrollable row of tabs, each as wide as its content.
 * [edgePadding] is left before the first and after the last tab. [tabHeight] fixes the height of
 * the tabs; when unspecified the tallest tab decides. [indicator] gets the position of every tab
 * and is drawn over the row; [divider] is drawn along its bottom. When [selectedTabIndex] changes,
 * the row scrolls so that the selected tab is centred where possible.
 */
@Composable
fun FunPrimaryScrollableTabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    containerColor: Color = Color.White,
    edgePadding: Dp = 0.dp,
    tabHeight: Dp = Dp.Unspecified,
    indicator: @Composable (tabPositions: List<TabPosition>) -> Unit = {},
    divider: @Composable () -> Unit = { HorizontalDivider() },
    tabs: @Composable () -> Unit,
) {
    Surface(modifier = modifier, color = containerColor) {
        val scrollState = rememberScrollState()
        // Starts empty, so the scroll effect returns early until the first layout pass writes the
        // positions.
        var tabPositions by remember { mutableStateOf<List<TabPosition>>(emptyList()) }
        val density = LocalDensity.current
        SubcomposeLayout(
            Modifier
                .fillMaxWidth()
                .wrapContentSize(align = Alignment.CenterStart)
                .horizontalScroll(scrollState)
                .selectableGroup()
                .clipToBounds()
        ) { constraints ->
            val padding = edgePadding.roundToPx()
            val tabMeasurables = subcompose(TabSlots.Tabs, tabs)
            val layoutHeight = if (tabHeight != Dp.Unspecified) {
                tabHeight.roundToPx()
            } else {
                // Without a fixed height, the tallest max intrinsic height wins; tabs of 40px and
                // 48px give 48px.
                tabMeasurables.fold(0) { curr, measurable ->
                    maxOf(curr, measurable.maxIntrinsicHeight(Constraints.Infinity))
                }
            }
            // Each tab gets exactly layoutHeight but any width from zero up to the incoming
            // maximum, so it sizes to its content.
            val tabConstraints = constraints.copy(
                minWidth = 0,
                minHeight = layoutHeight,
                maxHeight = layoutHeight
            )
            val tabPlaceables = mutableListOf<Placeable>()
            val tabContentWidths = mutableListOf<Dp>()
            tabMeasurables.forEach {
                val placeable = it.measure(tabConstraints)
                tabPlaceables.add(placeable)
                // Tabs are given 16dp of horizontal padding each side, which is not part of the content.
                val contentWidth = minOf(it.maxIntrinsicWidth(placeable.height), placeable.width).toDp() - 32.dp
                // The result is negative for tabs narrower than 32dp, hence the clamp. For
                // example, a 60dp tab with 50dp intrinsic content gives minOf(50, 60) − 32 = 18dp.
                tabContentWidths.add(contentWidth.coerceAtLeast(0.dp))
            }
            // Total width is both edge paddings plus every tab width; a 16px padding with tabs of
            // 100px and 120px gives 32 + 220 = 252px.
            val layoutWidth = tabPlaceables.fold(padding * 2) { curr, placeable -> curr + placeable.width }

            layout(layoutWidth, layoutHeight) {
                val positions = mutableListOf<TabPosition>()
                var left = padding
                tabPlaceables.forEachIndexed { index, placeable ->
                    placeable.placeRelative(left, 0)
                    positions.add(
                        TabPosition(
                            left = left.toDp(),
                            width = placeable.width.toDp(),
                            contentWidth = tabContentWidths[index]
                        )
                    )
                    left += placeable.width
                }
                // The divider is stretched to exactly the row width and placed flush with the
                // bottom of the row.
                subcompose(TabSlots.Divider, divider).forEach {
                    val placeable = it.measure(
                        constraints.copy(minHeight = 0, minWidth = layoutWidth, maxWidth = layoutWidth)
                    )
                    placeable.placeRelative(0, layoutHeight - placeable.height)
                }
                // The indicator gets the whole row as fixed constraints and is placed last, so it
                // draws over the tabs and the divider.
                subcompose(TabSlots.Indicator) { indicator(positions) }.forEach {
                    it.measure(Constraints.fixed(layoutWidth, layoutHeight)).placeRelative(0, 0)
                }
                // Written after placement so the effect sees this pass's positions; thanks to
                // value equality, an equal list does not restart the effect.
                tabPositions = positions
            }
        }

        // An out-of-range index such as −1 gives null and no scroll.
        LaunchedEffect(selectedTabIndex, tabPositions) {
            val selected = tabPositions.getOrNull(selectedTabIndex) ?: return@LaunchedEffect
            scrollToCentre(scrollState, selected, tabPositions, density.run { edgePadding.roundToPx() }, density)
        }
    }
}

private enum class TabSlots { Tabs, Divider, Indicator }

/**
 * tabPositions must not be empty, since last() throws on an empty list; the caller guarantees this
 * because selected came from the same list.
 */
private suspend fun scrollToCentre(
    scrollState: ScrollState,
    selected: TabPosition,
    tabPositions: List<TabPosition>,
    edgePaddingPx: Int,
    density: androidx.compose.ui.unit.Density,
) {
    with(density) {
        val totalTabRowWidth = tabPositions.last().right.roundToPx() + edgePaddingPx
        // Content width minus the maximum scroll gives the viewport; 1000px of content with
        // maxValue 640 leaves 360px visible.
        val visibleWidth = totalTabRowWidth - scrollState.maxValue
        val tabOffset = selected.left.roundToPx()
        // This moves the tab's centre to the viewport's centre. For a tab at 500px that is 100px
        // wide in a 360px viewport: 500 − (180 − 50) = 370.
        val centredTabOffset = tabOffset - (visibleWidth / 2 - selected.width.roundToPx() / 2)
        // The upper bound equals maxValue. With the numbers above, 370 stays within 0..640, while
        // the first tab clamps to 0.
        val target = centredTabOffset.coerceIn(0, maxOf(0, totalTabRowWidth - visibleWidth))
        if (scrollState.value != target) {
            scrollState.animateScrollTo(target, tween(durationMillis = 250, easing = FastOutSlowInEasing))
        }
    }
}
