/*
 * Adds one square grid cell showing a stretched placeholder picture that, when tapped, asks the
 * caller to pick more photos, sized from the photos already in items.
 */
package com.obvovo.app.ui.page.report

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.obvovo.app.R
import com.luck.picture.lib.entity.LocalMedia

@Suppress("FunctionName")
internal fun LazyGridScope.PhotoGridItem(
    toSelectPhoto: (Int) -> Unit,
    items: List<LocalMedia>
) {
    // A single item call, so the grid gains exactly one cell however many photos items holds.
    item {
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            contentAlignment = Alignment.Center
        ) {
            // For example, with two photos chosen a tap passes 1 to toSelectPhoto, and with none
            // chosen it passes 3.
            Image(
                painter = painterResource(id = R.mipmap.ic_select_pic_placeholder),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    // Ask only for the slots still free out of three photos.
                    .clickable { toSelectPhoto(3 - items.size) },
                contentScale = ContentScale.FillBounds
            )
        }
    }
}
