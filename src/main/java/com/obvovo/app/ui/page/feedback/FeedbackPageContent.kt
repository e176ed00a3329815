/*
 * Renders a feedback form whose state is entirely owned by the caller: the typed text, the
 * attached media list and the loading dialog state all come in as parameters, and every user
 * action goes back out through a callback. A text field reports edits through contentChange, a
 * fixed grid shows the attached photos plus an add tile, and a button posts the text. The caller
 * must feed updated values back in for the screen to change. The loading dialog is composed last,
 * after the form column.
 */
package com.obvovo.app.ui.page.feedback

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import com.obvovo.app.R
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.BlackTextButton
import com.luck.picture.lib.entity.LocalMedia

@Composable
internal fun BoxScope.FeedbackPageContent(
    loadingDialogUIState: LoadingDialogUIState,
    content: String,
    contentChange: (String) -> Unit,
    items: List<LocalMedia>,
    removeClick: (Int) -> Unit,
    toSelectPhoto: (Int) -> Unit,
    postClick: (String) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().padding(all = 16.dp)
        ) {
            // The field is controlled: it only displays what arrives in content, so if
            // contentChange does not update the caller's state, typing appears to do nothing.
            // Unspecified container and indicator colors remove the default fill and underline.
            TextField(
                modifier = Modifier.fillMaxWidth(),
                value = content,
                onValueChange = { contentChange(it) },
                placeholder = { Text(text = "疑难问题功能完善建议请留言，我们会尽快回复您。") },
                minLines = 8,
                shape = RoundedCornerShape(size = 0.dp),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Unspecified,
                    unfocusedContainerColor = Color.Unspecified,
                    errorContainerColor = Color.Unspecified,
                    focusedIndicatorColor = Color.Unspecified,
                    unfocusedIndicatorColor = Color.Unspecified,
                    disabledIndicatorColor = Color.Unspecified,
                    errorIndicatorColor = Color.Unspecified,
                ),
            )
        }
        // weight(1F) gives the grid whatever height remains between the text field and the button.
        // With user scrolling disabled, tiles that do not fit in that height cannot be reached.
        Box(
            modifier = Modifier.weight(weight = 1F).padding(all = 16.dp)
        ) {
            LazyVerticalGrid(
                modifier = Modifier.wrapContentSize(),
                columns = GridCells.Adaptive(minSize = 80.dp),
                contentPadding = PaddingValues(all = 0.dp),
                verticalArrangement = Arrangement.spacedBy(space = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(space = 8.dp),
                userScrollEnabled = false,
            ) {
                // The index passed to removeClick is the item's position in items at this
                // composition, so the caller should remove by that position.
                itemsIndexed(items) { index, item ->
                    Item(image = item, onRemove = { removeClick.invoke(index) })
                }
                // The add tile is shown only while fewer than three photos are attached.
                if (items.size < 3) {
                    // The argument is the number of free slots. For example, with one photo
                    // attached the caller receives 3 - 1 = 2.
                    item { FooterItem(onClick = { toSelectPhoto.invoke(3 - items.size) }) }
                }
            }
        }
        Box(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 28.dp)
        ) {
            // The button is enabled for any non-empty text, including whitespace only. Only the
            // text is handed to postClick, so the caller must take the photos from its own list.
            BlackTextButton(
                text = "提交",
                enabled = content.isNotEmpty(),
                onClick = { postClick.invoke(content) }
            )
        }
    }
    LoadingDialog(loadingDialogUIState)
}

/**
 * Draws an 80dp thumbnail stretched to a square by FillBounds, with a 16dp remove icon aligned to
 * the top-end corner on top of it.
 */
@Composable
private fun Item(image: LocalMedia, onRemove: () -> Unit) {
    Box(
        modifier = Modifier.wrapContentSize(),
        contentAlignment = Alignment.TopEnd
    ) {
        Column(
            modifier = Modifier.wrapContentSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AsyncImage(
                model = image,
                modifier = Modifier.size(80.dp),
                contentScale = ContentScale.FillBounds,
                contentDescription = null,
            )
        }
        // Clipping before clickable keeps the touch ripple inside the circle. The touch area is
        // only the 16dp icon.
        Icon(
            modifier = Modifier
                .size(16.dp)
                .clip(CircleShape)
                .clickable(onClick = onRemove),
            painter = painterResource(id = R.drawable.ic_close_year),
            tint = Color.Unspecified,
            contentDescription = null
        )
    }
}

/**
 * Draws a black, rounded 80dp tile with a camera icon. Clickable is applied to the inner Column,
 * so the whole 80dp area reacts to a tap.
 */
@Composable
private fun FooterItem(onClick: () -> Unit) {
    Card(
        modifier = Modifier.wrapContentSize(),
        shape = RoundedCornerShape(size = 4.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Black),
    ) {
        Column(
            modifier = Modifier
                .size(80.dp)
                .clickable(onClick = onClick),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Icon(
                modifier = Modifier.size(40.dp),
                painter = painterResource(id = R.drawable.ic_camera),
                tint = Color.Unspecified,
                contentDescription = null,
            )
        }
    }
}
