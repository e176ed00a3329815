/*
 * For each emitted page index, records a view of the picture at that index under pictureState's
 * contentCode and, once the view count reaches five, sends a batch report asynchronously.
 */
package com.obvovo.app.ui.compose

import com.obvovo.app.api.Api
import com.obvovo.app.utils.Config

import kotlinx.coroutines.flow.FlowCollector

internal class PictureContentViewCollector(
    private val pictureState: PictureState
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        try {
            val views = Config.addArticleViews(pictureState.contentCode, pictureState.getCurrentPicture(value).picId)
            // Example: counts of 1 to 4 send nothing; a count of 5 or any higher count enqueues
            // another report.
            if (views >= 5) {
                Api.viewBatchReport(Config.getArticleViewStr()).enqueue(PictureContentReportCallback())
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
