package com.obvovo.app.ui.compose

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * List item that hosts the single shared adView inside a FrameLayout wrapper.
 */
internal class ArticleCommentKtAdView(
    private val adView: View
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override operator fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return@invoke
        }
        val modifier = Modifier.padding(start = 16.dp, end = 16.dp).fillMaxWidth().wrapContentHeight()

        // Container factory, remembered across recompositions
        composer.startReplaceGroup(-1026858334)
        var factory = composer.rememberedValue()
        if (factory === Composer.Empty) {
            // Built once per slot, so AndroidView gets the same factory on every recomposition.
            // Params -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            factory = { context: Context ->
                val layout = FrameLayout(context)
                layout.layoutParams = FrameLayout.LayoutParams(-1, -2)
                layout
            }
            composer.updateRememberedValue(factory)
        }
        @Suppress("UNCHECKED_CAST")
        val factoryFunction = factory as (Context) -> FrameLayout
        composer.endReplaceGroup()

        // Clears the container when the view is reused
        composer.startReplaceGroup(-1026838207)
        var onReset = composer.rememberedValue()
        if (onReset === Composer.Empty) {
            // On reuse the wrapper releases adView so it can attach elsewhere, because a View has
            // at most one parent.
            onReset = { view: FrameLayout ->
                view.removeAllViews()
            }
            composer.updateRememberedValue(onReset)
        }
        @Suppress("UNCHECKED_CAST")
        val onResetFunction = onReset as (FrameLayout) -> Unit
        composer.endReplaceGroup()

        // The update drops any old child before adding adView. addView throws
        // IllegalStateException if adView still sits in another parent.
        AndroidView(factoryFunction, modifier, onResetFunction, null, { view: FrameLayout ->
            view.removeAllViews()
            view.addView(adView)
        }, composer, 438, 8)
    }

}
