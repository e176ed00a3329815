/*
 * Lays out the report screen as a scaffold with a white app bar and back button, whose body hands
 * all state and callbacks on to ReportPageContent.
 */
package com.obvovo.app.ui.page.report

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar
import com.luck.picture.lib.entity.LocalMedia

@Composable
fun ReportPage(
    loadingDialogUIState: LoadingDialogUIState,
    reportTitle: String,
    picture: String?,
    content: String,
    contentChange: (String) -> Unit,
    items: List<LocalMedia>,
    toSelectPhoto: (Int) -> Unit,
    removePhotoClick: (Int) -> Unit,
    postClick: (String) -> Unit,
    backClick: () -> Unit,
) {
    // The app bar shows fixed title text, and reportTitle only reaches ReportPageContent.
    Scaffold(
        topBar = { WhiteAppBar(title = "举报", backClick = backClick) }
    ) { padding ->
        Content(
            paddingValues = padding,
        ) {
            // Every value passes through unchanged, and this page keeps no state of its own, so
            // text edits and photo changes appear only once the caller supplies new values.
            ReportPageContent(
                loadingDialogUIState = loadingDialogUIState,
                picture = picture,
                reportTitle = reportTitle,
                content = content,
                contentChange = contentChange,
                items = items,
                removePhotoClick = removePhotoClick,
                toSelectPhoto = toSelectPhoto,
                postClick = postClick
            )
        }
    }
}
