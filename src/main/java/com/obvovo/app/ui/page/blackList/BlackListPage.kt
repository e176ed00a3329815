/*
 * Draws the block list: a white scaffold with a back bar, an empty-list hint and one row per
 * blocked user from a paging list. The page holds no state of its own. The route supplies the
 * paged items and handles back and remove taps, so every change to the list comes from the paging
 * data reloading. BlackListItem lays out a single row: avatar, nickname and remove button.
 */
package com.obvovo.app.ui.page.blackList

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.Image
import com.obvovo.app.ui.view.WhiteAppBar

@Composable
fun BlackListPage(
    items: LazyPagingItems<UserInfoModel>,
    backClick: () -> Unit,
    removeClick: (UserInfoModel) -> Unit,
) {
    Scaffold(
        topBar = {
            WhiteAppBar(title = "黑名单", backClick = backClick)
        },
        containerColor = Color.White
    ) {
        Content(paddingValues = it) {
            // The hint shows only after a refresh has finished with no items. During the first
            // load itemCount is also 0, but refresh is Loading, so the hint stays hidden. It also
            // stays hidden after a failed load, when refresh is Error.
            if (items.itemCount == 0 && items.loadState.refresh is LoadState.NotLoading) {
                Text(
                    text = "暂无黑名单用户",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 60.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyle(color = Color.Black.copy(alpha = 0.3f), fontSize = 14.sp)
                )
            }
            LazyColumn {
                // Indexing through items[index] lets paging see which positions are read and load
                // the next page near the end. A null at an index is a placeholder and draws
                // nothing.
                items(items.itemCount) { index ->
                    val user = items[index]
                    if (user != null) {
                        // The lambda captures this row's user, so the route receives the tapped
                        // row's own model.
                        BlackListItem(user = user, removeClick = { removeClick(user) })
                    }
                }
            }
        }
    }
}

@Composable
private fun BlackListItem(user: UserInfoModel, removeClick: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(64.dp)
            .padding(start = 16.dp, end = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Clipping a 44dp square with a 22dp corner radius makes the avatar a circle.
            Image(
                user.avatar,
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(22.dp))
            )
            // weight(1f) gives the nickname the space left beside the 44dp avatar and the 70dp
            // button. A long name is cut to one line with an ellipsis rather than pushing the
            // button off the row.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp, end = 12.dp),
                text = user.nickname,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                ),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            // Zero content padding keeps the label from being squeezed inside the small 70 by 30dp
            // button.
            ElevatedButton(
                onClick = removeClick,
                modifier = Modifier.size(70.dp, 30.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.elevatedButtonColors(
                    containerColor = Color.Black,
                    contentColor = Color.White
                ),
                contentPadding = PaddingValues(0.dp),
            ) {
                Text(
                    text = "移除",
                    maxLines = 1,
                    style = TextStyle(color = Color.White, fontSize = 12.sp)
                )
            }
        }
    }
}
