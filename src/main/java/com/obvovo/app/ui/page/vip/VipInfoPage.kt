package com.obvovo.app.ui.page.vip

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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Handyman
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun VipInfoPage(id: String) {
    // This is read once and shared by the error button and the close icon, and both of them pop
    // the current screen.
    val navController = LocalNavController.current

    // The loaded value is ignored, and the page content is fixed text that does not change with
    // what LoadingSurface provides. On error the only action offered is going back one screen.
    LoadingSurface(id, errorButton = {
        Button({
            navController.navigateUp()
        }) {
            Text("返回")
        }
    }) { _ ->
        LazyColumn(
            Modifier
                .fillMaxSize()
                .statusBarsPadding(),
        ) {

            item {
                // The transparent container lets the page background show through the header
                // instead of the ListItem surface colour.
                ListItem(
                    leadingContent = {
                        IconButton({
                            navController.navigateUp()
                        }) {
                            Icon(Icons.Default.Close, null)
                        }
                    },
                    headlineContent = {
                        Text(
                            "VIP",
                            style = MaterialTheme.typography.headlineSmall
                        )
                    },
                    modifier = Modifier.clip(MaterialTheme.shapes.medium),
                    trailingContent = {
                        TextButton({}) {
                            Text("记录", color = Color(0xFF333333), fontSize = 14.sp)
                        }
                    },
                    colors = ListItemDefaults.colors(
                        containerColor = Color.Transparent,
                    )
                )
            }
            item {
                // Padding runs before clip and background, so the 15 dp margin stays outside the
                // gradient card. The Column and the corner label are both children of this Box.
                // The label is declared second, so it draws over the Column at the top-end corner.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(15.dp)
                        .clip(MaterialTheme.shapes.large)
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color(0xFFffd6af),
                                    Color(0xFFffeee4),
                                )
                            )
                        )
                ) {
                    // Bottom padding is 30 dp instead of 20 dp so the price row sits further from
                    // the card's lower edge than the other sides.
                    Column(
                        Modifier.padding(20.dp, 20.dp, 20.dp, 30.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        ListItem(
                            headlineContent = {
                                Text(
                                    "大会员",
                                    style = MaterialTheme.typography.titleLarge
                                )
                            },
                            supportingContent = {
                                Text(
                                    "200万投币券",
                                    color = MaterialTheme.colorScheme.onSurface.copy(0.5f),
                                    fontSize = 14.sp
                                )
                            },
                            trailingContent = {
                                Text("未开通", style = MaterialTheme.typography.titleLarge)
                            }
                        )
                        Divider()
                        ListItem(
                            headlineContent = {
                                Text("200TB云盘空间", fontSize = 14.sp)
                            },
                            leadingContent = {
                                Icon(Icons.Default.Cloud, null)
                            }
                        )
                        ListItem(
                            headlineContent = {
                                Text("专属服务", fontSize = 14.sp)
                            },
                            leadingContent = {
                                Icon(Icons.Default.Handyman, null)
                            }
                        )
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(end = 5.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) gives the price column all the remaining width, so the
                            // button keeps its natural size against the right edge.
                            Column(
                                Modifier.weight(1f),
                            ) {
                                Text("- / 月")
                                Text(
                                    "91.33元  原价93.0元",
                                    color = MaterialTheme.colorScheme.onSurface.copy(0.5f),
                                    fontSize = 12.sp
                                )
                            }
                            ElevatedButton(content = {
                                Text("充值", fontSize = 16.sp)
                            }, onClick = {},)
                        }
                    }

                    // 角标
                    Text(
                        "加入即领取时长",
                        Modifier
                            .clip(
                                RoundedCornerShape(
                                    topStart = CornerSize(0.dp),
                                    topEnd = MaterialTheme.shapes.medium.topEnd,
                                    bottomEnd = CornerSize(0.dp),
                                    bottomStart = CornerSize(40.dp)
                                )
                            )
                            .background(Color(0xFFf7ddc3))
                            .padding(10.dp, 5.dp, 15.dp, 5.dp)
                            .align(Alignment.TopEnd),
                        color = Color(0xFF760300),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            item {
                Text(
                    "充值方式",
                    Modifier.padding(start = 15.dp, top = 20.dp, bottom = 10.dp),
                    color = Color(0xFF333333),
                    fontSize = 15.sp,
                )
            }

            item {
                Text(
                    "无自动续费，请放心购买",
                    Modifier.padding(start = 30.dp, top = 20.dp, bottom = 20.dp),
                    color = Color(0xFF010101).copy(alpha = 0.47f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Padding comes before the background, so only the lower 10 dp is painted grey. The 15
            // dp above it stays unpainted, which gives a gap and then a full-width band.
            item {
                Spacer(
                    Modifier
                        .padding(top = 15.dp)
                        .fillMaxWidth()
                        .height(10.dp)
                        .background(Color(0xFFF2F2F2))
                )
            }

            item {
                Text(
                    "充值方式",
                    Modifier.padding(start = 15.dp, top = 20.dp, bottom = 10.dp),
                    color = Color(0xFF333333),
                    fontSize = 15.sp,
                )
            }
            // Each pair is a label and a price. The price is a preformatted string placed in front
            // of "元" as it is and never parsed. Modifiers apply outer to inner: clip and
            // background give the row its rounded gradient, and clickable sits before padding so
            // the touch area and ripple also cover the padded edges.
            items(listOf("1个月" to "23.60", "3个月" to "58.33")) { month ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(MaterialTheme.shapes.large)
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color(0xFFffd6af),
                                    Color(0xFFfee8da),
                                )
                            )
                        )
                        .clickable {

                        }
                        .padding(10.dp, 15.dp, 5.dp, 15.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the text column the leftover width so the pay button stays
                    // at its natural size on the right. Without it the button could be squeezed by
                    // long text.
                    Column(
                        Modifier.weight(1f),
                    ) {
                        Text(month.first, color = Color(0xFF932e02))
                        Text(
                            "${month.second}元  原价26.0元",
                            color = MaterialTheme.colorScheme.onSurface.copy(0.5f),
                            fontSize = 12.sp
                        )
                        Text(
                            "5折优惠",
                            Modifier
                                .clip(MaterialTheme.shapes.small)
                                .padding(top = 5.dp)
                                .wrapContentSize(),
                            color = Color.White,
                            fontSize = 12.sp,
                            maxLines = 1
                        )
                    }
                    ElevatedButton(content = {
                        Text("支付", fontSize = 16.sp)
                    }, onClick = {},)
                }
            }
        }
    }
}
