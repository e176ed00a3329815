/*
 * Draws the header of the about list: the launcher icon, the app name, a version line and a
 * tappable push-token line, stacked and centred. The class only keeps the three constructor
 * values, and its composable invoke operator, called with the list item's scope, turns them into
 * UI. A tap on the token text is passed to pushTokenClick and nothing else.
 */
package com.obvovo.app.ui.page.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.R

/**
 * 关于页面App信息
 *
 * @param version 版本号
 * @param pushTokenClick 推送令牌点击事件
 * @param pushToken 推送令牌
 */
class AboutAppInfoItem(
    private val version: String,
    private val pushTokenClick: () -> Unit,
    private val pushToken: String
) {

    /**
     * Called as AboutAppInfoItem(...)(this) inside a LazyColumn item; the content comes from the
     * constructor values and app resources.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The box fills the width, adds 36dp above and below, and centres the column.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 36.dp, bottom = 36.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon is scaled to 72dp square and clipped to corners rounded by 12dp.
                Image(
                    painter = painterResource(id = R.mipmap.ic_launcher),
                    contentDescription = "",
                    modifier = Modifier.size(72.dp).clip(RoundedCornerShape(12.dp)),
                )
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = stringResource(id = R.string.app_name),
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                    )
                )
                // This 4dp spacer plus the version text's own 4dp top padding gives an 8dp gap
                // under the app name.
                Spacer(modifier = Modifier.height(4.dp))
                // The version gets a v prefix, so "1.2.0" shows as 版本 v1.2.0, in half-opacity
                // black at 12sp.
                Text(
                    text = "版本 v${version}",
                    modifier = Modifier.padding(top = 4.dp),
                    style = TextStyle(
                        color = Color.Black.copy(alpha = 0.5f),
                        fontSize = 12.sp,
                    )
                )
                // It is remembered so the same source survives recomposition; clickable gets it
                // with a null indication, so a tap on the token shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                // The token is drawn at 30% black and 10sp. Its 36dp bottom padding adds to the
                // box's 36dp, leaving 72dp below it. Because clickable comes after padding, only
                // the text itself takes taps, not its padding.
                Text(
                    text = pushToken,
                    modifier = Modifier
                        .padding(top = 4.dp, bottom = 36.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = pushTokenClick
                        ),
                    color = Color.Black.copy(alpha = .3f),
                    fontSize = 10.sp
                )
            }
        }
    }

}
