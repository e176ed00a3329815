/*
 * Provides a composable box that zooms and pans its content from a shared PhotoState. Pinch and
 * pan gestures update the state's scale and offset through a transformable modifier. Single-finger
 * drags and flings are handled only while the state reports itself scaled, and a double tap
 * toggles between zooming in and resetting. A graphics layer reads currentScale and currentOffset
 * back from the state to transform the drawn content.
 */
package com.obvovo.app.ui.view.photoView

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.toSize
import kotlinx.coroutines.launch

/**
 * 이미지 확대/축소/드래그 Box
 * [state]: rememberPhotoState()로 얻은 PhotoState
 * [enabled]: 확대/축소/드래그 기능 활성화 여부 (기본값 = true)
 * [contentAlignment]: Box alignment (기본값 = Alignment.Center)
 * [propagateMinConstraints]: 들어오는 최소 제약을 content에 전달할지 여부 (기본값 = false)
 */
@Composable
fun PhotoBox(
    modifier: Modifier = Modifier,
    state: PhotoState = rememberPhotoState(),
    enabled: Boolean = true,
    contentAlignment: Alignment = Alignment.Center,
    propagateMinConstraints: Boolean = false,
    content: @Composable BoxScope.() -> Unit,
) {
    // Callbacks from gestures and taps are not suspending, so the suspend animation and fling
    // calls on state are launched in this scope.
    val scope = rememberCoroutineScope()
    val transformableState = rememberTransformableState { zoomChange, panChange, _ ->
        if (enabled) {
            // Zoom is multiplicative and not clamped here: a scale of 2 with a zoomChange of 1.5
            // becomes 3.
            state.currentScale *= zoomChange
            state.currentOffset += panChange
        }
    }

    // 확대 되어있을 때 드래그 가능
    val photoBoxModifier = modifier
        .onSizeChanged { state.layoutSize = it.toSize() }
        .pointerInputs(
            enabled = enabled && state.isScaled(),
            onDrag = { state.currentOffset += it },
            onDragStopped = { cumulatedVelocity ->
                scope.launch { state.performFling(Offset(cumulatedVelocity.x, cumulatedVelocity.y)) }
            }
        )
        .pointerInputs(
            enabled = enabled,
            onDoubleTap = {
                if (state.isScaled()) {
                    // A double tap toggles the zoom: when already scaled it resets, otherwise at
                    // scale 1 it animates to state.maximumScale.
                    scope.launch { state.animateToInitialState() }
                } else {
                    scope.launch { state.animateScale(state.maximumScale) }
                }
            }
        )
        .clipToBounds()
        .graphicsLayer {
            // Scale and offset are applied at draw time, so content layout size stays the same and
            // clipToBounds hides what the scale pushes past the box.
            scaleX = state.currentScale
            scaleY = state.currentScale
            translationX = state.currentOffset.x
            translationY = state.currentOffset.y
        }
        .transformable(state = transformableState)

    // Arguments are passed by position, so they must stay in the order Box declares them.
    Box(
        photoBoxModifier,
        contentAlignment,
        propagateMinConstraints,
        content
    )
}

/**
 * 드래그 이벤트 처리
 * 드래그가 끝나거나 취소되면 측정한 속도를 onDragStopped로 전달한다
 */
private fun Modifier.pointerInputs(
    enabled: Boolean,
    onDrag: (Offset) -> Unit,
    onDragStopped: (Velocity) -> Unit,
): Modifier {
    val velocityTracker = VelocityTracker()
    // Keying on enabled restarts the detector whenever the combined enabled-and-scaled flag flips.
    val modifier = pointerInput(enabled) {
        // When disabled, the block returns without installing a detector, so drags are ignored.
        if (!enabled) return@pointerInput
        detectDragGestures(
            onDragEnd = { onDragStopped(velocityTracker.calculateVelocity()) },
            onDragCancel = { onDragStopped(velocityTracker.calculateVelocity()) },
            onDrag = { change, offset ->
                velocityTracker.addPointerInputChange(change)
                onDrag(offset)
            }
        )
    }

    return modifier
}

/**
 * 더블탭 이벤트 처리
 */
private fun Modifier.pointerInputs(
    enabled: Boolean,
    onDoubleTap: (Offset) -> Unit
): Modifier {
    // When disabled, no tap handler is attached and the receiver modifier is returned unchanged.
    if (!enabled) return this

    val modifier = pointerInput(Unit) {
        detectTapGestures(
            onDoubleTap = { onDoubleTap(it) }
        )
    }

    return modifier
}
