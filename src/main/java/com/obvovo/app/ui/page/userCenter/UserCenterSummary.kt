package com.obvovo.app.ui.page.userCenter

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.compose.formatNumber

/**
 * The full-width row between the header and the posts grid: the number of posts. A profile not
 * loaded yet counts 0.
 */
@Composable
internal fun UserCenterSummary(userInfoModel: UserInfoModel?) {
    Text(
        text = "作品 ${formatNumber(userInfoModel?.feedCount ?: 0)}",
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 12.dp),
        style = TextStyle(color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    )
}
