/*
 * Draws the account-closing page: a scrolling notice, an agree checkbox with a link to the closing
 * agreement, and a confirm button at the bottom. The page holds no state of its own. The notice
 * text, the agree flag and both dialog states come from the caller, and every tap goes back
 * through a callback. The confirm and loading dialogs are composed over the page from the states
 * it is given.
 */
package com.obvovo.app.ui.page.closeAccount

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.ui.page.dialog.ConfirmInfoDialog
import com.obvovo.app.ui.page.dialog.ConfirmInfoDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.BlackTextButton
import com.obvovo.app.ui.view.CheckBoxButton
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar

/**
 * 注销账号页面：注销须知、同意注销协议、确认注销
 */
@Composable
fun CloseAccountPage(
    content: String,
    isAgree: Boolean,
    confirmDialogUIState: ConfirmInfoDialogUIState,
    loadingUIState: LoadingDialogUIState,
    backClick: () -> Unit,
    agreeChange: (Boolean) -> Unit,
    agreementClick: () -> Unit,
    closeAccountClick: () -> Unit,
) {
    Scaffold(
        topBar = {
            WhiteAppBar(title = "注销账号", backClick = backClick)
        },
        containerColor = Color.White
    ) {
        Content(paddingValues = it) {
            Column(modifier = Modifier.fillMaxSize()) {
                // weight(1f) gives the notice all the height left after the checkbox row and the
                // button. verticalScroll lets a long notice scroll while the button stays at the
                // bottom. Because padding comes after verticalScroll, it pads the scrolled content
                // rather than the viewport.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 24.dp, vertical = 16.dp)
                ) {
                    Text(
                        text = "注销须知",
                        style = TextStyle(color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Medium)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = content,
                        style = TextStyle(color = Color.Black.copy(alpha = 0.7f), fontSize = 14.sp, lineHeight = 22.sp)
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The checkbox only reports changes. The flag is stored by the caller and
                    // comes back in as isAgree.
                    CheckBoxButton(checked = isAgree, checkedChange = agreeChange)
                    Text(
                        text = "我已阅读并同意",
                        style = TextStyle(color = Color.Black.copy(alpha = 0.5f), fontSize = 12.sp)
                    )
                    // Only the agreement title takes taps, not the lead-in text before it.
                    Text(
                        text = "《注销协议》",
                        modifier = Modifier.clickable { agreementClick() },
                        style = TextStyle(color = Color(0xFF1788E0), fontSize = 12.sp)
                    )
                }
                // The button's enabled flag follows isAgree, which ties confirmation to the
                // checkbox.
                BlackTextButton(
                    text = "确认注销",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 30.dp)
                        .height(56.dp),
                    enabled = isAgree,
                    onClick = closeAccountClick
                )
            }
            // Both dialogs are composed every time. Whether they appear depends on the states
            // passed in, which the route and the view model switch with show and cancel.
            ConfirmInfoDialog(confirmDialogUIState)
            LoadingDialog(loadingUIState)
        }
    }
}
