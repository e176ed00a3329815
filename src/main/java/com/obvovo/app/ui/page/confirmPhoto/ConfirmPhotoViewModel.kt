package com.obvovo.app.ui.page.confirmPhoto

import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.ui.base.BaseViewModel

class ConfirmPhotoViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    /**
     * Already percent-decoded by Navigation. Null if the "file" key is absent.
     */
    val photo = savedStateHandle.get<String>("file")
}
