/*
 * Builds a post-composition screen: a multi-line text field on top, a grid of chosen photos with
 * an add tile in the middle, and a post button at the bottom. All state is hoisted. The text and
 * photo list come in as parameters, and every edit, removal, add request and post goes out through
 * a callback. The screen therefore changes only when the caller feeds updated values back. The
 * loading dialog is emitted after the column inside the enclosing box, so it draws on top of the
 * page.
 */
package com.obvovo.app.ui.page.postSelectPhoto

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.BlackTextButton
import com.luck.picture.lib.entity.LocalMedia

/**
 * Holds no state of its own. `toSelectPhoto` and `items` go to the add tile unchanged.
 * `removeClick` receives a grid position, and `postClick` receives the text from the current
 * composition.
 */
@Composable
internal fun BoxScope.PostSelectPhotoPageContent(
    loadingDialogUIState: LoadingDialogUIState,
    content: String,
    contentChange: (content: String) -> Unit,
    items: List<LocalMedia>,
    removeClick: (index: Int) -> Unit,
    toSelectPhoto: (selectSize: Int) -> Unit,
    postClick: (content: String) -> Unit,
) {
    // 整个屏幕内容的容器
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 输入区域
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(all = 16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // `onValueChange` is forwarded as-is, so typed text appears only once the caller
            // updates `content`. Setting every container and indicator color to Unspecified drops
            // the filled background and underline. `minLines = 8` keeps the field at least eight
            // lines tall even when it is empty.
            TextField(
                value = content,
                onValueChange = contentChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = {
                    Text(
                        text = "正文",
                        color = Color.Gray,
                    )
                },
                shape = RoundedCornerShape(0.dp),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Unspecified,
                    unfocusedContainerColor = Color.Unspecified,
                    disabledContainerColor = Color.Unspecified,
                    errorContainerColor = Color.Unspecified,
                    focusedIndicatorColor = Color.Unspecified,
                    unfocusedIndicatorColor = Color.Unspecified,
                    disabledIndicatorColor = Color.Unspecified,
                    errorIndicatorColor = Color.Unspecified,
                ),
                readOnly = false,
                isError = false,
                singleLine = false,
                minLines = 8,
            )
        }
        // 选择区域
        Box(
            modifier = Modifier
                .weight(weight = 1f)
                .padding(all = 16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // 当前用户发布的图片与添加照片item
            LazyVerticalGrid(
                columns = GridCells.Adaptive(minSize = 80.dp),
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(space = 8.dp),
                verticalArrangement = Arrangement.spacedBy(space = 8.dp),
                contentPadding = PaddingValues(all = 0.dp),
                userScrollEnabled = false,
            ) {
                // The items have no key, so each tile is identified by its position. The index
                // passed to `removeClick` is the photo's position in `items` at this composition;
                // after a removal, later photos shift down by one.
                itemsIndexed(items) { index, item ->
                    // 展示的item
                    PostSelectPhotoItem(
                        contentValue = item.availablePath,
                        internalElementClick = {
                            removeClick(index)
                        },
                    )
                }
                // This caps the grid at nine cells. With 8 photos, the add tile is the ninth cell;
                // with 9 photos, it disappears. Scrolling is off, so every cell must fit, and
                // Adaptive(80.dp) chooses as many 80dp-plus-spacing columns as the width allows.
                if (items.size < 9) {
                    item {
                        // This tile asks the picker for the free slots. For example, with three
                        // photos shown, it asks for 6.
                        PhotoGridItem(
                            toSelectPhoto = toSelectPhoto,
                            items = items,
                        )
                    }
                }
            }
        }
        // 界面底部按钮
        Box(
            modifier = Modifier.padding(
                horizontal = 24.dp,
                vertical = 28.dp,
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Posting needs at least one photo, so text alone keeps the button disabled. An empty
            // `content` can still be posted when photos exist.
            BlackTextButton(
                text = "发布",
                enabled = items.isNotEmpty(),
                onClick = {
                    postClick(content)
                },
            )
        }
    }
    // 加载弹窗
    LoadingDialog(loadingDialogUIState)
}
