/*
 * Advances pictureState one page every 2000 ms until the coroutine scope is no longer active.
 */
package com.obvovo.app.ui.compose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.autoChangePager(pictureState: PictureState) {
    while (isActive) {
        // The wait comes first, so the first change happens two seconds after start; delay also
        // throws on cancellation, which ends the loop.
        delay(2000)

        pictureState.nextPage()
    }
}
