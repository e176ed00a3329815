/*
 * Runs a per-gesture loop that watches touches in the Initial pass without consuming the first
 * down. It consumes movement past touch slop and every later drag. When the gesture ends, by tap,
 * lift or cancellation, it closes the comment dialog with cancel(null).
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.gestures.awaitDragOrCancellation
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import com.blankj.utilcode.util.LogUtils

internal suspend fun PointerInputScope.awaitCommentGestures(uiState: InputCommentDialogUIState) {
    awaitEachGesture {
        //首次按下不消费，只消费之后的touchSlop和drag，手指抬起时关闭弹窗
        val firstDown = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        LogUtils.d("pointerInput：手指按下")
        var event = awaitTouchSlopOrCancellation(firstDown.id) { change, _ ->
            change.consume()
        }
        while (event != null) {
            LogUtils.d("pointerInput：手指滑动")
            // Returns null once the pointer lifts or the drag is cancelled, which ends the loop.
            event = awaitDragOrCancellation(event.id)
            event?.consume()
        }
        LogUtils.d("pointerInput：手指抬起")
        uiState.cancel(null)
    }
}
