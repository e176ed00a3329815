/*
 * Keeps the comment input dialog's state as Compose state. show fills the text, hint, input
 * selector and reply target. sendComment posts the text through Api, and on success clears the
 * field and calls cancel with the returned comment. cancel passes the current text and that
 * comment to onDismiss, then hides the dialog.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel

class InputCommentDialogUIState(
    show: Boolean = false,
    private val onDismiss: (content: String, comment: ArticleCommentInfoModel?) -> Unit
) {
    private var comment: ArticleCommentInfoModel? = null
    private var contentCode: String? = null
    var isShown by mutableStateOf(show)
    var content = mutableStateOf(TextFieldValue())
    val hintText = mutableStateOf("")
    var currentInputSelector = mutableStateOf(InputSelector.NONE)
    fun show(
        contentCode: String,
        text: String,
        inputSelector: InputSelector,
        comment: ArticleCommentInfoModel?
    ) {
        this.contentCode = contentCode
        // Puts the cursor after the last character; for example, text "hi" gives a selection at 2.
        content.value = TextFieldValue(text, TextRange(text.length))
        this.comment = comment
        // A reply target gives a hint naming its nickname; null gives the generic prompt.
        hintText.value = comment?.run {
            "回复 @${nickname}："
        } ?: "说点什么…"
        currentInputSelector.value = inputSelector
        isShown = true
    }

    fun cancel(comment: ArticleCommentInfoModel?) {
        onDismiss(content.value.text, comment)
        isShown = false
    }

    fun sendComment() {
        Api.addComment(contentCode, comment?.id, content.value.text)
            .enqueue(object : SimpleCallBack<ArticleCommentInfoModel>() {
                override fun onSuccess(model: BaseModel<ArticleCommentInfoModel>) {
                    super.onSuccess(model)
                    // Cleared before cancel, so onDismiss receives an empty string after a
                    // successful send.
                    content.value = TextFieldValue()
                    cancel(model.data)
                }
            })
    }
}
