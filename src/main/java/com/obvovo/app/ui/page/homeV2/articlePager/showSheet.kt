/*
 * Opens the modal bottom sheet and suspends until it is shown.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import androidx.compose.material.ModalBottomSheetState

/**
 * 显示模态底部表单的方法
 *
 * @param sheetState 需要展开的模态底部表单状态
 */
suspend fun showSheet(sheetState: ModalBottomSheetState) {
    sheetState.show()
}
