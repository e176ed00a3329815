/*
 * Restarts the picture press detection for every new gesture, so each touch on a picture fires the
 * press and click callbacks once.
 */
package com.obvovo.app.ui.page.home

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * @Description: 垂直分页列表文章配图的手势绑定 [awaitEachGesture]-[awaitPicturePress]
 *  对每一次手势都执行按下、抬起的检测
 */
internal suspend fun PointerInputScope.awaitPictureGestures(
    onPicturePress: () -> Unit,
    onPictureClick: (Int) -> Unit,
    index: Int
) {
    awaitEachGesture {
        awaitPicturePress(onPicturePress, onPictureClick, index)
    }
}
