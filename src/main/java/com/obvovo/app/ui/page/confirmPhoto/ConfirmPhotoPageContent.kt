/*
 * Shows a full-screen preview of a photo with two round buttons along the bottom, one to discard
 * it and one to accept it. The class holds the photo path and the two callbacks, and keeps no
 * state of its own. Content draws two full-size Boxes in order: the black image layer first, then
 * the button layer on top of it. Each button passes its click straight to cancelClick or
 * confirmClick.
 */
package com.obvovo.app.ui.page.confirmPhoto

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.obvovo.app.ui.view.Image

internal class ConfirmPhotoPageContent(val photo: String, val cancelClick: () -> Unit, val confirmClick: () -> Unit) {



    /**
     * As an extension on BoxScope, this can only be called from inside a parent Box's content
     * lambda.
     */
    @Composable
    fun BoxScope.Content() {
        // Drawn first, so it sits beneath the buttons; the black background fills any space the
        // fitted image leaves empty.
        Box(
            Modifier.fillMaxSize().background(Color.Black),
            contentAlignment = Alignment.TopStart
        ) {
            Image("file://$photo", Modifier.fillMaxSize(), ContentScale.Fit)
        }
        // Covers the same area as the image layer, and BottomCenter places the row at the bottom
        // middle.
        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            Row(
                Modifier.wrapContentSize().padding(bottom = 30.dp),
                Arrangement.Start,
                Alignment.Top
            ) {
                // A corner radius of 29dp is half the 58dp size, so the shadow outline is a
                // circle.
                IconButton(
                    cancelClick,
                    modifier = Modifier
                        .shadow(4.dp,shape = RoundedCornerShape(29.dp))
                        .size(58.dp),
                    colors = IconButtonDefaults.iconButtonColors(
                        containerColor = Color.White,
                        contentColor = Color.Black,
                        disabledContainerColor = Color.White,
                        disabledContentColor = Color.Black
                    )
                ) {
                    Icon(Icons.Default.Clear,null, modifier = Modifier.size(25.dp))
                }

                // The row is 58 + 100 + 58 = 216dp wide, centred on the screen.
                Spacer(Modifier.width(100.dp))

                IconButton(
                    confirmClick,
                    modifier = Modifier
                        .shadow(4.dp,shape = RoundedCornerShape(29.dp))
                        .size(58.dp),
                    colors = IconButtonDefaults.iconButtonColors(
                        containerColor = Color.White,
                        contentColor = Color.Black,
                        disabledContainerColor = Color.White,
                        disabledContentColor = Color.Black
                    )
                ) {
                    Icon(Icons.Default.Check,null, modifier = Modifier.size(25.dp))
                }
            }
        }
    }
}
