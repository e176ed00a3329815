/*
 * Builds the about screen by feeding AboutPage the app version, a push token and click handlers.
 * On first composition it turns the status and navigation bars white and loads the token into
 * remembered state, which recomposes the page; the copy handler puts that token on the clipboard.
 * Navigation callbacks pass through from the caller, while one link is opened directly with an
 * ACTION_VIEW intent.
 */
package com.obvovo.app.ui.page.about

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.tencent.android.tpush.XGPushConfig

@Composable
fun AboutRoute(
    model: AboutViewModel = viewModel(),
    backClick: () -> Unit,
    toUserAgreement: () -> Unit,
    toPrivacyAgreement: () -> Unit,
    toICPClick: () -> Unit,
    toChildrenPrivacyAgreement: () -> Unit
) {
    val systemUiController = rememberSystemUiController()
    // Empty until the effect below loads it.
    var pushToken by remember {
        mutableStateOf("")
    }
    var versionName by remember {
        mutableStateOf(AppUtils.getAppVersionName())
    }
    val context = LocalContext.current
    // The key is a constant, so this runs once on entering composition.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(Color.White, true)
        systemUiController.setNavigationBarColor(Color.White)
        pushToken = XGPushConfig.getToken(context)
    }
    val clipboard = LocalClipboardManager.current
    AboutPage(
        versionName,
        pushToken,
        {
            // Copies the token held at click time, which is empty before the effect runs.
            clipboard.setText(AnnotatedString(pushToken))
            ToastUtils.showLong("已复制到剪切板")
        },
        backClick,
        toUserAgreement,
        toPrivacyAgreement,
        {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/")))
        },
        toChildrenPrivacyAgreement
    )
}
