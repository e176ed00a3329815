// Stand-in for com.sd.lib.compose.gesture.FPointerScope of the sd-lib compose gesture library:
// the receiver of the callbacks given to Modifier.fPointer (the project's own FPointer.kt).
// It gives the pointer event being handled.
package com.sd.lib.compose.gesture

import androidx.compose.ui.input.pointer.PointerEvent

interface FPointerScope {
    /** The pointer event the current callback is handling. */
    val currentEvent: PointerEvent
}
