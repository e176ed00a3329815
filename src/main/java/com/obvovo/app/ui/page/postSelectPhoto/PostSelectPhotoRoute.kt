/*
 * Hosts the post-composing screen. It makes the system bars transparent once, then passes the view
 * model's dialog state, text and selected photos to PostSelectPhotoPage. Text edits, photo
 * removals and the post action all go back into view-model state.
 */
package com.obvovo.app.ui.page.postSelectPhoto

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun PostSelectPhotoRoute(
    model: PostSelectPhotoViewModel = viewModel(),
    backClick: () -> Unit,
    toUserCenter: () -> Unit,
    toSelectPhoto: (Int) -> Unit,
) {
    val controller = rememberSystemUiController()
    // The constant key means this runs only on first composition, not on each recomposition.
    LaunchedEffect(key1 = true, block = {
        // 设置状态栏颜色为透明
        controller.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true
        )
        // 设置导航栏颜色为透明
        controller.setNavigationBarColor(
            color = Color.Transparent
        )
    })

    val state = remember { model.loadingDialogUIState }
    // The same list object is passed as items; removeClick deletes from it by index.
    val list = remember { model.selectedPhoto }

    val contentState = remember { model.content }

    // This runs on every recomposition, so the view model is always handed the current navigation
    // callback.
    model.setToUserCenter(toUserCenter)

    PostSelectPhotoPage(
        loadingDialogUIState = state,
        content = contentState.value,
        contentChange = { model.content.value = it },
        items = list,
        backClick = backClick,
        toSelectPhoto = toSelectPhoto,
        removeClick = { list.removeAt(it) },
        postClick = {
            model.postArticle()
        }
    )
}
