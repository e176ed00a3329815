/*
 * Reads the "url" navigation argument from saved state as a StateFlow, which falls back to an
 * empty string when the argument is absent.
 */
package com.obvovo.app.ui.page.photoView

import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.ui.base.BaseViewModel
import kotlinx.coroutines.flow.StateFlow

class PhotoViewViewModel(
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    val url: StateFlow<String> = savedStateHandle.getStateFlow("url", "")
}
