/*
 * Lays out a horizontally scrolling strip of recommended users on a white rounded card, packing
 * them two to a column. The list and the click callback are fixed at construction. invoke is a
 * composable that reads them on every composition and hands each user, with that same callback, to
 * UserVerticalItem.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obvovo.app.model.StarUserInfoModel
import kotlin.math.ceil

internal class RecommendStarLazyRow(
    private val recommendStarList: List<StarUserInfoModel>, private val userItemClick: (StarUserInfoModel) -> Unit
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
    ) {

        // The outer padding leaves a transparent margin around the card. fillMaxWidth followed by
        // wrapContentWidth lets a short row shrink to its content and sit centered. The last 5dp
        // padding lies inside the white background.
        LazyRow(
            modifier = Modifier
                .padding(
                    start = 12.dp,
                    top = 12.dp,
                    end = 12.dp,
                    bottom = 7.dp
                )
                .fillMaxWidth()
                .wrapContentWidth()
                .background(
                    color = Color(0xFFFFFFFF),
                    shape = RoundedCornerShape(10.dp)
                )
                .padding(5.dp), verticalAlignment = Alignment.Top
        ) {
            // Two recommended users are stacked in each column
            items(
                ceil(recommendStarList.size / 2.0f).toInt()
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    UserVerticalItem(
                        recommendStarList[it * 2],
                        userItemClick
                    )
                    // Example: 5 users give ceil(2.5) = 3 columns, and column 2 shows index 4.
                    // Since 5 > 5 fails, that column has no second item. An empty list gives 0
                    // columns, leaving only the empty card.
                    if (recommendStarList.size > it * 2 + 1) {
                        UserVerticalItem(
                            recommendStarList[it * 2 + 1],
                            userItemClick
                        )
                    }
                }
            }
        }

    }


}
