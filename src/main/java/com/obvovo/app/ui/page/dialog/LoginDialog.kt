/*
 * Shows a login bottom sheet whose visibility comes from a state flow on LoginDialogUIState, and
 * lets both login actions through only once an agreement checkbox is ticked. LoginDialog owns the
 * checkbox state and turns agreement indexes into addresses. The stateless LoginDialogContent only
 * draws the controls and reports index taps, checkbox toggles and button presses upward.
 * Dismissing the sheet calls uiState.cancel, and the checkbox value lives only while the sheet is
 * shown.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.obvovo.app.R
import com.obvovo.app.utils.Config
import com.blankj.utilcode.util.ToastUtils

/**
 * Renders nothing unless showDialog is true; agreementClick receives both the tapped index and the
 * resolved address, so callers need not know the index-to-document mapping.
 */
@Composable
fun LoginDialog(
    uiState: LoginDialogUIState,
    agreementClick: (Int, String) -> Unit,
    wechatLoginClick: () -> Unit,
    phoneLoginClick: () -> Unit,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // sheet follows the flow only while the screen is active.
    val showDialog by uiState.showDialog.collectAsStateWithLifecycle()
    if (showDialog) {
        val sheetState = rememberModalBottomSheetState()
        val scope = rememberCoroutineScope()
        // Remembered inside the if, so it starts unchecked each time the sheet appears; hiding and
        // reshowing the dialog clears an earlier tick.
        var checkedAgreement by remember { mutableStateOf(false) }
        // Swiping down or tapping the scrim is forwarded to uiState.cancel; nothing here hides the
        // sheet directly, so closing depends on cancel changing showDialog.
        ModalBottomSheet(onDismissRequest = uiState::cancel, sheetState = sheetState) {
            // Fixed 400 dp height with 18 dp top corners clipped so the background matches the
            // sheet's shape; the content's weighted spacer needs this bounded height to push the
            // agreement row down.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(400.dp)
                    .clip(RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp))
            ) {
                // FillBounds stretches the background to the box without keeping its aspect ratio;
                // it is drawn first so the content sits on top of it.
                Image(
                    painter = painterResource(id = R.mipmap.ic_auth_dialog_bg),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
                LoginDialogContent(
                    checkedAgreement = checkedAgreement,
                    onCheckedAgreementChange = {checkedAgreement = it},
                    agreementClick = {
                        // 0: user agreement, 1: privacy policy, otherwise: children's privacy policy
                        val url = when (it) {
                            // The address from Config.initParamsModel is preferred, and the
                            // hard-coded one is used when the model, its agreement or the field is
                            // null; any other index always gets the fixed address.
                            0 -> Config.initParamsModel?.agreement?.userAgreement
                                ?: "https://admin.app.example/prod/page/system/user_agreement.html"

                            1 -> Config.initParamsModel?.agreement?.privacyAgreement
                                ?: "https://admin.app.example/prod/page/system/privacy_agreement.html"

                            else -> "https://admin.app.example/prod/page/system/Children_Privacy.html"
                        }
                        agreementClick(it, url)
                    },
                    wechatLoginClick = {
                        if (checkedAgreement){
                            // Reached only when the box is ticked; otherwise the toast below shows
                            // and the caller's callback never runs.
                            wechatLoginClick()
                        }else{
                            // Long toast asking the user to tick the agreement below; the phone
                            // path repeats the same guard.
                            ToastUtils.showLong("请勾选同意下方协议")
                        }
                    },
                    phoneLoginClick = {
                        if (checkedAgreement){
                            phoneLoginClick()
                        }else{
                            ToastUtils.showLong("请勾选同意下方协议")
                        }
                    }
                )
            }
        }
    }
}

/**
 * Holds no state of its own, so the caller must pass the new checkedAgreement back in after each
 * onCheckedAgreementChange for the icon to update.
 */
@Composable
private fun LoginDialogContent(
    checkedAgreement: Boolean,
    onCheckedAgreementChange: (Boolean) -> Unit,
    agreementClick: (Int) -> Unit,
    wechatLoginClick: () -> Unit,
    phoneLoginClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 30.dp, top = 32.dp, end = 30.dp, bottom = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "登录", color = Color.White,
            style = MaterialTheme.typography.titleLarge
        )
        // The button is always enabled; consent is checked in the callback LoginDialog passes in,
        // so taps without a tick still arrive there and produce the toast.
        ElevatedButton(
            onClick = wechatLoginClick,
            modifier = Modifier
                .padding(top = 60.dp)
                .fillMaxWidth()
                .height(56.dp),
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.elevatedButtonColors(
                containerColor = Color.Black,
                contentColor = Color.White,
                disabledContainerColor = Color.Black,
                disabledContentColor = Color(0x7FFFFFFF)
            ),
            content = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        modifier = Modifier.size(20.dp),
                        painter = painterResource(R.mipmap.ic_wechat_login),
                        contentDescription = ""
                    )
                    Text(
                        modifier = Modifier.padding(6.dp, 0.dp, 6.dp, 0.dp),
                        text = "微信一键登录",
                        style = TextStyle(color = Color.White, fontSize = 16.sp)
                    )
                }
            }
        )
        // clickable comes after both paddings, so the tap target is the text area inside the 20/4
        // dp padding, not the whole grey pill or its 16 dp top margin.
        Text(
            text = "手机号登陆",
            modifier = Modifier
                .padding(top = 16.dp)
                .background(color = Color(0x1E000000), RoundedCornerShape(10.dp))
                .padding(horizontal = 20.dp, vertical = 4.dp)
                .clickable(onClick = phoneLoginClick),
            style = TextStyle(
                color = Color.White,
                fontSize = 14.sp
            )
        )
        // Takes all remaining column height, pushing the agreement row to the bottom of the 400 dp
        // box.
        Spacer(modifier = Modifier.weight(1f))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Sends the negation of the current value upward; the icon then switches between the
            // selected and normal images on the next recomposition.
            IconButton(onClick = { onCheckedAgreementChange(!checkedAgreement) }) {
                // Color.Unspecified keeps the image's own colours instead of tinting it with the
                // content colour.
                Icon(
                    painter = painterResource(if (checkedAgreement) R.mipmap.ic_checked_sel else R.mipmap.ic_checked_nor),
                    contentDescription = "",
                    tint = Color.Unspecified
                )
            }
            // Builds the consent sentence: a dimmed prefix, then three clickable segments
            // separated by enumeration commas, calling agreementClick with 0, 1 and 2 in that
            // order, which LoginDialog maps to user agreement, privacy policy and children's
            // privacy policy.
            val string = buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = Color.White.copy(
                            alpha = 0.7f
                        )
                    )
                ) {
                    append("我已阅读并同意")
                }
                // The listener, not the tag string, decides which document opens.
                withLink(
                    LinkAnnotation.Clickable(
                        tag = "0",
                        linkInteractionListener = { agreementClick(0) }
                    )
                ) {
                    append("用户协议")
                }
                append("、")
                withLink(
                    LinkAnnotation.Clickable(
                        tag = "0",
                        linkInteractionListener = { agreementClick(1) }
                    )
                ) {
                    append("隐私政策")
                }
                append("、")
                withLink(
                    LinkAnnotation.Clickable(
                        tag = "0",
                        linkInteractionListener = { agreementClick(2) }
                    )
                ) {
                    append("儿童隐私政策")
                }
            }
            // The base style makes text full white while the prefix span lowers alpha to 0.7, so
            // the three link segments stand out against the prefix.
            Text(
                text = string,
                modifier = Modifier.fillMaxWidth(), style = TextStyle(
                    color = Color.White,
                    fontSize = 12.sp
                )
            )
        }

    }
}

/**
 * Renders only the content, ticked and with no-op callbacks, without the sheet or background
 * image.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewDialog() {
    LoginDialogContent(
        checkedAgreement = true,
        onCheckedAgreementChange = {},
        agreementClick = {},
        wechatLoginClick = {},
        phoneLoginClick = {},
    )
}
