// Stand-in for com.sd.lib.compose.scalebox (ScaleBox, ScaleBoxState, rememberScaleBoxState): a box
// whose content can be pinch-zoomed (1x to 5x, about the centre) and, once zoomed, panned within
// its bounds, with a tap callback. Built on Compose's transformable and graphicsLayer; the zoom
// and pan live in ScaleBoxState.
package com.sd.lib.compose.scalebox

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize

@Stable
class ScaleBoxState internal constructor() {
    internal var scale by mutableFloatStateOf(1f)
    internal var offset by mutableStateOf(Offset.Zero)
    internal var size = IntSize.Zero

    /** Zooms by zoomChange about the centre, then pans; the content never leaves the box's edges. */
    internal fun transform(zoomChange: Float, panChange: Offset) {
        val newScale = (scale * zoomChange).coerceIn(MIN_SCALE, MAX_SCALE)
        val maxX = size.width * (newScale - 1f) / 2f
        val maxY = size.height * (newScale - 1f) / 2f
        val moved = offset * (newScale / scale) + panChange
        offset = Offset(moved.x.coerceIn(-maxX, maxX), moved.y.coerceIn(-maxY, maxY))
        scale = newScale
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 5f
    }
}

@Composable
fun rememberScaleBoxState(): ScaleBoxState = remember { ScaleBoxState() }

@Composable
fun ScaleBox(
    modifier: Modifier = Modifier,
    state: ScaleBoxState = rememberScaleBoxState(),
    onTap: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val currentOnTap by rememberUpdatedState(onTap)
    val transformableState = rememberTransformableState { zoomChange, panChange, _ ->
        state.transform(zoomChange, panChange)
    }
    Box(
        modifier = modifier
            .clipToBounds()
            .onSizeChanged { state.size = it }
            .pointerInput(Unit) { detectTapGestures(onTap = { currentOnTap?.invoke() }) }
            .transformable(transformableState),
        contentAlignment = Alignment.Center,
        propagateMinConstraints = true,
    ) {
        Box(
            Modifier.graphicsLayer {
                scaleX = state.scale
                scaleY = state.scale
                translationX = state.offset.x
                translationY = state.offset.y
            }
        ) {
            content()
        }
    }
}
