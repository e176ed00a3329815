/*
 * Shows the recommended users as a horizontally scrolling strip on a white rounded card. Users are
 * paired into columns of two, so the list is read in steps of two by column index and each entry
 * gets the shared click callback.
 */
package com.obvovo.app.ui.page.homeV2.discovery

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

class RecommendStarsItem(
    private val recommendStarList: List<StarUserInfoModel>,
    private val userItemClick: (StarUserInfoModel) -> Unit
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope
    ) {
        with(item) {
            // Padding order matters: the outer padding is a margin outside the white rounded
            // background, and the final 5dp padding sits inside it. Because wrapContentWidth
            // follows fillMaxWidth, a short strip keeps its own width and is centred instead of
            // stretching.
            LazyRow(
                modifier = Modifier
                    .padding(
                        start = 12.dp,
                        end = 12.dp,
                        top = 12.dp,
                        bottom = 7.dp
                    )
                    .fillMaxWidth()
                    .wrapContentWidth()
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(5.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each column shows two users stacked vertically
                items(ceil(recommendStarList.size / 2.0f).toInt()) { index ->
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Column index maps to list positions index*2 and index*2+1. For 5 users
                        // there are ceil(2.5) = 3 columns, holding positions 0–1, 2–3 and 4. An
                        // empty list gives 0 columns, so this line never runs for it.
                        UserVerticalItem(recommendStarList[index * 2], userItemClick)
                        // This guards the odd last column. For 5 users the last column has index
                        // 2, so 5 > 5 fails and only position 4 is drawn.
                        if (recommendStarList.size > index * 2 + 1) {
                            UserVerticalItem(recommendStarList[index * 2 + 1], userItemClick)
                        }
                    }
                }
            }
        }
    }
}
