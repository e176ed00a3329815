/*
 * Releases the video player through videoState whenever the lifecycle effect stops or is disposed.
 */
package com.obvovo.app.ui.compose

import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

class VideoStopOrDispose(
    private val scope: LifecycleStartStopEffectScope,
    private val videoState: VideoState
) : LifecycleStopOrDisposeEffectResult {

    override fun runStopOrDisposeEffect() {
        // Every stop or disposal calls this, so the release can run more than once over the
        // lifecycle.
        videoState.releasePlayer()
    }
}
