/*
 * Two full-screen image viewers on a black Scaffold, each laid out through the shared Content view
 * with scrolling turned off. PhotoViewPage shows a fixed remote image inside PhotoBox, driven by a
 * PhotoState that the caller creates. ScaleBoxPage shows a URL given by the caller inside the
 * library's ScaleBox and reports taps through onTap. Both use ContentScale.Fit, so the whole image
 * fits inside the zoom container.
 */
package com.obvovo.app.ui.page.photoView

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.Image
import com.obvovo.app.ui.view.photoView.PhotoBox
import com.obvovo.app.ui.view.photoView.PhotoState
import com.sd.lib.compose.scalebox.ScaleBox
import com.sd.lib.compose.scalebox.ScaleBoxState

/**
 * Takes no URL, so the only thing a caller can change is photoState.
 */
@Composable
fun PhotoViewPage(
    photoState: PhotoState
) {
    Scaffold(
        containerColor = Color.Black
    ) { paddingValues ->
        Content(
            paddingValues = paddingValues,
            scrollable = false,
            content = {
                PhotoBox(
                    state = photoState,
                ) {
                    Image(
                        modifier = Modifier.fillMaxSize(),
                        url = "https://img2.baidu.com/it/u=2243573419,589412055&fm=253&fmt=auto&app=138&f=JPEG",
                        contentScale = ContentScale.Fit
                    )
                }
            },
        )
    }
}

/**
 * Unlike PhotoViewPage, both the zoom state and the image URL come from the caller.
 */
@Composable
fun ScaleBoxPage(
    scaleBoxState: ScaleBoxState,
    url: String,
    onTap: () -> Unit
) {
    // Turning scrolling off keeps the page still, so drags go to ScaleBox.
    Scaffold(
        containerColor = Color.Black
    ) { paddingValues ->
        Content(
            paddingValues = paddingValues,
            scrollable = false,
            content = {
                ScaleBox(
                    modifier = Modifier.fillMaxSize(),
                    state = scaleBoxState,
                    onTap = onTap
                ) {
                    Image(
                        modifier = Modifier.fillMaxSize(),
                        url = url,
                        contentScale = ContentScale.Fit
                    )
                }
            },
        )
    }
}
