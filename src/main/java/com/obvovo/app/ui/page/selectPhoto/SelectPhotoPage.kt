/*
 * Builds a photo-picker screen in Compose. A scaffold's white app bar holds a confirm button
 * showing the selection count, and the body passes the media list, permission flags and callbacks
 * into SelectPhotoContent. PhotoItem draws one square tile: a tappable image plus an overlay that
 * darkens checked items and shows a checkbox at the bottom-right. Selection state is not kept
 * here; it comes from each LocalMedia's isChecked flag and the caller-supplied count.
 */
package com.obvovo.app.ui.page.selectPhoto

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.obvovo.app.ui.view.CheckBoxButton
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.Image
import com.obvovo.app.ui.view.TitleActionTextButton
import com.obvovo.app.ui.view.WhiteAppBar
import com.luck.picture.lib.entity.LocalMedia

@Composable
fun SelectPhotoPage(
    list: List<LocalMedia>,
    itemCheckedChange: (position: Int, Boolean) -> Unit,
    selectCount: Int = 0,
    minSelect: Int = 1,
    backClick: () -> Unit,
    confirmClick: () -> Unit,
    cameraClick: () -> Unit,
    enableCamera: Boolean = true,
    itemClick: (url: String) -> Unit,

    permissionDenied: Boolean,
    permissionDeniedLaunch: () -> Unit,
    permissionSome: Boolean,
    permissionSomeLaunch: () -> Unit,
) {
    // The confirm button is enabled only when selectCount >= minSelect; with the defaults 0 and 1
    // it starts disabled and enables after the first pick.
    Scaffold(topBar = {
        WhiteAppBar(
            title = "相册",
            backClick = backClick,
            actions = { TitleActionTextButton("确定($selectCount)", selectCount >= minSelect, confirmClick) }
        )
    }) {
        // These arguments are positional, so their order must match the parameter order of
        // SelectPhotoContent; swapping the two permission flags or the two permission
        // callbacks would still compile.
        Content(paddingValues = it, content = { SelectPhotoContent(
            permissionDenied,
            permissionSome,

            enableCamera,
            list,

            permissionDeniedLaunch,
            permissionSomeLaunch,
            cameraClick,

            itemCheckedChange,
            itemClick,
        ).invoke(this) })
    }
}

@Composable
internal fun PhotoItem(
    media: LocalMedia,
    itemCheckedChange: (Boolean) -> Unit,
    itemClick: (String) -> Unit
) {
    // A full-width box with aspect ratio 1 makes every tile square, whatever the image's shape.
    Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f)) {
        Image(url = media.availablePath,
            modifier = Modifier

                .fillMaxSize()
                .clickable {
                    // The same availablePath that loads the image is what the click reports.
                    itemClick(media.availablePath)
                })

        // Declared after the image, so this overlay and checkbox are drawn on top of it.
        Box(
            modifier = Modifier

                .fillMaxSize()
                .background(if (media.isChecked) Color.Black.copy(0.5f) else Color.Transparent),
            contentAlignment = Alignment.BottomEnd
        ) {
            // No local state is remembered, so the checkbox shows whatever media.isChecked holds
            // when this recomposes.
            CheckBoxButton(checked = media.isChecked, itemCheckedChange)
        }
    }
}

@Preview
@Composable
private fun PreviewPage() {
    // Positionally this sets selectCount and minSelect to 1 (confirm enabled), enableCamera true,
    // permissionDenied true and permissionSome false.
    SelectPhotoPage(
        list = listOf(),
        {_, _ ->},
        1,
        1,
        {},
        {},
        {},
        true,
        {},
        true,
        {},
        false,
        {},
    )
}
