/*
 * Adds pointer gesture handling to a Modifier by appending an FPointerElement built from the given
 * settings and callbacks.
 */
package com.sd.lib.compose.gesture

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * All callbacks default to null and touchSlop defaults to null. The pass defaults to
 * PointerEventPass.Main, and sibling sharing is off by default. Each argument is handed unchanged
 * to FPointerElement.
 */
fun Modifier.fPointer(
    pass: PointerEventPass = PointerEventPass.Main,
    touchSlop: Float? = null,
    sharePointerInputWithSiblings: Boolean = false,
    onStart: (FPointerScope.() -> Unit)? = null,
    onDown: (FPointerScope.(PointerInputChange) -> Unit)? = null,
    onUp: (FPointerScope.(PointerInputChange) -> Unit)? = null,
    onMove: (FPointerScope.(PointerInputChange) -> Unit)? = null,
    onCalculate: (FPointerScope.() -> Unit)? = null,
    onFinish: (FPointerScope.() -> Unit)? = null,
): Modifier = this.then(
    FPointerElement(
        pass = pass,
        touchSlop = touchSlop,
        sharePointerInputWithSiblings = sharePointerInputWithSiblings,
        onStart = onStart,
        onDown = onDown,
        onUp = onUp,
        onMove = onMove,
        onCalculate = onCalculate,
        onFinish = onFinish,
    )
)
