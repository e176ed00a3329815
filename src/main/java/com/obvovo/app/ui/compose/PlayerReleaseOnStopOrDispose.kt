/*
 * Runs the current release callback when the lifecycle effect stops or is disposed.
 */
package com.obvovo.app.ui.compose

import androidx.compose.runtime.State
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

class PlayerReleaseOnStopOrDispose(
    private val scope: LifecycleStartStopEffectScope,
    private val onReleasePlayerState: State<() -> Unit>
) : LifecycleStopOrDisposeEffectResult {

    override fun runStopOrDisposeEffect() {
        // The State is read at call time, so a callback updated after the effect started is the
        // one that runs.
        onReleasePlayerState.value.invoke()
    }
}
