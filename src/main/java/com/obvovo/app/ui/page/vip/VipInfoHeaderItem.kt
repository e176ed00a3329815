/*
 * Draws the user header of the VIP page: a round 48dp avatar with 20dp padding and, to its right,
 * a column with the nickname, a VIP status line and a fixed purchase note. Every value is read
 * from the single VipInfoModel given to the constructor each time the item is composed. Nothing
 * here changes the model, and nothing here handles taps.
 */
package com.obvovo.app.ui.page.vip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.model.VipInfoModel
import com.obvovo.app.ui.theme.color_d8d8d8
import com.obvovo.app.ui.view.Image

class VipInfoHeaderItem(private val vipInfoModel: VipInfoModel) {

    // 用户信息
    @Composable
    fun LazyItemScope.Content() {
        Row(modifier = Modifier.padding(20.dp), verticalAlignment = Alignment.Top) {
            // A null avatar falls back to an empty string, so Image always receives a non-null
            // value. The clip and grey background are set on the modifier.
            Image(
                vipInfoModel.userInfo.avatar ?: "", Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(48.dp))
                    .background(color_d8d8d8)
            )
            Column(modifier = Modifier.padding(start = 10.dp)) {
                Text(
                    vipInfoModel.userInfo.nickname,
                    color = Color(0xFF010101),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                // Uses "VIP" when the title is null and an empty string when the date is null,
                // then adds "到期" (expires) when isVip() is true and "已过期" (expired) otherwise. For
                // example, a null title, a null date and a non-VIP user give "VIP:  已过期" with two
                // spaces.
                Text(
                    (vipInfoModel.vipInfo.title ?: "VIP") + ": " + (vipInfoModel.vipInfo.expiredDate
                        ?: "") + " " + if (vipInfoModel.vipInfo.isVip()) "到期" else "已过期",
                    color = Color(0xFF010101),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // This is a static note saying that a purchase takes effect for the matching VIP
                // type.
                Text(
                    "购买后，对应类型VIP生效",
                    color = Color(0xFF010101),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

}
