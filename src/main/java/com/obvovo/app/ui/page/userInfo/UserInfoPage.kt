/*
 * Builds the profile-editing screen: a white Scaffold with a back-enabled app bar with a fixed
 * title, whose body is produced by UserInfoPageBoxContent. The page keeps no state of its own, so
 * the model, both dialog states and every click callback come from the caller and are passed
 * straight down.
 */
package com.obvovo.app.ui.page.userInfo

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.page.dialog.CenterSelectSingleItemDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar

@Composable
fun UserInfoPage(
    model: UserInfoModel?,
    loadingDialogUIState: LoadingDialogUIState,
    selectSingleItemDialogUIState: CenterSelectSingleItemDialogUIState,
    backClick: () -> Unit,
    toEditInfo: (String) -> Unit,
    ageClick: () -> Unit,
    genderClick: () -> Unit,
    avatarClick: () -> Unit,
) {
    // The Scaffold's innerPadding goes into Content so the body is not drawn under the app bar.
    // UserInfoPageBoxContent returns a function, which is called with the receiver of Content's
    // lambda (this).
    Scaffold(
        topBar = { WhiteAppBar(title = "编辑资料", backClick = { backClick() }) },
        containerColor = Color.White,
        content = { innerPadding ->
            Content(
                paddingValues = innerPadding,
                content = {
                    UserInfoPageBoxContent(
                        selectSingleItemDialogUIState = selectSingleItemDialogUIState,
                        loadingDialogUIState = loadingDialogUIState,
                        userInfo = model,
                        toEditInfo = toEditInfo,
                        genderClick = genderClick,
                        ageClick = ageClick,
                        avatarClick = avatarClick
                    )(this)
                }
            )
        }
    )
}

/**
 * The preview passes a null model, an empty item list and no-op callbacks, so the page can render
 * without real data.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewPage() {
    val loadingDialogUIState = LoadingDialogUIState()
    val selectSingleItemDialogUIState = CenterSelectSingleItemDialogUIState(items = mutableListOf()) {}

    UserInfoPage(
        model = null,
        loadingDialogUIState = loadingDialogUIState,
        selectSingleItemDialogUIState = selectSingleItemDialogUIState,
        backClick = {},
        toEditInfo = {},
        ageClick = {},
        genderClick = {},
        avatarClick = {}
    )
}
