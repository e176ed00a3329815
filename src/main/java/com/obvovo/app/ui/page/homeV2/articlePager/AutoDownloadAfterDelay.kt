/*
 * Suspends for 500 milliseconds, then has the view model run its automatic file download with the
 * given context.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import android.content.Context
import kotlinx.coroutines.delay

internal suspend fun autoDownloadAfterDelay(
    viewModel: ArticlePagerViewModel,
    context: Context,
) {
    delay(500)
    viewModel.autoDownloadFile(context)
}
