/*
 * Opens the comment bottom sheet, then marks the first showing done on the view model.
 */
package com.obvovo.app.ui.page.userArticleListV2

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

class ShowSheetThenHideFirst(
    private val sheetState: ModalBottomSheetState,
    private val viewModel: UserArticleListV2ViewModel
) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        sheetState.show()
        // Runs only after show returns, so a cancelled show leaves the flag true.
        viewModel.isFirstShowComment = false
    }
}
