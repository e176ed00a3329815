/*
 * Renders one square cell showing a chosen photo, cropped and rounded, with a small dark close
 * button over its top end. The cell only reports the tap; removing the photo is left to the
 * caller.
 */
package com.obvovo.app.ui.page.postSelectPhoto

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

/**
 * A chosen photo: the picture at [contentValue] in a square cell with a remove button at its top
 * end, which calls [internalElementClick].
 */
@Composable
internal fun PostSelectPhotoItem(contentValue: String, internalElementClick: () -> Unit) {
    // aspectRatio(1f) after fillMaxWidth sets the height equal to the width the parent gives, so
    // cells stay square in any grid.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f),
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the square and trims the longer side of the photo; clip rounds the corners at
        // 12dp.
        Image(
            url = contentValue,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop
        )
        // A second full-size Box is layered over the image and padded 4dp, which places the button
        // 4dp in from the top-end corner.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(4.dp),
            contentAlignment = Alignment.TopEnd
        ) {
            // size(20dp) overrides IconButton's default size. The 40%-black container keeps the
            // white close icon visible on light photos.
            IconButton(
                onClick = internalElementClick,
                modifier = Modifier.size(20.dp),
                colors = IconButtonDefaults.iconButtonColors(
                    containerColor = Color.Black.copy(0.4f),
                    contentColor = Color.White,
                )
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}
