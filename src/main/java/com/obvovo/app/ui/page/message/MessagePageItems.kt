/*
 * Composables and text helpers for the message page: the three-entry header with badges, the chat
 * row, and two functions that turn a Tencent IM conversation's last message into a time label and
 * a one-line preview. The helpers take the conversation and return plain strings, so ItemContent
 * works only with strings and counts.
 */
package com.obvovo.app.ui.page.message

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.R
import com.obvovo.app.ui.view.RedDotItem
import com.obvovo.app.ui.view.Image as UrlImage
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The three entries at the top of the message page, each with its unread count.
 */
@Composable
internal fun MessageTypeEntries(
    toLikeMsg: () -> Unit,
    likeMsgCount: Int,
    toCommentMsg: () -> Unit,
    commentMsgCount: Int,
    toNotificationMsg: () -> Unit,
    notificationMsgCount: Int,
) {
    // SpaceEvenly puts equal gaps at both edges and between the three columns, at any screen
    // width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 20.dp),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // Each entry pairs a drawable, a label, an unread count and a click; the order of these
        // calls is the left-to-right order on screen.
        MessageTypeEntry(R.mipmap.ic_home_like_2, "赞", likeMsgCount, toLikeMsg)
        MessageTypeEntry(R.mipmap.ic_home_comment_2, "评论", commentMsgCount, toCommentMsg)
        MessageTypeEntry(R.mipmap.ic_home_msg_2, "通知", notificationMsgCount, toNotificationMsg)
    }
}

/**
 * The whole column, tile and label, is the click target; icon is a drawable resource id handed to
 * painterResource.
 */
@Composable
private fun MessageTypeEntry(icon: Int, title: String, count: Int, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The outer Box lets the badge align against the corner of the 52dp tile, not the whole
        // column.
        Box {
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .background(Color(0xFFF6F6F6), RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp)
                )
            }
            // The badge sits on the icon's top-right corner; nothing shows for 0.
            Box(modifier = Modifier.align(Alignment.TopEnd).offset(x = 6.dp, y = (-6).dp)) {
                RedDotItem(count)
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(text = title, fontSize = 13.sp, color = Color.Black)
    }
}

/**
 * One chat row: the peer's avatar and name, the last message and its time, and the unread count.
 */
@Composable
internal fun ItemContent(
    faceUrl: String?,
    showName: String?,
    msgTimeText: String,
    msgText: String,
    unReadCount: Int,
    clickItem: () -> Unit,
) {
    // The fixed 72dp height keeps every chat row the same size whatever the text. The whole row,
    // avatar included, calls clickItem.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .clickable(onClick = clickItem)
            .padding(start = 20.dp, end = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null faceUrl is passed as an empty string; the grey background fills the clipped 44dp
        // circle behind the image.
        UrlImage(
            url = faceUrl ?: "",
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(Color.LightGray)
        )
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name takes the weight, so the time keeps its full width and the name is what
                // ellipsizes.
                Text(
                    text = showName ?: "",
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                )
                Text(
                    text = msgTimeText,
                    style = TextStyle(color = Color.Black.copy(alpha = 0.3f), fontSize = 12.sp)
                )
            }
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Same split as the line above: the preview shrinks and ellipsizes, while the
                // unread badge keeps its size at the row end.
                Text(
                    text = msgText,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(color = Color.Black.copy(alpha = 0.5f), fontSize = 13.sp)
                )
                RedDotItem(unReadCount)
            }
        }
    }
}

/**
 * The time of the conversation's last message: "HH:mm" today, "MM-dd" this year, else
 * "yyyy-MM-dd"; empty without messages.
 */
internal fun getMsgTimeText(conversation: V2TIMConversation): String {
    val message = conversation.lastMessage ?: return ""
    // The message timestamp is in seconds, so it is multiplied by 1000 for Calendar and Date. For
    // example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
    val time = Calendar.getInstance().apply { timeInMillis = message.timestamp * 1000 }
    val now = Calendar.getInstance()
    // The year is compared first, so an equal day-of-year in another year still gets the full
    // date. For example, day 40 of last year against day 40 of this year differs in YEAR and
    // prints yyyy-MM-dd.
    val pattern = when {
        time.get(Calendar.YEAR) != now.get(Calendar.YEAR) -> "yyyy-MM-dd"
        // Any other day within the same year, yesterday included, gets MM-dd. Only the current
        // calendar day in the default time zone shows HH:mm.
        time.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) -> "MM-dd"
        else -> "HH:mm"
    }
    // A formatter is built on each call, so no SimpleDateFormat instance is shared between calls.
    return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(message.timestamp * 1000))
}

/**
 * The last message as one line: its text, or "[图片]" for a picture.
 */
internal fun getMsgText(conversation: V2TIMConversation): String {
    val message = conversation.lastMessage ?: return ""
    // Any element type other than image falls through to textElem. When textElem is null, the
    // preview is an empty string.
    return if (message.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) "[图片]" else message.textElem?.text ?: ""
}
