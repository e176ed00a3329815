/*
 * Renders one search-result cell of a lazy grid from a paged list of articles. The grid passes the
 * index, and a tap calls toArticleDetail with that article's contentId. The cell stacks a cover
 * image, a two-line description and a footer row with the date, a like icon and the like count.
 * All data is read from the paging item each time the cell is drawn, so the class keeps no state
 * of its own except a remembered interaction source.
 */
package com.obvovo.app.ui.page.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.R
import com.obvovo.app.model.SearchArticleInfoModel
import com.obvovo.app.ui.view.Image

/**
 * Holds the paged list and the navigation callback so that Content needs only an index from the
 * grid.
 */
internal class SearchArticleItem(
    private val articleItems: LazyPagingItems<SearchArticleInfoModel>,
    private val toArticleDetail: (Long) -> Unit,
) {

    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        // Reads through articleItems[index], so drawing a cell near the end signals the pager to
        // load more. A null placeholder draws nothing.
        val articleItem = articleItems[index] ?: return
        // Remembering the source keeps the same instance across recompositions; with indication
        // set to null below, a press shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Column(
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { toArticleDetail(articleItem.contentId) },
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // aspectRatio is width divided by height, so a cell 200dp wide gets a cover about
            // 253dp tall; clipping after sizing rounds the corners of those final bounds.
            Image(
                url = articleItem.cover,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .aspectRatio(0.78971964f)
                    .clip(RoundedCornerShape(8.dp)),
            )

            Spacer(modifier = Modifier.height(8.dp))

            // With minLines and maxLines both 2, every description block has the same height, so
            // cells in a row line up, and longer text ends in an ellipsis.
            Text(
                text = articleItem.description,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 14.sp,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                minLines = 2
            )

            Spacer(modifier = Modifier.height(6.dp))

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the date all the row width left over, which pushes the icon and
                // count to the end; a null date shows as empty text.
                Text(
                    text = articleItem.createDate ?: "",
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        color = Color.Black.copy(alpha = 0.3f),
                        fontSize = 12.sp,
                    ),
                )

                Icon(
                    painter = painterResource(
                        id = when (articleItem.isLike) {
                            true -> R.mipmap.ic_search_item_liked
                            false -> R.mipmap.ic_search_item_unlike
                        }
                    ),
                    contentDescription = "",
                    tint = Color.Unspecified,
                )

                Spacer(modifier = Modifier.width(4.dp))

                Text(
                    text = articleItem.likes.toString(),
                    style = TextStyle(
                        color = Color.Black.copy(alpha = 0.3f),
                        fontSize = 12.sp,
                    )
                )
            }
        }
    }
}
