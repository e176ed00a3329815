/*
 * Renders a paged list of notice messages as cards. A Scaffold holds a white app bar whose back
 * action calls backClick, and the body is a LazyColumn fed from LazyPagingItems. Each loaded
 * NoticeMsgModel becomes a MsgItem card. Tapping a card runs a MsgClickAction that passes that
 * exact item to onMsgClick. Each card shows title, creation time and content, plus a details row
 * only when the item has a link.
 */
package com.obvovo.app.ui.page.notificationMsg

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForwardIos
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.NoticeMsgModel
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar

@Composable
fun NotificationMsgPage(
    pageItems: LazyPagingItems<NoticeMsgModel>,
    backClick: () -> Unit,
    onMsgClick: (NoticeMsgModel) -> Unit,
) {
    // The white container colour matches the app bar and the white background used by the preview
    // list.
    Scaffold(
        topBar = {
            WhiteAppBar("通知", { backClick() })
        },
        containerColor = Color.White,
        content = {
            Content(
                paddingValues = it,
            ) {
                LazyColumn {
                    // Reading pageItems[index] lets the pager load the next page as the list
                    // scrolls. Keys are list positions, so a message inserted above shifts the
                    // key of every later one.
                    items(
                        pageItems.itemCount,
                        key = { index -> index }
                    ) { index ->
                        val item = pageItems[index] ?: return@items
                        // Null entries have already returned early, so only loaded items reach
                        // here. Each card gets its own MsgClickAction capturing the item, so a tap
                        // reports the message that was drawn.
                        MsgItem(item, MsgClickAction(onMsgClick, item))
                    }
                }
            }
        }
    )
}

@Composable
private fun PreviewPage() {
    // Lays out a full-width white list with 20dp content padding, the same look as the page body.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        contentPadding = PaddingValues(20.dp),
    ) {
        // One item slot whose body draws nothing.
        items(1) {
        }
    }
}

/**
 * Draws one message as a rounded, elevated grey card. Because onClick is passed to the card
 * itself, the whole card surface is the tap target.
 */
@Composable
internal fun MsgItem(item: NoticeMsgModel, onClick: () -> Unit) {
    ElevatedCard(
        modifier = Modifier
            .padding(vertical = 10.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = Color(0xFFF0F0F0)
        ),
        onClick = onClick
    ) {
        Spacer(modifier = Modifier.height(15.dp))
        // Long titles stay on one line and end with an ellipsis.
        Text(
            modifier = Modifier.padding(start = 12.dp, end = 12.dp),
            text = item.title,
            minLines = 1,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = Color.Black,
                fontWeight = FontWeight(500),
                fontSize = 16.sp,
            )
        )
        Spacer(modifier = Modifier.height(5.dp))
        // The time string is shown as given, on one line, clipped at the edge and dimmed to half
        // opacity.
        Text(
            modifier = Modifier.padding(start = 12.dp, end = 12.dp),
            text = item.createTime,
            minLines = 1,
            maxLines = 1,
            overflow = TextOverflow.Clip,
            style = TextStyle(
                color = Color.Black.copy(alpha = 0.5f),
                fontSize = 12.sp,
            )
        )
        // Content may wrap to five lines. Beyond that it is cut off without an ellipsis, so
        // truncation is not marked.
        Text(
            modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 20.dp, bottom = 20.dp),
            text = item.content,
            minLines = 1,
            maxLines = 5,
            overflow = TextOverflow.Clip,
            style = TextStyle(
                color = Color.Black,
                fontSize = 14.sp
            )
        )
        // A null link and an empty link both count as absent. For example, link = null ends the
        // card right after the content's 20dp bottom padding.
        if (!item.link.isNullOrEmpty()) {
            Divider(
                color = Color(0xFF979797).copy(alpha = 0.12f),
            )
        }
        // Same test as the divider, so the divider and the details row always appear or vanish
        // together.
        if (!item.link.isNullOrEmpty()) {
            // A fixed 52dp row with the label pushed to the start and the arrow to the end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The row has no click handler of its own, so tapping it triggers the card's
                // onClick.
                Text(
                    text = "查看详情",
                    style = TextStyle(
                        color = Color.Black.copy(alpha = 0.3f),
                        fontSize = 12.sp
                    )
                )
                // The empty content description gives the arrow no spoken label of its own.
                Icon(
                    imageVector = Icons.Rounded.ArrowForwardIos,
                    contentDescription = "",
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFF828282)
                )
            }
        }
    }
}
