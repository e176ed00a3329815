// Stand-in for com.sd.lib.compose.gesture.FPointerElement of the sd-lib compose gesture library:
// the modifier element behind Modifier.fPointer (the project's own FPointer.kt). Its node watches
// the pointer events of one pass and reports a gesture: onStart when the first pointer goes down,
// onDown/onUp for each pointer going down/up, onMove for each move of a pointer once it has
// travelled touchSlop from where it went down (the view configuration's slop when null),
// onCalculate after each event of the gesture, and onFinish when the last pointer is up or the
// input is cancelled. Nothing is consumed here; callbacks may consume the changes themselves.
package com.sd.lib.compose.gesture

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.positionChangeIgnoreConsumed
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.IntSize

data class FPointerElement(
    val pass: PointerEventPass,
    val touchSlop: Float?,
    val sharePointerInputWithSiblings: Boolean,
    val onStart: (FPointerScope.() -> Unit)?,
    val onDown: (FPointerScope.(PointerInputChange) -> Unit)?,
    val onUp: (FPointerScope.(PointerInputChange) -> Unit)?,
    val onMove: (FPointerScope.(PointerInputChange) -> Unit)?,
    val onCalculate: (FPointerScope.() -> Unit)?,
    val onFinish: (FPointerScope.() -> Unit)?,
) : ModifierNodeElement<FPointerNode>() {
    override fun create(): FPointerNode = FPointerNode(this)

    override fun update(node: FPointerNode) {
        node.element = this
    }
}

class FPointerNode internal constructor(internal var element: FPointerElement) :
    Modifier.Node(), PointerInputModifierNode, CompositionLocalConsumerModifierNode, FPointerScope {

    private var started = false
    private var event: PointerEvent? = null
    private val downPositions = HashMap<PointerId, Offset>()
    private val moving = HashSet<PointerId>()

    override val currentEvent: PointerEvent
        get() = checkNotNull(event) { "no pointer event is being handled" }

    override fun onPointerEvent(pointerEvent: PointerEvent, pass: PointerEventPass, bounds: IntSize) {
        val e = element
        if (pass != e.pass) return
        event = pointerEvent
        val slop = e.touchSlop ?: currentValueOf(LocalViewConfiguration).touchSlop
        for (change in pointerEvent.changes) {
            if (change.changedToDownIgnoreConsumed()) {
                if (!started) {
                    started = true
                    e.onStart?.invoke(this)
                }
                downPositions[change.id] = change.position
                e.onDown?.invoke(this, change)
            } else if (change.changedToUpIgnoreConsumed()) {
                if (started) e.onUp?.invoke(this, change)
                downPositions.remove(change.id)
                moving.remove(change.id)
            } else if (started && change.pressed && change.positionChangeIgnoreConsumed() != Offset.Zero) {
                // A pointer already down before the gesture started counts from where it was.
                val origin = downPositions.getOrPut(change.id) { change.previousPosition }
                if (change.id !in moving && (change.position - origin).getDistance() >= slop) {
                    moving.add(change.id)
                }
                if (change.id in moving) e.onMove?.invoke(this, change)
            }
        }
        if (started) {
            e.onCalculate?.invoke(this)
            if (pointerEvent.changes.none { it.pressed }) finish()
        }
    }

    override fun onCancelPointerInput() {
        if (started) finish()
    }

    override fun sharePointerInputWithSiblings(): Boolean = element.sharePointerInputWithSiblings

    override fun onDetach() {
        started = false
        event = null
        downPositions.clear()
        moving.clear()
    }

    private fun finish() {
        element.onFinish?.invoke(this)
        started = false
        downPositions.clear()
        moving.clear()
    }
}
