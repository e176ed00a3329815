/*
 * Shows the screen that explains children mode (its text calls it youth mode) before the mode is
 * turned on, and hands the back and enable actions to the caller. ChildrenModePageRoute is the
 * entry point: it sets the system bar colors once, then renders the private ChildrenModePage with
 * both callbacks passed straight through. The page holds no state of its own, so navigation and
 * actually enabling the mode happen wherever those callbacks lead. A preview renders the page with
 * empty callbacks.
 */
package com.obvovo.app.ui.page.childrenMode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.obvovo.app.ui.view.BlackTextButton
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun ChildrenModePageRoute(
    model: ChildrenModeViewModel = viewModel(),
    onBackClick: () -> Unit,
    openClick:()->Unit
) {
    // The controller is remembered, so the effect below works on the same instance across
    // recompositions.
    val systemUiController = rememberSystemUiController()

    // Because the key is the constant true, this runs once when the route enters composition and
    // is not relaunched on recomposition; nothing here restores the colors on leaving.
    LaunchedEffect(true) {
        // Dark icons keep the status bar readable over the white container that shows through the
        // transparent bar.
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true
        )
        systemUiController.setNavigationBarColor(
            color = Color.Transparent
        )
    }

    ChildrenModePage(
        backClick = onBackClick,
        openClick = openClick
    )
}

@Composable
private fun ChildrenModePage(backClick: () -> Unit,openClick:()->Unit) {
    // The app bar gets an empty title, and its back action only forwards to backClick.
    Scaffold(
        topBar =
        {
            WhiteAppBar("", { backClick() })
        }, containerColor = Color.White
    ) {
        // The Scaffold's inner padding is handed to Content so the column starts below the app
        // bar.
        Content(paddingValues = it) {
            // The column fills the whole area and stacks from the top, which lets the Spacer near
            // the end claim all leftover height.
            Column(modifier = Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                Icon(
                    imageVector = Icons.Default.ChildCare,
                    contentDescription = "",
                    modifier = Modifier.size(80.dp),
                    tint = Color(0xFF4CAF50)
                )
                Text(
                    text = "青少年模式未开启",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // Gray 16sp lines act as section headers with a 20dp gap above, and the black 14sp
                // items under them use a 6dp gap.
                Text(
                    text = "在此模式下，只能浏览适合未成年浏览的内容，并且有以下限制：",
                    modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
                    color = Color.Gray,
                    fontSize = 16.sp
                )
                Text(
                    text = "1.无法使用搜索、相机、消息、我的、分享、评论等功能",
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    color = Color.Black,
                    fontSize = 14.sp
                )
                Text(
                    text = "2.无法浏览推荐、发现，关注的内容",
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    color = Color.Black,
                    fontSize = 14.sp
                )
                Text(
                    text = "3.无法开通会员，购买等操作",
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    color = Color.Black,
                    fontSize = 14.sp
                )
                // This rule limits use between 22:00 and 06:00 the next day unless a guardian
                // enters the password.
                Text(
                    text = "4.每日22点-次日凌晨6点，需监护人输入密码才能使用",
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    color = Color.Black,
                    fontSize = 14.sp
                )
                Text(
                    text = "使用方式：",
                    modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
                    color = Color.Gray,
                    fontSize = 16.sp
                )
                // The usage notes say a four-digit password is needed both to turn the mode on and
                // to turn it off.
                Text(
                    text = "开启青少年模式需要设置独立四位密码，关闭也需要输入密码",
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    color = Color.Black,
                    fontSize = 14.sp
                )
                Text(
                    text = "需要牢记密码，忘记可联系客服重置",
                    modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                    color = Color.Black,
                    fontSize = 14.sp
                )
                // weight(1f) inside a full-size column takes the remaining height and pins the
                // button to the bottom; if the text fills the screen, the spacer shrinks to zero.
                Spacer(Modifier.fillMaxWidth().weight(1f))
                // The button only calls openClick; no password is set on this page.
                BlackTextButton("开启青少年模式") {
                    openClick()
                }
            }

        }
    }
}

@Preview
@Composable
private fun PreviewPage() {
    ChildrenModePage ({},{})
}
