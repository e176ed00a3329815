/*
 * Packs the eighteen arguments of one ArticleItem call, including a pager state and a UI state,
 * into an object that can be invoked later as a two-argument function. Because pagerState and
 * uiState are held as object references, each invocation sees their state at that moment, while
 * the flags, page and numbers stay as captured.
 */
package com.obvovo.app.ui.compose

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import kotlin.jvm.functions.Function2

class ArticleItemLambda8(
    private val flag0: Boolean,
    private val pagerState: PagerState,
    private val page: Int,
    private val modifier: Modifier,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val uiState: ArticleItemUIState,
    private val onAction0: () -> Unit,
    private val onAction1: () -> Unit,
    private val onPageChange: (Int) -> Unit,
    private val onAction2: () -> Unit,
    private val onPageSelect: (Int) -> Unit,
    private val onAction3: () -> Unit,
    private val onAction4: () -> Unit,
    private val flag3: Boolean,
    private val int0: Int,
    private val int1: Int,
    private val int2: Int
) : Function2<Composer?, Int?, Any?> {
    override fun invoke(composer: Composer?, changed: Int?): Any? {
        // Arguments are passed by name, so the stored fields map to the same-named parameters of
        // ArticleItem, and its result is returned unchanged.
        return ArticleItem(
            flag0 = this.flag0,
            pagerState = this.pagerState,
            page = this.page,
            modifier = this.modifier,
            flag1 = this.flag1,
            flag2 = this.flag2,
            uiState = this.uiState,
            onAction0 = this.onAction0,
            onAction1 = this.onAction1,
            onPageChange = this.onPageChange,
            onAction2 = this.onAction2,
            onPageSelect = this.onPageSelect,
            onAction3 = this.onAction3,
            onAction4 = this.onAction4,
            flag3 = this.flag3,
            int0 = this.int0,
            int1 = this.int1,
            int2 = this.int2
        )
    }
}
