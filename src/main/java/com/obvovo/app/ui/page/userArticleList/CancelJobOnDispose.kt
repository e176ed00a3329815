/*
 * Effect cleanup that cancels the job held in the shared ref at dispose time; null is skipped.
 */
package com.obvovo.app.ui.page.userArticleList

import androidx.compose.runtime.DisposableEffectResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class CancelJobOnDispose(private val job: Ref.ObjectRef<Job?>) : DisposableEffectResult {
  override fun dispose() {
    job.element?.cancel()
  }
}
