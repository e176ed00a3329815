/*
 * Lays out a photo picker as a three-column grid with 2 dp gaps. The constructor holds the
 * permission flags, the camera toggle, the media list and the callbacks, and invoke reads them in
 * a fixed order: denied banner, partial-permission banner, camera cell, then one cell per media
 * item.
 */
package com.obvovo.app.ui.page.selectPhoto

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.luck.picture.lib.entity.LocalMedia

internal class SelectPhotoContent(
    private val permissionDenied: Boolean,
    private val permissionSome: Boolean,
    private val enableCamera: Boolean,
    private val list: List<LocalMedia>,
    private val permissionDeniedLaunch: () -> Unit,
    private val permissionSomeLaunch: () -> Unit,
    private val cameraClick: () -> Unit,
    private val itemCheckedChange: (Int, Boolean) -> Unit,
    private val itemClick: (String) -> Unit,
) {
    @Composable
    fun invoke(
        box: BoxScope
    ) {
        @Suppress("KotlinConstantConditions")
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            if (permissionDenied) {
                // A span of 3 matches the column count, so the banner takes a whole row.
                item(span = { GridItemSpan(3) }) {
                    PermissionDeniedItem(permissionDeniedLaunch)
                }
            }
            if (permissionSome) {
                item(span = { GridItemSpan(3) }) {
                    PermissionSomeItem(permissionSomeLaunch)
                }
            }
            if (enableCamera) {
                // The default span of one puts the camera in the first cell, ahead of the photos.
                item {
                    CameraItem(cameraClick)
                }
            }
            // Keys are media ids, so each cell keeps its state when the list reorders, and the ids
            // must be unique.
            items(list.size, { list[it].id }) { positioin ->
                val item = list[positioin]
                // Keep one checked-change callback per position across recompositions
                val checkedChange = remember(itemCheckedChange, positioin) {
                    { checked: Boolean -> itemCheckedChange(positioin, checked) }
                }
                // With the camera shown, list item 0 sits in the second cell, but its callback
                // still reports position 0.
                PhotoItem(item, checkedChange, itemClick)
            }
        }
    }
}
