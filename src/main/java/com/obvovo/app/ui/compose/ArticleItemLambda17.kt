/*
 * Packs the eighteen arguments of one ArticleItem call into an object that can be invoked later as
 * a two-argument function. Every value is fixed at construction, so each invocation repeats the
 * same call with the same modifier, flags, numbers and callbacks.
 */
package com.obvovo.app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import kotlin.jvm.functions.Function2

class ArticleItemLambda17(
    private val modifier: Modifier,
    private val articleSize: Boolean,
    private val platformSourceNick: String,
    private val onAction0: () -> Unit,
    private val comicsCode: Boolean,
    private val int0: Int,
    private val onAction1: () -> Unit,
    private val image: Int,
    private val onAction2: () -> Unit,
    private val playSource: Int,
    private val onAction3: () -> Unit,
    private val goldNum: Int,
    private val onAction4: () -> Unit,
    private val liveMessage: Int,
    private val onShowError: () -> Unit,
    private val int1: Int,
    private val articleImageCount: Int,
    private val int2: Int
) : Function2<Composer?, Int?, Any?> {
    /**
     * Returns whatever ArticleItem yields, unchanged, so the caller of invoke sees that call's
     * result directly.
     */
    override fun invoke(composer: Composer?, changed: Int?): Any? {
        // Arguments are passed by name, so their order here need not match the constructor; each
        // stored field goes to the parameter with the same name.
        return ArticleItem(
            modifier = this.modifier,
            articleSize = this.articleSize,
            platformSourceNick = this.platformSourceNick,
            onAction0 = this.onAction0,
            comicsCode = this.comicsCode,
            int0 = this.int0,
            onAction1 = this.onAction1,
            image = this.image,
            onAction2 = this.onAction2,
            playSource = this.playSource,
            onAction3 = this.onAction3,
            goldNum = this.goldNum,
            onAction4 = this.onAction4,
            liveMessage = this.liveMessage,
            onShowError = this.onShowError,
            int1 = this.int1,
            articleImageCount = this.articleImageCount,
            int2 = this.int2
        )
    }
}
