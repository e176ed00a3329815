/*
 * Shows the follow/fans screen as a two-page pager, where page 0 draws followItems and page 1
 * draws fansItems, each as a paged lazy list. For every loaded user, the page index and the user's
 * follow flags together choose the action label, whether it is highlighted, and which callback it
 * calls. FollowUserItem draws every row and is also reused elsewhere without an action button.
 * Refresh gestures on both pages go to the single followRefreshState, while each page's spinner
 * follows its own list's refresh load state.
 */
package com.obvovo.app.ui.page.followAndFansList

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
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
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.view.Image

/**
 * The two pages of the follow/fans screen: page 0 lists the followings, each with an unfollow
 * button, page 1 the fans, with a follow-back button or, for mutual follows, an unfollow one.
 * Both pages pull to refresh with the same state; the spinner shows while the page's own list
 * reloads.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun followAndFansListPageContent(
    pagerState: PagerState,
    followRefreshState: PullRefreshState,
    followItems: LazyPagingItems<UserInfoModel>,
    fansItems: LazyPagingItems<UserInfoModel>,
    cancelFollow: (UserInfoModel) -> Unit,
    followFans: (UserInfoModel) -> Unit,
    cancelFollowFans: (UserInfoModel) -> Unit,
    toUserCenter: (UserInfoModel) -> Unit,
) {
    // Any page other than 0 is treated as the fans page.
    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
        val items = if (page == 0) followItems else fansItems
        // pullRefresh only forwards the gesture to followRefreshState. Which list reloads is
        // decided by that state's onRefresh, not here.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(followRefreshState)
        ) {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Indexing LazyPagingItems tells Paging which item was accessed, and that is what
                // triggers loading the next page near the end. A null placeholder returns early
                // and takes no space.
                items(items.itemCount) { index ->
                    // Placeholders not yet loaded draw nothing.
                    val user = items[index] ?: return@items
                    // For example, a following user with isMutualFollow shows the mutual label and
                    // still calls cancelFollow. A fan with neither isFollow nor isMutualFollow
                    // gets the highlighted follow-back button, which calls followFans.
                    if (page == 0) {
                        FollowUserItem(user, { toUserCenter(user) }, if (user.isMutualFollow) "互相关注" else "已关注") {
                            cancelFollow(user)
                        }
                    } else if (user.isFollow || user.isMutualFollow) {
                        // A fan the user already follows, with or without the mutual flag, shows
                        // the mutual label, and tapping it calls cancelFollowFans.
                        FollowUserItem(user, { toUserCenter(user) }, "互相关注") { cancelFollowFans(user) }
                    } else {
                        FollowUserItem(user, { toUserCenter(user) }, "回关", highlight = true) { followFans(user) }
                    }
                }
            }
            // refreshing is true only while the displayed page's own list is in LoadState.Loading
            // for refresh, so a reload of the other list does not spin this page's indicator.
            PullRefreshIndicator(
                refreshing = items.loadState.refresh is LoadState.Loading,
                state = followRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
                backgroundColor = Color.White,
                contentColor = Color.Black
            )
        }
    }
}

/**
 * One user row: avatar, nickname and signature; the whole row calls onClick. With actionText set,
 * a button at the end calls actionClick; highlight draws it black, otherwise grey.
 */
@Composable
internal fun FollowUserItem(
    user: UserInfoModel,
    onClick: () -> Unit,
    actionText: String? = null,
    highlight: Boolean = false,
    actionClick: () -> Unit = {},
) {
    // clickable is applied before padding, so the tap area covers the full row width including the
    // side padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .clickable { onClick() }
            .padding(start = 16.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 44dp square clipped with 22dp corners is a circle. The grey background is drawn inside
        // that circle behind the avatar image.
        Image(
            user.avatar,
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(Color.LightGray)
        )
        // weight(1f) gives the text column all width left after the avatar and button, so long
        // names ellipsize instead of pushing the button out.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp, end = 12.dp)
        ) {
            Text(
                text = user.nickname,
                style = TextStyle(color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Medium),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // With a null or empty signature, the spacer and second line are skipped and the
            // nickname stands alone.
            if (!user.signature.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = user.signature,
                    style = TextStyle(color = Color.Black.copy(alpha = 0.3f), fontSize = 12.sp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        if (actionText != null) {
            // The button has a fixed 70x30dp size and zero content padding, so each label gets the
            // full button width.
            ElevatedButton(
                onClick = actionClick,
                modifier = Modifier
                    .width(70.dp)
                    .height(30.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.elevatedButtonColors(
                    containerColor = if (highlight) Color.Black else Color(0xFFEFEFEF),
                    contentColor = if (highlight) Color.White else Color.Black,
                ),
                contentPadding = PaddingValues(0.dp),
            ) {
                // A label too wide for the button is clipped to one line.
                Text(text = actionText, maxLines = 1, style = TextStyle(fontSize = 12.sp))
            }
        }
    }
}
