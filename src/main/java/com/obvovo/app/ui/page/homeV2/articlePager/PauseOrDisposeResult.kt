/*
 * Gives a resume-pause lifecycle effect a result to return when its resume work needs no cleanup,
 * keeping the effect scope it was built from.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class PauseOrDisposeResult(private val scope: LifecycleResumePauseEffectScope) :
    LifecyclePauseOrDisposeEffectResult {
    // Nothing is done on pause or dispose.
    override fun runPauseOrOnDisposeEffect() {
    }
}
