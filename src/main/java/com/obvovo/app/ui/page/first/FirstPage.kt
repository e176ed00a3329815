/*
 * Draws the launch screen, with an optional splash View filling a white box, and on top of it the
 * consent dialog while isShowDialog is true. The dialog text carries two tappable links whose
 * addresses come from server init parameters, with fixed fallbacks. The dialog does not hide
 * itself. Only onAgree or onExit decides what happens next, and the caller must flip isShowDialog
 * to remove it.
 */
package com.obvovo.app.ui.page.first

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.DialogProperties

import com.obvovo.app.utils.Config

/**
 * The launch page: a splash ad when there is one, and, until the user has agreed, the consent
 * dialog for the user agreement and privacy policy. Neither back nor an outside tap closes it:
 * the user either agrees or leaves the app.
 */
@Composable
fun FirstPage(
    isShowDialog: Boolean,
    openUrl: (String) -> Unit,
    onAgree: () -> Unit,
    onExit: () -> Unit,
    splashAdView: View?,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        if (splashAdView != null) {
            // AndroidView calls factory only when it first enters composition, so replacing one
            // non-null splash View with another does not swap the view shown.
            AndroidView(factory = { splashAdView }, modifier = Modifier.fillMaxSize())
        }
    }
    if (isShowDialog) {
        // Server-supplied addresses from Config.initParamsModel take precedence. The fixed address
        // is used when the parameters or their agreement entry are null.
        val userAgreement = Config.initParamsModel?.agreement?.userAgreement
            ?: "https://admin.app.example/prod/page/system/user_agreement.html"
        val privacyAgreement = Config.initParamsModel?.agreement?.privacyAgreement
            ?: "https://admin.app.example/prod/page/system/privacy_agreement.html"
        val linkStyles = TextLinkStyles(style = SpanStyle(color = Color(0xFF1E88E5)))
        // Each link is a Clickable annotation, so a tap calls openUrl with the resolved address
        // instead of letting the system open the link.
        val text = buildAnnotatedString {
            append("欢迎使用！我们依据相关法律制定了")
            withLink(LinkAnnotation.Clickable("user", linkStyles) { openUrl(userAgreement) }) {
                append("《用户协议》")
            }
            append("和")
            withLink(LinkAnnotation.Clickable("privacy", linkStyles) { openUrl(privacyAgreement) }) {
                append("《隐私政策》")
            }
            append("，请您在使用前仔细阅读并充分理解。点击“同意”即表示您已阅读并同意上述协议。")
        }
        // The empty onDismissRequest together with these DialogProperties means only the two
        // buttons can end the dialog.
        AlertDialog(
            onDismissRequest = {},
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            ),
            title = { Text("用户协议与隐私政策") },
            text = { Text(text) },
            confirmButton = {
                TextButton(onClick = onAgree) {
                    Text("同意")
                }
            },
            dismissButton = {
                TextButton(onClick = onExit) {
                    Text("不同意")
                }
            }
        )
    }
}
