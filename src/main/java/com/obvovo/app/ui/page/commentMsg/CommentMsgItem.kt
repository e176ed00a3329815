/*
 * Draws one entry of the paged comment-message list from a CommentMsgModel. It reports taps to the
 * caller only as the entry's index, so the caller looks the item up again in the same
 * LazyPagingItems.
 */
package com.obvovo.app.ui.page.commentMsg

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.CommentMsgModel
import com.obvovo.app.ui.view.Image

/**
 * One row of the comment list: avatar, nickname, the message text and its time, and the commented post's
 * cover. Tapping the avatar reports the index to onItemAvatarClick, tapping anywhere else to
 * itemClick. Reading pageItems[index] lets the pager load the next page as the list scrolls; a
 * placeholder that has not loaded yet draws nothing.
 */
@Composable
internal fun commentMsgItem(
    pageItems: LazyPagingItems<CommentMsgModel>,
    itemClick: (Int) -> Unit,
    onItemAvatarClick: (Int) -> Unit,
    index: Int,
) {
    val item = pageItems[index] ?: return
    // clickable comes before padding, so the padded margin is also part of the row's tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { itemClick(index) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 44dp size with a 22dp corner radius makes a circle. The clip comes before the
        // background, so the grey placeholder fills only the circle. The avatar's own clickable
        // takes its taps before the row's does.
        Image(
            url = item.avatar,
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(Color.LightGray)
                .clickable { onItemAvatarClick(index) }
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column whatever width is left after the fixed 44dp avatar, two
        // 12dp spacers, the 56dp cover and 32dp of horizontal padding. Long names and messages
        // therefore ellipsize instead of pushing the cover off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.nickname,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = item.content,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(color = Color.Black.copy(alpha = 0.7f), fontSize = 13.sp)
            )
            Spacer(Modifier.height(4.dp))
            // createTime is shown exactly as the model holds it, without any formatting here.
            Text(
                text = item.createTime,
                maxLines = 1,
                style = TextStyle(color = Color.Black.copy(alpha = 0.3f), fontSize = 12.sp)
            )
        }
        Spacer(Modifier.width(12.dp))
        // The cover has no click handler of its own, so a tap on it goes to the row's itemClick.
        Image(
            url = item.contentCover,
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(Color.LightGray)
        )
    }
}
