/*
 * Draws one full-width, square grid cell holding a placeholder image that asks the caller to pick
 * more photos when tapped. The grid column sets the width, aspectRatio(1f) makes the height match
 * it, and FillBounds stretches the image over the whole cell.
 */
package com.obvovo.app.ui.page.postSelectPhoto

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

@Composable
internal fun LazyGridItemScope.PhotoGridItem(toSelectPhoto: (Int) -> Unit, items: List<LocalMedia>) {
  Box(modifier = Modifier
    .fillMaxWidth()
    .aspectRatio(1f),
    contentAlignment = Alignment.Center) {
    // With 3 items, a tap passes 6, and with 9 items it passes 0.
    Image(
      painter = painterResource(id = R.mipmap.ic_select_pic_placeholder),
      contentDescription = "",
      modifier = Modifier
        .fillMaxSize()
        // Requests as many photos as are still free out of nine
        .clickable { toSelectPhoto(9 - items.size) },
      contentScale = ContentScale.FillBounds
    )
  }
}
