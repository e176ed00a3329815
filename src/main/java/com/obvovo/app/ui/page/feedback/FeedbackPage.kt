/*
 * Draws the feedback screen without holding any state: the caller owns the text, the selected
 * media and the loading dialog state, and it receives every edit, pick, removal, post and back
 * press through the lambdas. A Scaffold puts a white top bar above Content, which hosts
 * FeedbackPageContent with all values passed on unchanged.
 */
package com.obvovo.app.ui.page.feedback

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar
import com.luck.picture.lib.entity.LocalMedia

@Composable
fun FeedbackPage(
    loadingDialogUIState: LoadingDialogUIState,
    content: String,
    contentChange: (String) -> Unit,
    items: List<LocalMedia>,
    backClick: () -> Unit,
    toSelectPhoto: (Int) -> Unit,
    removeClick: (Int) -> Unit,
    postClick: (String) -> Unit,
) {
    // The padding that Scaffold passes as it goes on to Content, so the form is laid out below the
    // top bar.
    Scaffold(
        topBar = {
            WhiteAppBar(title = "意见反馈", backClick = { backClick.invoke() })
        },
        content = {
            Content(
                paddingValues = it,
                content = { FeedbackPageContent(
                    loadingDialogUIState = loadingDialogUIState,
                    content = content,
                    contentChange = contentChange,
                    items = items,
                    removeClick = removeClick,
                    toSelectPhoto = toSelectPhoto,
                    postClick = postClick
                ) }
            )
        }
    )
}

@Composable
@Preview
private fun PreviewPage() {
    FeedbackRoute(
        backClick = { },
        toSelectPhoto = { }
    )
}
