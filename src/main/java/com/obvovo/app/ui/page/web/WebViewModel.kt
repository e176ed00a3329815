package com.obvovo.app.ui.page.web

import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.ui.base.BaseViewModel

class WebViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    /**
     * The "url" argument, already percent-decoded by Navigation. It is null when the argument is absent.
     */
    val url = savedStateHandle.get<String>("url")
}
