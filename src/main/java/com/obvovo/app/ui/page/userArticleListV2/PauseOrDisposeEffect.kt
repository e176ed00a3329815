/*
 * Result of a lifecycle resume/pause effect; its callback runs when the lifecycle pauses or the
 * effect leaves composition.
 */
package com.obvovo.app.ui.page.userArticleListV2

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class PauseOrDisposeEffect(private val scope: LifecycleResumePauseEffectScope) :
    LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        scope.apply {}
    }
}
