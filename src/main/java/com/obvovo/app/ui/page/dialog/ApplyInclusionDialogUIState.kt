/*
 * Holds the request text and submits it through the Api, clearing and hiding the dialog once the
 * call reports success.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel

class ApplyInclusionDialogUIState(initShow: Boolean = false) : DialogUIState(initShow) {
    val content: MutableState<String> = mutableStateOf("")

    fun onContentChange(text: String) {
        content.value = text
    }

    override fun cancel() {
        // Clearing before hiding makes the next opening start blank.
        content.value = ""
        super.cancel()
    }

    fun onConfirmClick() {
        val text = content.value
        // Empty input sends nothing and leaves the dialog open.
        if (text.isNotEmpty()) {
            Api.applyInclusion(text).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(model: BaseModel<Any>) {
                    super.onSuccess(model)
                    // The qualified this targets the dialog state's cancel rather than any member
                    // of the callback object.
                    this@ApplyInclusionDialogUIState.cancel()
                }
            })
        }
    }
}
