/*
 * Builds the post screen as a Scaffold, with a white app bar whose back button calls backClick and
 * a body that passes every other argument unchanged to PostSelectPhotoPageContent inside Content,
 * which gets the Scaffold's padding. The page keeps no state of its own, so the text, the photo
 * list and the loading state all come from the caller, and it reports changes back through the
 * callbacks.
 */
package com.obvovo.app.ui.page.postSelectPhoto

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar
import com.luck.picture.lib.entity.LocalMedia

@Composable
fun PostSelectPhotoPage(loadingDialogUIState: LoadingDialogUIState, content: String, contentChange: (String) -> Unit, items: List<LocalMedia>, backClick: () -> Unit, toSelectPhoto: (Int) -> Unit, removeClick: (Int) -> Unit, postClick: (String) -> Unit) {
    Scaffold(
        topBar = { WhiteAppBar(title = "发布", backClick = { backClick() }) },
        content = { paddingValues ->
            Content(paddingValues = paddingValues) {
                PostSelectPhotoPageContent(
                    loadingDialogUIState = loadingDialogUIState,
                    content = content,
                    contentChange = contentChange,
                    items = items,
                    removeClick = removeClick,
                    toSelectPhoto = toSelectPhoto,
                    postClick = postClick
                )
            }
        })
}
