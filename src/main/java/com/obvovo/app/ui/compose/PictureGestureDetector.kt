/*
 * Stops the automatic page change as soon as a finger touches down, once for every gesture.
 */
package com.obvovo.app.ui.compose

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.detectPictureGestures(pictureState: PictureState) {
    // awaitEachGesture waits for all pointers to lift before starting the next round, so each
    // touch stops auto paging once.
    awaitEachGesture {
        awaitFirstDown()
        pictureState.stopAutoChangePager()
    }
}
