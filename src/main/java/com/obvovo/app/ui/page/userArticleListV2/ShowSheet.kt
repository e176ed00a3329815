/*
 * Coroutine block that opens the modal bottom sheet, suspending while it animates open.
 */
package com.obvovo.app.ui.page.userArticleListV2

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

class ShowSheet(
    private val sheetState: ModalBottomSheetState
) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        sheetState.show()
    }
}
