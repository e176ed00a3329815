/*
 * Builds the photo confirmation page from the view model's photo and passes on the three click
 * callbacks unchanged.
 */
package com.obvovo.app.ui.page.confirmPhoto

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * 照片确认页面
 *
 * @param backClick 返回点击事件
 */
@Composable
fun ConfirmPhotoRoute(
    model: ConfirmPhotoViewModel = viewModel(),
    backClick: () -> Unit,
    confirmClick: () -> Unit,
    cancelClick: () -> Unit,
) {
    // A missing photo becomes an empty string, so the page never gets null.
    ConfirmPhotoPage(
        photo = model.photo ?: "",
        backClick = backClick,
        confirmClick = confirmClick,
        cancelClick = cancelClick
    )
}
