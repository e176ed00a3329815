package com.obvovo.app.ui.compose

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.gestures.animateToWithDecay
import androidx.compose.foundation.gestures.snapTo
import androidx.compose.runtime.saveable.Saver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class StandardBottomSheetState(
    density: Density,
    initialValue: SheetValue = SheetValue.Hidden,
) {

    /**
     * Any drag ending more than 56dp past an anchor settles on the next one, whatever the distance
     * between anchors. A fling faster than 125dp per second settles in the fling direction.
     */
    val anchoredDraggableState: AnchoredDraggableState<SheetValue> = AnchoredDraggableState(
        initialValue = initialValue,
        positionalThreshold = { distance: Float ->
            density.run { 56.dp.toPx() }
        },
        velocityThreshold = { density.run { 125.dp.toPx() } },
        snapAnimationSpec = SpringSpec(),
        decayAnimationSpec = exponentialDecay(),
    )

    /**
     * newTarget is the value the state moves to once the new anchors apply.
     */
    fun updateAnchors(newAnchors: DraggableAnchors<SheetValue>, newTarget: SheetValue) {
        anchoredDraggableState.updateAnchors(newAnchors, newTarget)
    }


    /**
     * The settled value of the state.
     *
     * If no swipe or animation is in progress, this corresponds to the state the sheet is
     * currently in. If a swipe or an animation is in progress, this corresponds the state the sheet
     * was in before the swipe or animation started.
     */
    val settledValue: SheetValue
        get() = anchoredDraggableState.settledValue

    val currentValue: SheetValue
        get() = anchoredDraggableState.currentValue

    /**
     * The value the state is moving towards.
     */
    val targetValue: SheetValue get() = anchoredDraggableState.targetValue


    /**
     * True for any value other than Hidden, including while a drag or animation is still under
     * way.
     */
    val isVisible get() = anchoredDraggableState.currentValue != SheetValue.Hidden

    fun requireOffset(): Float =
        anchoredDraggableState.requireOffset()

    val offset: Float get() = anchoredDraggableState.offset

    /**
     * Whether the state has an expanded state in its [anchors][DraggableAnchors].
     *
     * @see show
     */
    val hasExpandedState: Boolean
        get() = anchoredDraggableState.anchors.hasAnchorFor(SheetValue.Expanded)


    /**
     * Show the bottom sheet with animation and wait for it to be settled.
     *
     * If there's no expanded state in [anchors][DraggableAnchors], this will do nothing.
     */
    suspend fun expand() {
        anchoredDraggableState.animateTo(SheetValue.Expanded)
    }

    suspend fun show() {
        // Same target as expand, so this also needs an Expanded anchor.
        anchoredDraggableState.animateTo(SheetValue.Expanded)
    }

    /**
     * Hide the bottom sheet with animation and wait for it to be settled.
     */
    suspend fun hide() {
        animateTo(SheetValue.Hidden)
    }

    //snap 状态
    suspend fun snapTo(targetValue: SheetValue) = anchoredDraggableState.snapTo(targetValue)

    /** Attempt to perform a fling; results in a hide or expansion based on velocity and offset */
    suspend fun settle(velocity: Float) {
        anchoredDraggableState.settle(velocity)
    }

    /**
     * Velocity defaults to the last drag velocity, so a hide issued right after a drag keeps that
     * momentum through the decay spec.
     */
    private suspend fun animateTo(
        targetValue: SheetValue,
        velocity: Float = anchoredDraggableState.lastVelocity,
    ) {
        anchoredDraggableState.animateToWithDecay(targetValue, velocity)
    }


    /**
     * Only the current value is saved. Anchors are not, so after restore updateAnchors must run
     * before requireOffset can return an offset.
     */
    companion object {
        /**
         * The default [Saver] implementation for [StandardBottomSheetState].
         */
        fun Saver(density: Density) = Saver<StandardBottomSheetState, SheetValue>(
            save = {
                it.currentValue
            },
            restore = {
                StandardBottomSheetState(density, initialValue = it)
            },
        )
    }
}
