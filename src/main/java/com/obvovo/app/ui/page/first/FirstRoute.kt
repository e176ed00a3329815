/*
 * Shows the first screen, which may show an agreement dialog and a splash ad view, both held by
 * the view model. On entry it makes the system bars transparent and hands the navigation callbacks
 * to the model's data setup. On leaving it calls the model's teardown. Agreeing hides the dialog,
 * saves consent, sends an SDK-init broadcast and navigates home.
 */
package com.obvovo.app.ui.page.first

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obvovo.app.utils.Config
import com.blankj.utilcode.util.AppUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun FirstRoute(
    model: FirstViewModel = viewModel(),
    agreeClick: (String) -> Unit,
    toHome: () -> Unit,
    toChildrenHome: () -> Unit,
) {

    val context = LocalContext.current
    // The state object is remembered, so recompositions reuse it: the page reads its value and
    // onAgree writes false to hide the dialog.
    val isShowDialog = remember {
        model.isShowDialog()
    }
    val systemUiController = rememberSystemUiController()
    val splashAdView = remember {
        model.splashAdView
    }

    // The key is a constant, so setup runs once on entering composition and onDispose runs once on
    // leaving it.
    DisposableEffect(key1 = true) {
        systemUiController.setStatusBarColor(Color.Transparent, false)
        systemUiController.setNavigationBarColor(Color.Transparent, false)
        model.initData(context, toHome, toChildrenHome)
        onDispose {
            model.onDestroy()
        }
    }

    FirstPage(
        isShowDialog = isShowDialog.value,
        openUrl = { url ->
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
            )
        },
        onAgree = {
            isShowDialog.value = false
            Config.saveIsAgree(true)
            context.sendBroadcast(Intent("com.obvovo.app.ACTION_INIT_SDK"))
            toHome()
        },
        onExit = {
            AppUtils.exitApp()
        },
        splashAdView = splashAdView.value
    )

}
