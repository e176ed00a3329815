/*
 * Builds the settings screen as a Scaffold with a white top bar, whose back action calls
 * backClick, and a body drawn through Content. The body hands the cache size, both confirm-dialog
 * states and the remaining click callbacks to SettingPageContent. The page holds no state of its
 * own, so the caller owns every value and action and supplies them on each call.
 */
package com.obvovo.app.ui.page.setting

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.obvovo.app.ui.page.dialog.ConfirmInfoDialogUIState
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.SettingItem
import com.obvovo.app.ui.view.WhiteAppBar

/**
 * Content gets the Scaffold's inner padding values rather than the page applying them itself.
 */
@Composable
fun SettingPage(
    cacheSize: String,
    clearCacheDialogUIState: ConfirmInfoDialogUIState,
    logoutDialogUIState: ConfirmInfoDialogUIState,
    backClick: () -> Unit,
    accountClick: () -> Unit,
    notificationClick: () -> Unit,
    privacyClick: () -> Unit,
    childrenModeClick: () -> Unit,
    feedback: () -> Unit,
    permissionClick: () -> Unit,
    informationClick: () -> Unit,
    aboutClick: () -> Unit
) {
    // SettingPageContent takes its arguments by position and in a different order from this
    // function's parameters, so keep this list matched to its declaration.
    Scaffold(
        topBar = {
            WhiteAppBar(title = "设置", backClick = backClick)
        }
    ) { paddingValues: PaddingValues ->
        Content(
            paddingValues = paddingValues,
            content = { SettingPageContent(
                accountClick,
                notificationClick,
                privacyClick,
                childrenModeClick,
                feedback,
                cacheSize,
                clearCacheDialogUIState,
                permissionClick,
                aboutClick,
                logoutDialogUIState,
                informationClick
            ) }
        )
    }
}

/**
 * The preview draws one SettingItem with sample text, not the whole page, so it needs none of
 * SettingPage's arguments.
 */
@Preview(showSystemUi = true)
@Composable
private fun PreviewPage() {
    SettingItem("账户安全", "300MB") { }
}
