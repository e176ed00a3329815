/*
 * Shows the privacy settings page with the private-message option dialog. Page clicks go either to
 * the navigation callbacks or to the view model, and both the selected option and the
 * personalisation switch are read from view-model state.
 */
package com.obvovo.app.ui.page.privacySettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obvovo.app.ui.page.dialog.SelectSingleItemDialog
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun PrivacySettingsRoute(
    model: PrivacySettingsViewModel = viewModel(),
    backEvent: () -> Unit,
    blackListPageEvent: () -> Unit,
    personalizedADPageEvent: () -> Unit,
) {
    val systemUiController = rememberSystemUiController()
    // The dialog state object is owned by the view model. Remembering it here means show() and the
    // dialog below always act on the same instance.
    val selectDialogUIState = remember { model.selectDialogUIState }

    // The constant key runs this once when the route enters composition.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(color = Color.White, darkIcons = true)
        systemUiController.setNavigationBarColor(color = Color.White)
        // Options are loaded each time the route enters composition. Until the reply arrives, the
        // page shows an empty selection and the dialog has no items.
        model.getData()
    }

    PrivacySettingsPage(
        selectItem = model.selectItem.value,
        backClick = backEvent,
        messageClick = { selectDialogUIState.show() },
        blackListClick = blackListPageEvent,
        personalizedADClick = personalizedADPageEvent,
        isOpenPersonalized = model.isOpenPersonalized.value,
        personalizedRecommendedClick = { model.switchPersonalized() }
    )

    // 私信设置选项
    SelectSingleItemDialog(selectDialogUIState, selectDialogUIState.selectItemClick)
}
