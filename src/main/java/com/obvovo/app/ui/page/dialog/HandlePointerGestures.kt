/*
 * Runs the tap-and-drag handler once per gesture, starting again after each finger lift ends one.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.handlePointerGestures(uiState: CommentDialogUIState) =
    awaitEachGesture {
        handleTapAndDrag(uiState)
    }
