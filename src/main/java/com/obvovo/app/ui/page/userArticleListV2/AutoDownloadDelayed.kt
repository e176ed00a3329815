/*
 * Waits 500 ms, then asks the view model to auto-download a file with the held context.
 */
package com.obvovo.app.ui.page.userArticleListV2

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class AutoDownloadDelayed(private val viewModel: UserArticleListV2ViewModel, private val context: Context) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        delay(500)
        viewModel.autoDownloadFile(context)
    }
}
