/*
 * Shows two text sections, each a bold heading followed by grey body text from coinInfo:
 * consumeDesc under the first and freeDesc under the second. It only reads coinInfo and has no
 * interaction or state of its own.
 */
package com.obvovo.app.ui.page.vip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obvovo.app.model.CoinInfoModel

class ConsumeDescItem(
    private val coinInfo: CoinInfoModel?,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The two padding calls stack: 20 dp on every side, then 30 dp more above and below, so
        // the vertical inset is 50 dp.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .fillMaxWidth()
                .padding(vertical = 30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text="消耗说明:", color = Color(0xFF030303), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            // A missing coinInfo or description shows an empty body line, so the heading still
            // appears.
            val consumeDesc = coinInfo?.consumeDesc ?: ""
            Text(text=consumeDesc, color = Color(0xFF7A7674), fontSize = 14.sp)
            // The 30 dp gap separates the two sections, while the 6 dp gaps tie each heading to
            // its body.
            Spacer(Modifier.height(30.dp))
            Text(text="免费额度:", color = Color(0xFF030303), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            val freeDesc = coinInfo?.freeDesc ?: ""
            Text(text= freeDesc, color = Color(0xFF7A7674), fontSize = 14.sp)
        }
    }
}
