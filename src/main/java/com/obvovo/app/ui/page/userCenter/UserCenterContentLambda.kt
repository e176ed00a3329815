/*
 * Renders a user's profile page as a three-column scrolling grid that is meant to fill a Box. The
 * constructor captures the page data and callbacks, and invoke lays them out in order: a
 * full-width header row, a full-width summary row, then one square tile per entry in articleList.
 * The header gets every flag and callback except articleClick. Article tiles report taps through
 * articleClick.
 */
package com.obvovo.app.ui.page.userCenter

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.R
import com.obvovo.app.model.RewardInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.theme.color_d8d8d8
import com.obvovo.app.ui.view.Image

/**
 * Because the class implements a composable BoxScope extension function type, an instance can be
 * passed wherever Box content is expected. All its fields are set at construction, so changing a
 * flag or callback needs a new instance.
 */
class UserCenterContentLambda(
    private val articleList: LazyPagingItems<UserArticleModel>?,
    private val isMe: Boolean,
    private val userInfoModel: UserInfoModel?,
    private val rewardInfoModel: RewardInfoModel?,
    private val fansNewNumber: Int,
    private val toUserInfo: () -> Unit,
    private val toBuyVip: (vipType: Int) -> Unit,
    private val translateClick: () -> Unit,
    private val toFollowList: () -> Unit,
    private val toFansList: () -> Unit,
    private val adCanClick: Int?,
    private val adClick: () -> Unit,
    private val toUnFollowUser: () -> Unit,
    private val toFollowUser: () -> Unit,
    private val articleClick: (index: Int) -> Unit
) :
    @Composable
    (BoxScope.() -> Unit) {


    /**
     * The function type forces the lowercase name invoke, while lint expects Unit-returning
     * composables to be capitalized.
     */
    @SuppressLint("ComposableNaming")
    @Composable
    override fun invoke(p1: BoxScope) {
        // Fixed(3) makes every column a third of the width, minus the 1dp gaps, and each tile's
        // height follows that width.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            contentPadding = PaddingValues(0.dp),
            verticalArrangement = Arrangement.spacedBy(1.dp),
            horizontalArrangement = Arrangement.spacedBy(1.dp),
            reverseLayout = false,
            userScrollEnabled = true
        ) {

            // Spanning all three columns puts the header on a row of its own, so the first article
            // always starts at the left column of a new row.
            item(span = { GridItemSpan(3) }) {
                // The header receives only the profile data, the new-fan count and callbacks;
                // articleList and articleClick stay here.
                UserCenterHeader(
                    isMe,
                    userInfoModel,
                    rewardInfoModel,
                    fansNewNumber,
                    toUserInfo,
                    toBuyVip,
                    translateClick,
                    toFollowList,
                    toFansList,
                    adCanClick,
                    adClick,
                    toUnFollowUser,
                    toFollowUser,
                )
            }
            item(span = { GridItemSpan(3) }) {
                // The summary is built from userInfoModel alone and also spans the full row.
                UserCenterSummary(userInfoModel)
            }

            // A null articleList gives a count of zero, so only the two full-width rows appear.
            // Reading an item by index from LazyPagingItems also lets paging load more data near
            // that position.
            items(count = articleList?.itemCount ?: 0) { index ->

                val model = articleList?.get(index)
                // A placeholder that has not loaded yet returns null, and its grid slot is left
                // empty.
                if (model != null) {


                    // The first and third cells round the grid's outer top corners
                    Box(modifier = (if (index == 0) {
                        // aspectRatio(1f) makes the tile square. Index 0 is the top-left tile and
                        // index 2 is the top-right tile of the first article row.
                        Modifier
                            .aspectRatio(1f)
                            .clip(
                                RoundedCornerShape(
                                    topStart = 12.dp,
                                    topEnd = 0.dp,
                                    bottomEnd = 0.dp,
                                    bottomStart = 0.dp
                                )
                            )
                    } else if (index == 2) {
                        Modifier
                            .aspectRatio(1f)
                            .clip(
                                RoundedCornerShape(
                                    topStart = 0.dp,
                                    topEnd = 12.dp,
                                    bottomEnd = 0.dp,
                                    bottomStart = 0.dp
                                )
                            )
                    } else {
                        // Tiles that are not in the first row's corners stay unclipped squares.
                        Modifier.aspectRatio(1f)
                    })
                        .clickable(interactionSource = remember { MutableInteractionSource() },
                            indication = null, onClick = remember(index, articleClick) {
                                {
                                    // The index is the position within articleList, so the two
                                    // header rows are not counted. Because indication is null, a
                                    // tap shows no ripple. The click lambda is remembered against
                                    // index and articleClick, so it is rebuilt only when one of
                                    // them changes.
                                    articleClick(index)
                                }
                            }),
                        contentAlignment = Alignment.TopStart) {
                        // The color_d8d8d8 background fills the whole tile behind the cover.
                        Image(
                            model.cover, Modifier
                                .fillMaxSize()
                                .background(color_d8d8d8)
                        )
                        // The multi-image badge appears only when feedImagesCount is 2 or more.
                        // For example, a count of 1 shows no badge, while 3 shows it in the
                        // top-start corner, inset by 2dp.
                        if (model.feedImagesCount > 1) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(2.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The fully qualified name picks Compose's Image over the app's
                                // imported Image.
                                androidx.compose.foundation.Image(
                                    painter = painterResource(R.mipmap.ic_photo_more),
                                    contentDescription = ""
                                )
                            }
                        }

                        // Unapproved articles get a 60% black overlay with stateText centered on
                        // it. It is drawn last, so it sits over both the cover and the badge.
                        if (!model.isApproved) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.Black.copy(alpha = 0.6f)),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    model.stateText,
                                    style = TextStyle(
                                        color = Color.White,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                )
                            }
                        }

                    }
                }

            }


        }

    }
}
