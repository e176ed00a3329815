/*
 * Cleans up a disposable effect by detaching an observer from the lifecycle and then calling
 * onPlayerRelease.
 */
package com.obvovo.app.ui.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LifecycleObserverRemoval(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
    private val onPlayerRelease: () -> Unit
) : DisposableEffectResult {

    override fun dispose() {
        lifecycle.removeObserver(observer)

        // Runs after removal, so the observer receives no further lifecycle events once the
        // release starts.
        onPlayerRelease()
    }
}
