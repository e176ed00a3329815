/*
 * Small stateless composables that build the sections of the VIP and wallet page: a header,
 * section titles, dividers and the pay button label. Each one takes at most one model and draws it
 * with fixed paddings, colours and sizes. Both dividers are 10.dp grey bands, and their top
 * padding (20.dp after the packages, 15.dp after the rights) sets the gap from the section above.
 * None of them holds state, and the caller places them in order.
 */
package com.obvovo.app.ui.page.vip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.model.CoinInfoModel
import com.obvovo.app.model.VipInfoModel
import com.obvovo.app.ui.theme.color_d8d8d8
import com.obvovo.app.ui.view.Image

// 钱包头部：用户与钻石余额。model 为 null（尚未加载）时只留出头部的位置
@Composable
internal fun walletHeader(model: CoinInfoModel?) {
    Row(modifier = Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
        // A null model passes an empty url here. The 48.dp corner radius on a 48.dp square clips
        // the avatar to a circle drawn over the grey background.
        Image(
            model?.userInfo?.avatar ?: "", Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(48.dp))
                .background(color_d8d8d8)
        )
        Column(modifier = Modifier.padding(start = 10.dp)) {
            Text(
                model?.userInfo?.nickname ?: "",
                color = Color(0xFF010101),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            // The balance line is left out entirely until the model has loaded, so no placeholder
            // amount is shown.
            if (model != null) {
                Text(
                    text = buildAnnotatedString {
                        append("钻石余额：")
                        // Only the number is enlarged. The label and the unit use the Text's
                        // 12.sp, and the amount uses 16.sp bold, for example 钻石余额：120 钻.
                        withStyle(SpanStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)) {
                            append("${model.coinAmount}")
                        }
                        append(" 钻")
                    },
                    color = Color(0xFF010101),
                    fontSize = 12.sp,
                )
            }
        }
    }
}

// 支付方式标题
@Composable
internal fun PaymentChannelTitle() {
    Text(
        "支付方式",
        Modifier.padding(start = 24.dp, top = 20.dp, bottom = 10.dp),
        color = Color(0xFF333333),
        fontSize = 15.sp,
    )
}

// VIP 套餐与权益之间的分隔
@Composable
internal fun VipPackageDivider() {
    Spacer(
        Modifier
            .padding(top = 20.dp)
            .fillMaxWidth()
            .height(10.dp)
            .background(Color(0xFFF2F2F2))
    )
}

// 会员权益标题，权益列表紧随其后
@Composable
internal fun vipFooter(model: VipInfoModel) {
    // A null vipInfo.title falls back to "VIP", which gives the heading "VIP权益".
    Text(
        (model.vipInfo.title ?: "VIP") + "权益",
        Modifier.padding(start = 15.dp, top = 20.dp, bottom = 5.dp),
        color = Color(0xFF333333),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}

// 会员权益与支付方式之间的分隔
@Composable
internal fun VipRightsDivider() {
    Spacer(
        Modifier
            .padding(top = 15.dp)
            .fillMaxWidth()
            .height(10.dp)
            .background(Color(0xFFF2F2F2))
    )
}

// 开通按钮文字
@Composable
internal fun PayButtonText() {
    Text(text = "立即开通", fontSize = 18.sp, color = Color.White)
}
