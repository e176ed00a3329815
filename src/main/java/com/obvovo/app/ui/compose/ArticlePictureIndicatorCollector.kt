/*
 * Copies each emitted Int into currentPage, so anything reading that state afterwards sees the
 * latest emitted page.
 */
package com.obvovo.app.ui.compose

import androidx.compose.runtime.MutableIntState

import kotlinx.coroutines.flow.FlowCollector

private class ArticlePictureIndicatorCollector(
    private val currentPage: MutableIntState
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        currentPage.intValue = value
    }
}
