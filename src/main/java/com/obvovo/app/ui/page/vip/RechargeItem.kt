/*
 * Renders the purchase footer: a full-width black button that calls onRechargeClick, an agreement
 * sentence whose bracketed link forwards coinInfo's agreement string to toUserCoinAgreement, and a
 * grey support-contact line. All actions go out through the constructor callbacks; the item starts
 * no purchase and opens no page itself.
 */
package com.obvovo.app.ui.page.vip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obvovo.app.model.CoinInfoModel

class RechargeItem(
    private val onRechargeClick: () -> Unit,
    private val coinInfo: CoinInfoModel?,
    private val toUserCoinAgreement: (String) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The button passes clicks straight to onRechargeClick.
            ElevatedButton(
                onClick = onRechargeClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                colors = ButtonDefaults.elevatedButtonColors(
                    containerColor = Color.Black,//容器颜色
                    contentColor = Color.White,//内容颜色
                )
            ) {
                Row {
                    Text(text = "立即开通", fontSize = 18.sp, color = Color.White)

                }
            }
            Spacer(Modifier.height(20.dp))
            Text(
                text = buildAnnotatedString {
                    append("我已阅读并同意")
                    // The link's tag is empty because the listener handles the click directly.
                    withLink(LinkAnnotation.Clickable(
                        styles = TextLinkStyles(SpanStyle(color = Color(0xFF1788E0))),
                        tag = "",
                        linkInteractionListener = { _ ->
                            coinInfo?.agreement?.let { toUserCoinAgreement(it) }
                        }
                    )) {
                        append("《充值协议》")
                    }
                },
                fontSize = 12.sp
            )
            Spacer(Modifier.height(6.dp))
            // The contact line is fixed text and does not depend on coinInfo.
            Text(
                text = "支付遇到问题，可联系客服微信：example_service",
                color = Color.Gray,
                fontSize = 12.sp
            )
        }

    }
}
