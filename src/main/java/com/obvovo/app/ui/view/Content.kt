package com.obvovo.app.ui.view

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp

/**
 * The body of a page, placed in a Scaffold's content slot with the padding the Scaffold hands over.
 * [paddingValues]: the Scaffold's inner padding. Its top part is applied only when
 * [statusBarPadding] is true and its bottom part only when [navigationBarPadding] is true, so a
 * full-screen page can draw under the system bars.
 * [scrollable]: scrolls the body vertically. It stays false for bodies holding a lazy list, a pager
 * or zoomable content, which scroll by themselves.
 * [showBack]: draws a back button at the top start that goes back like the system back key, for
 * pages without a top bar.
 * [showTopShape]: rounds the top corners of the body.
 * [isDefaultBg]: paints the theme background behind the body. Off by default, so the Scaffold's
 * containerColor shows through.
 */
@Composable
fun Content(
    paddingValues: PaddingValues,
    modifier: Modifier = Modifier,
    scrollable: Boolean = false,
    showBack: Boolean = false,
    showTopShape: Boolean = false,
    isDefaultBg: Boolean = false,
    statusBarPadding: Boolean = true,
    navigationBarPadding: Boolean = true,
    content: @Composable BoxScope.() -> Unit,
) {
    val layoutDirection = LocalLayoutDirection.current
    val padding = PaddingValues(
        start = paddingValues.calculateStartPadding(layoutDirection),
        top = if (statusBarPadding) paddingValues.calculateTopPadding() else 0.dp,
        end = paddingValues.calculateEndPadding(layoutDirection),
        bottom = if (navigationBarPadding) paddingValues.calculateBottomPadding() else 0.dp,
    )
    var bodyModifier = modifier
        .fillMaxSize()
        .padding(padding)
    if (showTopShape) {
        bodyModifier = bodyModifier.clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
    }
    if (isDefaultBg) {
        bodyModifier = bodyModifier.background(MaterialTheme.colorScheme.background)
    }
    if (scrollable) {
        bodyModifier = bodyModifier.verticalScroll(rememberScrollState())
    }
    Box(modifier = bodyModifier) {
        content()
        if (showBack) {
            val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
            Box(modifier = Modifier.align(Alignment.TopStart)) {
                BlackBackButton(onClick = { backDispatcher?.onBackPressed() })
            }
        }
    }
}
