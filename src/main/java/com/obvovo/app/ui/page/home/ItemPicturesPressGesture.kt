/*
 * Handles one touch on a picture: the press callback fires on first down, and the click callback
 * fires with the picture index after lift or cancel.
 */
package com.obvovo.app.ui.page.home

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * @Description: 垂直分页列表文章配图的按下手势 [awaitFirstDown]-[waitForUpOrCancellation]
 *  按下时回调onPicturePress，抬起或取消后回调onPictureClick
 */
internal suspend fun AwaitPointerEventScope.awaitPicturePress(
    onPicturePress: () -> Unit,
    onPictureClick: (Int) -> Unit,
    index: Int
) {
    // awaitFirstDown()作为suspend修饰的方法，当它等待到它的回调结果时会挂起协程，只有当awaitFirstDown()方法有了结果
    // 后协程才能继续运行下去，向他的下一个方法waitForUpOrCancellation()执行
    awaitFirstDown()
    onPicturePress()
    // 等待抬起或者取消事件，期间会挂起当前协程
    waitForUpOrCancellation()
    // Runs even after a cancel, since the result of waitForUpOrCancellation is not checked.
    onPictureClick(index)
}
