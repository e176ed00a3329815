package com.obvovo.app.ui.page.confirmPhoto

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.ui.base.BaseViewModel

class ConfirmPhotoViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    /**
     * Percent-decoded once when the model is created. Null if the "file" key is absent.
     */
    val photo = savedStateHandle.get<String>("file")?.let { Uri.decode(it) }
}
