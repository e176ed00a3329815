/*
 * Draws one row of a paged user search list with Jetpack Compose. An instance holds the paging
 * items and two callbacks, and the list calls it with an item scope and an index for each
 * position. The row's data is read from the paging items and laid out as an avatar, a column with
 * the nickname and state text, and a follow button for users who are not yet followed. Taps are
 * passed out through the callbacks, with only the uid for a row tap and the whole model for a
 * follow tap. Nothing is stored between calls beyond what the paging items already hold.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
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
import com.obvovo.app.model.SearchUserInfoModel
import com.obvovo.app.ui.view.Image

/**
 * User item lambda of the search-by-user page.
 */
internal class SearchUserItemContent(
    private val userItems: LazyPagingItems<SearchUserInfoModel>,
    private val toUserCenter: (Long) -> Unit,
    private val followClick: (SearchUserInfoModel) -> Unit,
) {
    /**
     * Because invoke is an operator, an instance can be called like a function, passing the lazy
     * item scope and the position in the paged list.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Reading through the paging items tells the pager the item was accessed, so drawing
        // this row triggers loading more pages when needed.
        val data = userItems[index]
        // With placeholders enabled, the paging items return null for a slot that has not loaded
        // yet. Such a slot emits nothing and takes no height until its data arrives.
        if (data != null) {
            // Padding comes before clickable in the modifier chain, so the 16 dp side margins sit
            // outside the tap area. The tappable part is the full row height minus 32 dp of width.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .padding(start = 16.dp, end = 16.dp)
                    .clickable {
                        // Only the uid is handed to the navigation callback, so the target screen
                        // must look up anything else it needs by that id.
                        toUserCenter(data.uid)
                    },
                contentAlignment = Alignment.CenterStart
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        data.avatar,
                        modifier = Modifier
                            .size(44.dp)
                            .clip(RoundedCornerShape(22.dp))
                    )
                    // The weight of 1 gives this column whatever width is left after the 44 dp
                    // avatar and, when it is shown, the 70 dp button. Long text is then cut off
                    // instead of pushing the button out of the row.
                    Column(
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 12.dp, end = 12.dp)
                    ) {
                        // The nickname stays on one line because wrapping is off and maxLines is
                        // 1, with an ellipsis when it is too wide. This keeps the row inside its
                        // fixed 64 dp height.
                        Text(
                            modifier = Modifier,
                            text = data.nickname,
                            style = TextStyle(
                                color = Color.Black,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            ),
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1
                        )
                        // This 4 dp gap separates the nickname line from the dimmer state line
                        // below it.
                        Spacer(modifier = Modifier.height(4.dp))
                        // The state text is shown at 30 percent black alpha, so it reads as
                        // secondary to the nickname above.
                        Text(
                            modifier = Modifier,
                            text = data.stateText,
                            style = TextStyle(
                                color = Color.Black.copy(alpha = 0.3f),
                                fontSize = 12.sp
                            ),
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1
                        )
                    }
                    // Follow button is only shown for users not yet followed
                    if (!data.isFollowed) {
                        // The click passes the whole model, so the caller can use any of its
                        // fields. The disabled colours match the enabled ones, so a disabled
                        // button would look the same.
                        ElevatedButton(
                            onClick = {
                                followClick(data)
                            },
                            modifier = Modifier.size(70.dp, 30.dp),
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.elevatedButtonColors(
                                containerColor = Color.Black,
                                contentColor = Color.White,
                                disabledContainerColor = Color.Black,
                                disabledContentColor = Color.White
                            ),
                            contentPadding = PaddingValues(0.dp),
                        ) {
                            // With zero content padding and a fixed 70 by 30 dp size, the label
                            // gets the full button width. It is held to one line with an ellipsis
                            // if it does not fit.
                            Text(
                                modifier = Modifier,
                                text = "+ Follow",
                                color = Color.White,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = TextStyle(
                                    color = Color.White,
                                    fontSize = 12.sp
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
