package com.obvovo.app.ui.page.postTakePhoto

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun PostTakePhotoRoute(
    model: PostTakePhotoViewModel = viewModel(),
    onBackClick: () -> Unit,
    onUserInfo: () -> Unit,
) {
    val controller = rememberSystemUiController()
    // Key true never changes, so the bars are set once when this enters composition.
    LaunchedEffect(true) {
        controller.setStatusBarColor(color = Color.Transparent, darkIcons = false)
        controller.setNavigationBarColor(color = Color.Black)
    }

    val loadingUIState = remember { model.loadingUIState }

    // After a successful post the user's own center is opened.
    PostTakePhotoPage(
        photo = model.photo,
        loadingUIState = loadingUIState,
        backClick = onBackClick,
        postClick = { model.postArticle(it, onUserInfo) }
    )
}
