/*
 * Cancels a job held in a shared reference when the lifecycle effect stops or is disposed.
 */
package com.obvovo.app.ui.compose

import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job

class JobCancelOnStopOrDispose(
    private val scope: LifecycleStartStopEffectScope,
    private val job: Ref.ObjectRef<Job?>
) : LifecycleStopOrDisposeEffectResult {

    override fun runStopOrDisposeEffect() {
        // The reference is read at this moment, so whichever Job was stored last is cancelled; if
        // none was stored, nothing happens.
        job.element?.cancel()
    }
}
