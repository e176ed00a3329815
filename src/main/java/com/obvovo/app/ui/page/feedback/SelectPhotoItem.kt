/*
 * Draws the add-photo tile of the feedback grid as a square placeholder image that opens the photo
 * picker when tapped. The number passed to toSelectPhoto is worked out at click time from the
 * items list given at construction, so it follows that list's current size.
 */
package com.obvovo.app.ui.page.feedback

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.obvovo.app.R
import com.luck.picture.lib.entity.LocalMedia

private class SelectPhotoItem(
    private val toSelectPhoto: (Int) -> Unit,
    private val items: List<LocalMedia>
) {
    @Composable
    operator fun invoke(itemScope: LazyGridItemScope) {

        // fillMaxWidth together with aspectRatio 1 makes a square tile as wide as its grid cell.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f), contentAlignment = Alignment.Center
        ) {
            // FillBounds stretches the placeholder to fill the square. With one photo already
            // chosen, a tap asks the picker for 3 - 1 = 2 more.
            Image(
                painter = painterResource(id = R.mipmap.ic_select_pic_placeholder),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(onClick = {
                        // request as many photos as slots remain out of 3
                        toSelectPhoto(3 - items.size)
                    }),
                contentScale = ContentScale.FillBounds
            )
        }
    }
}
