/*
 * Follows one press through any drag and consumes each move so other handlers ignore it. It always
 * ends by calling cancel on the dialog UI state.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.gestures.awaitDragOrCancellation
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import com.blankj.utilcode.util.LogUtils

suspend fun AwaitPointerEventScope.handleTapAndDrag(uiState: CommentDialogUIState) {
    // 等待事件序列开始，即手指按下事件
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    LogUtils.d("pointerInput：手指按下")
    // 等待手指移动
    var drag: PointerInputChange? = awaitTouchSlopOrCancellation(down.id) { change, over ->
        change.consume()
    }
    while (drag != null) {
        LogUtils.d("pointerInput：手指滑动")
        drag = awaitDragOrCancellation(drag.id)
        drag?.consume()
    }
    LogUtils.d("pointerInput：手指抬起")
    // Every path reaches this line: a lift, a cancellation, or a tap that never passes touch slop.
    uiState.cancel()
}
