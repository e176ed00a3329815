/*
 * Lays out the report form as one full-size column: a grey card, a text field, a three-column
 * photo grid and the submit button, with the loading dialog declared after it in the same box. All
 * state arrives as parameters. Edits, photo removal, photo picking and submit are handed back
 * through the callbacks, so what is shown changes only when the caller passes new values in.
 */
package com.obvovo.app.ui.page.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.BlackTextButton
import com.obvovo.app.ui.view.Image
import com.luck.picture.lib.entity.LocalMedia

/**
 * The report form: what is reported (its picture, if any, and title), the reason text, up to three
 * photos and the submit button. Same layout as the feedback form.
 */
@Composable
internal fun BoxScope.ReportPageContent(
    loadingDialogUIState: LoadingDialogUIState,
    picture: String?,
    reportTitle: String,
    content: String,
    contentChange: (String) -> Unit,
    items: List<LocalMedia>,
    removePhotoClick: (Int) -> Unit,
    toSelectPhoto: (Int) -> Unit,
    postClick: (String) -> Unit,
) {
    // fillMaxSize gives the column a fixed height. The weighted grid box below then takes whatever
    // is left after the card, the text field and the button.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // What is being reported.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .background(Color(0xFFF6F6F6), RoundedCornerShape(8.dp))
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null picture and an empty picture are treated alike. Neither the image nor its
            // spacer is drawn, so the title starts at the card's inner padding.
            if (!picture.isNullOrEmpty()) {
                Image(
                    url = picture,
                    modifier = Modifier
                        .size(44.dp)
                        .clip(RoundedCornerShape(6.dp))
                )
                Spacer(Modifier.width(12.dp))
            }
            // Long titles are cut to two lines with an ellipsis. A comment report, for example,
            // shows the nickname followed by the whole comment text.
            Text(
                text = reportTitle,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(color = Color.Black, fontSize = 14.sp)
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = 16.dp)
        ) {
            // onValueChange forwards every edit, so the field shows only what the caller passes
            // back as content. minLines = 6 keeps it at least six lines tall even when empty.
            TextField(
                modifier = Modifier.fillMaxWidth(),
                value = content,
                onValueChange = { contentChange(it) },
                placeholder = { Text(text = "请描述举报原因") },
                minLines = 6,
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
        // The grid takes the height left over, which keeps the button at the bottom.
        Box(
            modifier = Modifier
                .weight(weight = 1F)
                .padding(all = 16.dp)
        ) {
            // userScrollEnabled is false, so the grid cannot be scrolled by touch. Up to three
            // photos, or fewer photos plus the add tile, fill a single row of three cells.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                contentPadding = PaddingValues(all = 0.dp),
                verticalArrangement = Arrangement.spacedBy(space = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(space = 8.dp),
                userScrollEnabled = false,
            ) {
                itemsIndexed(items) { index, _ ->
                    ReportPageGridItem(items, removePhotoClick, index)
                }
                // The add tile is shown only while fewer than three photos are attached.
                if (items.size < 3) {
                    // This call runs in the grid's LazyGridScope builder rather than in
                    // composition, so PhotoGridItem must add its own grid entry.
                    PhotoGridItem(toSelectPhoto, items)
                }
            }
        }
        Box(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 28.dp)
        ) {
            // Submit is enabled only while the reason text is non-empty, so photos alone do not
            // enable it. postClick receives the current text.
            BlackTextButton(
                text = "提交",
                enabled = content.isNotEmpty(),
                onClick = { postClick.invoke(content) }
            )
        }
    }
    // The dialog's visibility follows show() and cancel() on loadingDialogUIState, which the view
    // model calls around the upload and the report request.
    LoadingDialog(loadingDialogUIState)
}
