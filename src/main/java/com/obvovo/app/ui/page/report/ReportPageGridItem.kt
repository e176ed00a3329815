/*
 * Draws one square thumbnail cell of a lazy grid of picked media, with a small close button that
 * hands the cell's index back to the caller. The lambda reads the item at that index, shows its
 * image cropped into a rounded square, and layers the button over the top-right corner.
 */
package com.obvovo.app.ui.page.report

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.obvovo.app.ui.view.Image
import com.luck.picture.lib.entity.LocalMedia

/**
 * The index must be valid for items, since items[index] throws otherwise; removePhotoClick gets
 * that same index, so the caller owns the list and does the removal.
 */
val ReportPageGridItem: @Composable LazyGridItemScope.(items: List<LocalMedia>, removePhotoClick: (Int) -> Unit, index: Int) -> Unit = { items, removePhotoClick, index ->
    val item = items[index]
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f),
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the square without stretching and trims what overflows; the path comes from
        // availablePath on the media entry.
        Image(
            url = item.availablePath,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop
        )
        // A second full-size box stacked over the image; its 4dp padding makes TopEnd place the
        // button 4dp in from the corner.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(4.dp),
            contentAlignment = Alignment.TopEnd
        ) {
            // The 40% black container keeps the white icon readable over light photos.
            IconButton(
                onClick = { removePhotoClick(index) },
                modifier = Modifier.size(20.dp),
                colors = IconButtonDefaults.iconButtonColors(
                    containerColor = Color.Black.copy(0.4f),
                    contentColor = Color.White,
                )
            ) {
                // The 18dp icon sits inside the 20dp button and has a null content description.
                Icon(
                    imageVector = Icons.Filled.Close,
                    null,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}
