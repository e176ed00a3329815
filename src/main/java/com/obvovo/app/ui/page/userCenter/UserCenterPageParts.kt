package com.obvovo.app.ui.page.userCenter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.R
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.theme.color_d8d8d8
import com.obvovo.app.ui.view.Image

/**
 * App-bar actions of the user page: settings on the own page, "more" on anyone else's.
 */
@Composable
internal fun RowScope.appBarActions(isMe: Boolean, settingClick: () -> Unit, moreClick: () -> Unit) {
    UserCenterPageRowActions(isMe, settingClick, moreClick)(this)
}

/**
 * One profile tag chip (city, gender, age) in the header's tag row.
 */
@Composable
internal fun LazyItemScope.PTagItem2(tag: String) {
    HeaderContentItemContent(listOf(tag))(this, 0)
}

/**
 * The user page body: a 3-column grid whose first, full-width row is topSuspend (the header) and
 * whose cells are itemContent for each loaded post. A null articleList shows only the header.
 */
@Composable
internal fun UserCenter2Content(
    modifier: Modifier,
    articleList: LazyPagingItems<UserArticleModel>?,
    topSuspend: @Composable () -> Unit,
    itemContent: @Composable (UserArticleModel?) -> Unit,
) {
    // Three fixed columns with 1.dp gaps.
    LazyVerticalGrid(
        modifier = modifier,
        columns = GridCells.Fixed(3),
        contentPadding = PaddingValues(0.dp),
        verticalArrangement = Arrangement.spacedBy(1.dp),
        horizontalArrangement = Arrangement.spacedBy(1.dp),
    ) {
        item(span = { GridItemSpan(3) }) {
            topSuspend()
        }
        // Reading articleList[index] lets the pager load the next page as the grid scrolls.
        items(count = articleList?.itemCount ?: 0) { index ->
            itemContent(articleList?.get(index))
        }
    }
}

/**
 * One square post cell: the cover, a marker when the post has more than one picture, and, for a
 * post not approved yet, a dark layer with its state text. Tapping it calls clicked.
 */
@Composable
internal fun PostCard(
    postInfo: UserArticleModel,
    isMe: Boolean,
    editClick: () -> Unit,
    clicked: () -> Unit,
) {
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = clicked
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            postInfo.cover, Modifier
                .fillMaxSize()
                .background(color_d8d8d8)
        )
        if (postInfo.feedImagesCount > 1) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(2.dp),
                contentAlignment = Alignment.TopStart
            ) {
                androidx.compose.foundation.Image(
                    painter = painterResource(R.mipmap.ic_photo_more),
                    contentDescription = ""
                )
            }
        }
        if (!postInfo.isApproved) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.6f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    postInfo.stateText,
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
