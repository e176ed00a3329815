/*
 * Connects the account-closing page to its view model. On entry it sets white system bars and
 * loads the notice, then maps the page's callbacks onto model state and navigation. Ticking the
 * box writes model.isAgree, and the confirm tap opens the model's confirm dialog. Confirming
 * starts the removal, and success reaches onBackToHome through model.onAccountRemoved.
 */
package com.obvovo.app.ui.page.closeAccount

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obvovo.app.utils.Config
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun CloseAccountRoute(
    model: CloseAccountViewModel = viewModel(),
    onBack: () -> Unit,
    onNavigateToWebView: (String) -> Unit,
    onBackToHome: () -> Unit,
) {
    val systemUiController = rememberSystemUiController()

    // Reassigned on every recomposition so the model always calls the latest callback.
    model.onAccountRemoved = onBackToHome

    // remember keeps the model's own dialog state objects across recompositions, so the model's
    // show and cancel calls reach the page.
    val confirmDialogUIState = remember { model.confirmDialogUIState }
    val loadingUIState = remember { model.loadingUIState }

    // The constant key runs this once when the route enters composition.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(color = Color.White, darkIcons = true)
        systemUiController.setNavigationBarColor(color = Color.White)
        model.getData()
    }

    // Reading content.value and isAgree.value here subscribes the route to both states, so the
    // page redraws when the notice arrives or the box changes. When the init params or their
    // agreement entry are null, the agreement tap does nothing.
    CloseAccountPage(
        content = model.content.value,
        isAgree = model.isAgree.value,
        confirmDialogUIState = confirmDialogUIState,
        loadingUIState = loadingUIState,
        backClick = onBack,
        agreeChange = { model.isAgree.value = it },
        agreementClick = {
            Config.initParamsModel?.agreement?.removeAccountAgreement?.let { onNavigateToWebView(it) }
        },
        closeAccountClick = { confirmDialogUIState.show() }
    )
}
