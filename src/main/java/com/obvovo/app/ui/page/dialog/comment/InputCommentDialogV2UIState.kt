package com.obvovo.app.ui.page.dialog.comment

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import com.obvovo.app.extend.addText
import com.obvovo.app.extend.deleteText
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.ui.page.dialog.DialogUIState
import com.obvovo.app.ui.page.dialog.InputSelector

/**
 * State of the comment input sheet: the draft, the hint, the open input panel and the reply
 * target. The draft and target outlive cancel(), so closing and reopening keeps an unsent reply;
 * clear() drops them after a send or when the article changes. onTextChanged gets the draft text
 * after every edit.
 */
class InputCommentDialogV2UIState(
    private val onTextChanged: (String) -> Unit = {}
) : DialogUIState() {

    private val _hintText = mutableStateOf(DEFAULT_HINT)
    val hintText: State<String> = _hintText

    val content: MutableState<TextFieldValue> = mutableStateOf(TextFieldValue())

    private val _currentInputSelector = mutableStateOf(InputSelector.NONE)
    val currentInputSelector: State<InputSelector> = _currentInputSelector

    val currentInputText: String
        get() = content.value.text

    /**
     * Id of the comment being answered; null sends a top-level comment on the article.
     */
    var replyCommentId: Long? = null
        private set

    /**
     * The top-level comment the reply belongs to, whose reply list gets the new comment.
     */
    var replyParentComment: ArticleCommentInfoModel? = null
        private set

    /**
     * Opens with the keyboard, keeping the reply target and draft.
     */
    override fun show() {
        showInput()
    }

    fun showInput(selector: InputSelector = InputSelector.NONE) {
        _currentInputSelector.value = selector
        super.show()
    }

    /**
     * Opens as a comment on the article itself.
     */
    fun showReplyArticle(selector: InputSelector = InputSelector.NONE) {
        setReplyTarget(null, null)
        _hintText.value = DEFAULT_HINT
        showInput(selector)
    }

    /**
     * Opens as a reply to comment, or to parent itself when comment is null. parent is the
     * top-level comment of the thread.
     */
    fun showReplyComment(parent: ArticleCommentInfoModel, comment: ArticleCommentInfoModel?) {
        val target = comment ?: parent
        setReplyTarget(parent, target.id)
        _hintText.value = "回复 @${target.nickname}："
        showInput()
    }

    /**
     * A draft written for another target is dropped when the target changes.
     */
    private fun setReplyTarget(parent: ArticleCommentInfoModel?, commentId: Long?) {
        if (commentId != replyCommentId) {
            content.value = TextFieldValue()
            onTextChanged(content.value.text)
        }
        replyParentComment = parent
        replyCommentId = commentId
    }

    fun changeInputSelector(selector: InputSelector) {
        _currentInputSelector.value = selector
    }

    fun onInputTextChange(value: TextFieldValue) {
        content.value = value
        onTextChanged(value.text)
    }

    fun onInputTextAdd(text: String) {
        onInputTextChange(content.value.addText(text))
    }

    fun onInputTextDelWord() {
        onInputTextChange(content.value.deleteText())
    }

    /**
     * Empties the draft and resets the target to the article; visibility is left as it is.
     */
    fun clear() {
        content.value = TextFieldValue()
        replyCommentId = null
        replyParentComment = null
        _hintText.value = DEFAULT_HINT
        _currentInputSelector.value = InputSelector.NONE
        onTextChanged("")
    }

    private companion object {
        const val DEFAULT_HINT = "说点什么…"
    }
}
