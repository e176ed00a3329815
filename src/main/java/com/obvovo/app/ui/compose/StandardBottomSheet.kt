/*
 * Shows a bottom sheet over a dimming scrim. The sheet's vertical position comes from the
 * anchored-drag state in StandardBottomSheetState, which has two anchors computed from the
 * container height. Drags on the sheet move that state directly. Scrolls and flings inside the
 * content pass through a nested scroll connection: the sheet takes upward motion first and
 * leftover motion afterward, then settles when the gesture ends. Back presses and scrim gestures
 * animate the sheet to Hidden, and onDismissRequest runs once it is no longer visible.
 */
package com.obvovo.app.ui.compose

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.awaitDragOrCancellation
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Returns a connection that feeds nested scroll deltas and fling velocities along one axis into
 * the sheet's anchored-drag state, so inner scrollable content and the sheet share a single
 * gesture.
 */
private fun consumeSwipeWithinBottomSheetBoundsNestedScrollConnection(
    sheetState: StandardBottomSheetState,
    orientation: Orientation,
    onFling: (velocity: Float) -> Unit
): NestedScrollConnection {

    return object : NestedScrollConnection {

        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset { //不断触发

            LogUtils.d("onPreScroll: $available,$source")
            // Picks the component for the given orientation; with Vertical this is the y delta.
            val deltaOffsetY = available.toFloat()

            // A negative delta moves toward the smaller Expanded offset, and the sheet takes it
            // before the child, so the sheet fully expands before the content scrolls. Only direct
            // user input counts here, so fling-driven scrolling never drags the sheet.
            return if (deltaOffsetY < 0 && source == NestedScrollSource.UserInput) {

                // dispatchRawDelta returns only the part it applied within the anchor bounds. At
                // offset 700 with Expanded at 500, a delta of -300 consumes -200 and leaves -100
                // for the child.
                val newOffsetY = sheetState.anchoredDraggableState.dispatchRawDelta(deltaOffsetY)
                newOffsetY.toOffset()
            } else Offset.Zero
        }

        override fun onPostScroll(
            consumed: Offset,
            available: Offset,
            source: NestedScrollSource
        ): Offset {

            LogUtils.d("onPostScroll: $consumed,$available,$source")
            // Whatever the child left over drags the sheet, typically a downward drag once the
            // list is at its top; again this applies only to user input.
            return if (source == NestedScrollSource.UserInput) {
                val newOffsetY = sheetState.anchoredDraggableState.dispatchRawDelta(available.toFloat())
                newOffsetY.toOffset()
            } else Offset.Zero
        }

        override suspend fun onPreFling(available: Velocity): Velocity {

            val availableY = available.toFloat()
            val currentOffsetY = sheetState.requireOffset()
            val minAnchoredOffsetY = sheetState.anchoredDraggableState.anchors.minAnchor()
            // An upward fling while the sheet is still below its smallest anchor goes to onFling
            // and is fully consumed, so the child does not fling until the sheet has settled.
            return if (availableY < 0 && currentOffsetY > minAnchoredOffsetY) {

                onFling(availableY)
                available
            } else Velocity.Zero
        }

        override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {

            // Any velocity left after the child's fling, including zero, goes to onFling, and all
            // of it is reported as consumed.
            onFling(available.toFloat())
            return available
        }

        private fun Float.toOffset() = when (orientation) {
            Orientation.Horizontal -> Offset(this, 0f)
            Orientation.Vertical -> Offset(0f, this)
        }

        /**
         * Velocity and Offset are inline value classes over Long, so both toFloat extensions would
         * share one JVM signature; the rename avoids that clash.
         */
        @JvmName("velocityToFloat")
        private fun Velocity.toFloat() = when (orientation) {
            Orientation.Horizontal -> x
            Orientation.Vertical -> y
        }

        private fun Offset.toFloat() = when (orientation) {
            Orientation.Horizontal -> x
            Orientation.Vertical -> y
        }
    }
}


@Composable
fun rememberStandardBottomSheetState(
    sheetValue: SheetValue = SheetValue.Hidden
): StandardBottomSheetState {

    val density = LocalDensity.current
    // Keyed only on density: a density change creates a fresh state at sheetValue, while a new
    // sheetValue argument alone is ignored after the first composition.
    return remember(density) { StandardBottomSheetState(density, sheetValue) }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StandardBottomSheet(
    modifier: Modifier = Modifier,
    sheetHeight: Dp = 500.dp,
    onDismissRequest: () -> Unit,
    state: StandardBottomSheetState = rememberStandardBottomSheetState(),
    content: @Composable () -> Unit
) {
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()

    val animateToDismiss: () -> Unit = {

        scope.launch {
            state.hide()
        }.invokeOnCompletion {

            LogUtils.d("animateToDismiss：${state.isVisible}")

            // The completion handler also runs when hide is cancelled, for example by a new drag,
            // so dismissal is reported only if the sheet really ended up invisible.
            if (!state.isVisible) {
                onDismissRequest()
            }
        }
    }

    // Fling callback for the nested scroll connection; after settling with the fling velocity it
    // applies the same visibility check as above.
    val settleToDismiss: (velocity: Float) -> Unit = {

        scope.launch {
            state.settle(it)
        }.invokeOnCompletion {

            if (!state.isVisible) {
                onDismissRequest()
            }
        }
    }

    // Starts false, so a sheet whose first settled value is Hidden does not report a dismissal
    // before it has ever been shown. After any non-Hidden settle, returning to Hidden calls
    // onDismissRequest, which also covers drags that end at Hidden.
    val hasSettledVisible = remember(state) { mutableStateOf(false) }
    LaunchedEffect(state.settledValue) {
        if (state.settledValue == SheetValue.Hidden) {
            if (hasSettledVisible.value) onDismissRequest()
        } else {
            hasSettledVisible.value = true
        }
    }

    // Enabled while the sheet is showing or animating toward a visible value, so back presses go
    // elsewhere once it is hidden or hiding.
    BackHandler (enabled = state.targetValue != SheetValue.Hidden) {
        animateToDismiss()
    }

    val nestedScrollConnection = remember(state) {
        consumeSwipeWithinBottomSheetBoundsNestedScrollConnection(
            sheetState = state,
            orientation = Orientation.Vertical,
            onFling = settleToDismiss
        )
    }

    // The anchors are rebuilt on every size change, so they follow the container height.
    Box(modifier = modifier.onSizeChanged {
        val fullHeight = it.height
        val sheetHeightPx = with(density) { sheetHeight.toPx() }
        LogUtils.d("fullHeight = $fullHeight,sheetHeight = $sheetHeightPx")

        state.updateAnchors(
            DraggableAnchors {
                // With a 2000px container and 500dp at density 3 (1500px), Expanded sits at offset
                // 500 and Hidden at 2000, fully below the bottom edge.
                SheetValue.Expanded at fullHeight - sheetHeightPx
                SheetValue.Hidden at fullHeight.toFloat()
            }, SheetValue.Expanded
        )
    }) {
        Scrim(
            color = Color.Black.copy(alpha = .32f),
            onDismissRequest = animateToDismiss,
            visible = state.targetValue != SheetValue.Hidden
        )

        Surface(modifier = Modifier
            .fillMaxWidth()
            .height(sheetHeight)
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                layout(placeable.width, placeable.height) {
                    // In the lookahead pass the sheet is placed at its target anchor, so
                    // lookahead-based layouts see its final position. The main pass uses the live
                    // offset, which moves during drags and animations.
                    val y = if (isLookingAhead) {
                        state.anchoredDraggableState
                            .anchors
                            .positionOf(state.targetValue)
                    } else {
                        state.requireOffset()
                    }
                    placeable.place(0, y.roundToInt())
                }
            }
            .anchoredDraggable(state.anchoredDraggableState, Orientation.Vertical)
            .nestedScroll(nestedScrollConnection)
            .draggable(rememberDraggableState { }, Orientation.Horizontal)
        ) {
            content()
        }
    }

    // The effect is keyed on state, so show() runs once per state while this branch stays
    // composed, not on every recomposition.
    if (state.hasExpandedState) {
        LogUtils.d("hasExpandedState = true")
        LaunchedEffect(state) { //hasExpandedState 应该只有一次调用
            LogUtils.d("sheetState.show()")
            state.show()
        }
    } else {
        LogUtils.d("hasExpandedState = false")
    }
}

/**
 * A full-size layer that dims the content behind the sheet and, while visible, turns any touch
 * gesture into a dismiss request.
 */
@Composable
private fun Scrim(
    color: Color,
    onDismissRequest: () -> Unit,
    visible: Boolean,
) {
    // Color.Unspecified disables the scrim entirely: nothing is drawn and no touches are
    // intercepted.
    if (color != Color.Unspecified) {
        val alpha by animateFloatAsState(
            targetValue = if (visible) 1f else 0f,
            animationSpec = TweenSpec(),
            label = ""
        )
        // When not visible the scrim has no input modifier, so touches pass through during and
        // after the fade-out.
        val dismissSheet = if (visible) {
            Modifier
                .pointerInput(onDismissRequest) {//点击遮罩，回调到这里
                    awaitEachGesture {
                        // Using the Initial pass with requireUnconsumed false, the scrim sees the
                        // down before other handlers, even if it is already consumed.
                        val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                        LogUtils.d("手指按下")
                        // Changes past touch slop and later drag events are consumed until the
                        // finger lifts or the gesture is cancelled. A tap returns null here and
                        // skips the loop.
                        var event = awaitTouchSlopOrCancellation(down.id) { change, _ ->
                            change.consume()
                        }
                        while (event != null) {
                            event = awaitDragOrCancellation(down.id) //pointerId始终是同一根手指
                            event?.consume()
                        }
                        LogUtils.d("手指抬起")
                        // Reached after taps and drags alike, so any gesture that ends on the
                        // scrim requests dismissal.
                        onDismissRequest()
                    }
                }
                .semantics(mergeDescendants = true) {
                    // Gives accessibility services a click action with the same effect; returning
                    // true reports it as handled.
                    onClick { onDismissRequest(); true }
                }
        } else Modifier
        Canvas(
            Modifier
                .fillMaxSize()
                .then(dismissSheet)
        ) {
            // The alpha multiplies the color's own 0.32 alpha, so a fully faded-in scrim draws at
            // 0.32 opacity; the clamp keeps the factor within 0..1.
            drawRect(color = color, alpha = alpha.coerceIn(0f, 1f))
        }
    }
}
