/*
 * Shows a full-screen black page whose transparent top bar holds a white back button, and passes
 * the photo and the confirm and cancel callbacks to ConfirmPhotoPageContent, which draws inside a
 * non-scrolling content area.
 */
package com.obvovo.app.ui.page.confirmPhoto

import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteBackButton

@Composable
fun ConfirmPhotoPage(
    photo: String,
    backClick: () -> Unit,
    confirmClick: () -> Unit,
    cancelClick: () -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(title = { },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    navigationIconContentColor = Color.White
                ),
                navigationIcon = { WhiteBackButton { backClick() } })
        },
        containerColor = Color.Black
    ) { innerPadding ->
        Content(paddingValues = innerPadding, scrollable = false) {
            // The content object takes cancelClick before confirmClick, the reverse of this
            // function's parameter order, and is built anew on each recomposition.
            with(ConfirmPhotoPageContent(photo, cancelClick, confirmClick)) { Content() }
        }
    }
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun PreviewPage() {
    // The callbacks do nothing, so the preview renders the layout alone.
    ConfirmPhotoPage("", backClick = {}, confirmClick = {}, cancelClick = {})
}
