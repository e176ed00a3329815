/*
 * Shows the photo at the view model's url in a zoomable ScaleBoxPage, and a tap on it calls
 * backClick.
 */
package com.obvovo.app.ui.page.photoView

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sd.lib.compose.scalebox.rememberScaleBoxState

@Composable
fun PhotoViewRoute(
    model: PhotoViewViewModel = viewModel(),
    backClick: () -> Unit,
) {
    val state = model.url.collectAsState()

    // This is remembered so the zoom state survives recomposition.
    val scaleBoxState = rememberScaleBoxState()

    ScaleBoxPage(
        scaleBoxState = scaleBoxState,
        url = state.value,
        onTap = backClick,
    )
}
