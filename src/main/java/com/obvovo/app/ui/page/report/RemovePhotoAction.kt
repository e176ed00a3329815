/*
 * Binds a remove callback to a fixed index as a no-argument action.
 */
package com.obvovo.app.ui.page.report

@Suppress("FunctionName")
internal fun RemovePhotoAction(
    removePhotoClick: (Int) -> Unit,
    index: Int
) = {
    removePhotoClick(index)
}
