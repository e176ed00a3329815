/*
 * Reads the screen type from the saved "type" argument, falling back to "TakePhotoTypeTake", and
 * owns the confirm-dialog state used by the route.
 */
package com.obvovo.app.ui.page.takePhoto

import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.ConfirmInfoDialogUIState

class TakePhotoViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    val type = savedStateHandle.get<String>("type") ?: "TakePhotoTypeTake"
    val confirmInfoDialogUIState = ConfirmInfoDialogUIState()
}
