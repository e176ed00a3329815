/*
 * Renders the message page as one scrolling list: a header of type entries for likes, comments and
 * notifications with their counts, a fixed official account row, then one row per conversation.
 * Every tap is routed to a callback supplied by the caller, and the function holds no state of its
 * own. Each conversation row gets its time and message text from getMsgTimeText and getMsgText.
 */
package com.obvovo.app.ui.page.message

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obvovo.app.R
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.tencent.imsdk.v2.V2TIMConversation

// Page body: message type entries, the official account row and the conversation list,
// with the loading dialog drawn on top.
@Composable
internal fun BoxScope.MessagePageContent(
    loadingDialogUIState: LoadingDialogUIState,
    conversationList: List<V2TIMConversation>,
    toLikeMsg: () -> Unit,
    likeMsgCount: Int,
    toCommentMsg: () -> Unit,
    commentMsgCount: Int,
    toNotificationMsg: () -> Unit,
    notificationMsgCount: Int,
    toAppService: () -> Unit,
    toConversation: (V2TIMConversation) -> Unit,
) {
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // The header is an ordinary list item rather than a sticky header, so it scrolls away with
        // the conversations.
        item {
            MessageTypeEntries(
                toLikeMsg = toLikeMsg,
                likeMsgCount = likeMsgCount,
                toCommentMsg = toCommentMsg,
                commentMsgCount = commentMsgCount,
                toNotificationMsg = toNotificationMsg,
                notificationMsgCount = notificationMsgCount,
            )
        }
        
        item {
            // clickable is applied before padding, so the tap area covers the full 64dp row,
            // including the 20dp side insets.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .clickable(onClick = toAppService)
                    .padding(start = 20.dp, end = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // A corner radius of 22dp is half the 44dp size, so the icon is clipped to a
                // circle.
                Image(
                    painter = painterResource(R.mipmap.ic_launcher),
                    contentDescription = null,
                    modifier = Modifier
                        .size(44.dp)
                        .clip(RoundedCornerShape(22.dp))
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    text = "示例官方号",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color.Black,
                    maxLines = 1
                )
            }
        }
        
        // Rows are generated by index with no key, so they are tracked by position. An empty list
        // produces no rows, but the header and the official account row still show.
        items(conversationList.size) { index ->
            val item = conversationList[index]
            // The click lambda captures this row's conversation object and hands that same object
            // to toConversation.
            ItemContent(
                faceUrl = item.faceUrl,
                showName = item.showName,
                msgTimeText = getMsgTimeText(item),
                msgText = getMsgText(item),
                unReadCount = item.unreadCount,
                clickItem = {
                    toConversation(item)
                }
            )
        }
    }
    
    // It is emitted after the LazyColumn in the same Box, so the Box stacks it above the list.
    // Moving it earlier would put it underneath.
    LoadingDialog(loadingDialogUIState)
}
