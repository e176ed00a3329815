/*
 * Shows a stateless settings screen that explains personalized ad recommendations and offers one
 * switch to turn them off. The caller owns the on/off value: it passes the current state in as
 * isOpenPersonalizedAD and gets toggle taps through personalizedADClick. The page only shows what
 * it is given, so the switch changes only when the caller recomposes it with a new value. The back
 * action is also passed up to the caller, through backClick.
 */
package com.obvovo.app.ui.page.personalizedAD

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.SwitchItem
import com.obvovo.app.ui.view.WhiteAppBar

/**
 * backClick goes to the app bar, isOpenPersonalizedAD sets the switch, and personalizedADClick
 * runs on each toggle; the page keeps no state between recompositions.
 */
@Composable
fun PersonalizedADPage(
    backClick: () -> Unit,
    isOpenPersonalizedAD: Boolean,
    personalizedADClick: () -> Unit
) {
    // The Scaffold's paddingValues are handed to Content along with the list, so Content receives
    // the space the top bar takes.
    Scaffold(
        topBar = { WhiteAppBar(title = "个性化广告推荐", backClick = backClick) },
        containerColor = Color.White,
        content = { paddingValues ->
            Content(paddingValues = paddingValues) {
                // Each item block is one list entry, so the list holds three: heading, description
                // and card. The 16dp contentPadding surrounds the whole list rather than
                // separating items, which is why the card adds its own top padding.
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    content = {
                        item { Text(text = "什么是个性化广告推荐", fontSize = 17.sp, color = Color.Black) }
                        item { Text(text = "根据您使用APP的行为、偏好等，为您推荐更加相关的内容。", fontSize = 14.sp, color = Color.Black.copy(alpha = .5f)) }
                        item {
                            // The card's checkedChange ignores the Boolean the switch reports and
                            // calls personalizedADClick, so the caller alone decides the new
                            // value. The closing 12dp Spacer adds room below the switch row.
                            ElevatedCard(
                                modifier = Modifier
                                    .padding(top = 16.dp)
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                shape = RoundedCornerShape(8.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.White),
                                elevation = CardDefaults.elevatedCardElevation(defaultElevation = 2.dp),
                                content = {
                                    Text(
                                        text = "如何关闭个性化广告",
                                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                                        style = TextStyle(color = Color.Black, fontSize = 16.sp)
                                    )
                                    Text(
                                        text = "如果您不希望看到这类广告，可以点击下方「个性化广告推荐」按钮对其进行关闭操作。\n" +
                                                "关闭后，您看到的广告数量不会減少，但是广告相关度会相对降低。",
                                        modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
                                        style = TextStyle(color = Color.Black.copy(alpha = .5f), fontSize = 14.sp)
                                    )
                                    SwitchItem(
                                        title = "个性化广告推荐",
                                        checked = isOpenPersonalizedAD,
                                        checkedChange = { personalizedADClick() }
                                    )
                                    Spacer(modifier = Modifier.height(12.dp))
                                }
                            )
                        }
                    }
                )
            }
        }
    )
}
