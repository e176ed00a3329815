package com.obvovo.app.ui.compose

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * List item that hosts the single shared adView inside a FrameLayout wrapper.
 */
@Composable
internal fun ArticleCommentViewItem(
    adView: View
) {
    val modifier = Modifier.padding(start = 16.dp, end = 16.dp).fillMaxWidth().wrapContentHeight()

    AndroidView(
        // Container factory: full width, wrapping the ad's height.
        factory = { context: Context ->
            val layout = FrameLayout(context)
            layout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layout
        },
        modifier = modifier,
        // Clears the container when the view is reused: on reuse the wrapper releases adView so
        // it can attach elsewhere, because a View has at most one parent.
        onReset = { view: FrameLayout ->
            view.removeAllViews()
        },
        // The update drops any old child before adding adView. addView throws
        // IllegalStateException if adView still sits in another parent.
        update = { view: FrameLayout ->
            view.removeAllViews()
            (adView.parent as? ViewGroup)?.removeView(adView)
            view.addView(adView)
        }
    )
}
