/*
 * Keeps the Compose state for one comment's reply thread: the loaded replies plus loading,
 * expanded and has-more flags. getReplyData either re-expands replies already loaded or requests
 * the next page with the cursor from the last response, updating the list and flags in the
 * request's callback. addComment puts a new reply first, and onLikeClick changes a reply's like on
 * the server, then swaps in an updated copy.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf

import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.ListModel

class CommentReplyItemUIState(private val contentCode: String, private val comment: ArticleCommentInfoModel) {
    /**
     * Cursor sent with each page request; it starts at 0 and is replaced by each response's
     * lastId.
     */
    private var lastId = 0L
    val replyItems = mutableStateListOf<ArticleCommentInfoModel>()
    var isLoading = mutableStateOf(false)
    var isExpand = mutableStateOf(false)
    var isMore = mutableStateOf(true)

    fun getReplyData() {
        // A collapsed thread that already has replies is only re-expanded, with no request; an
        // empty or expanded thread fetches the next page.
        if (replyItems.isNotEmpty() && !isExpand.value) {
            isExpand.value = true
        } else {
            isLoading.value = true
            Api.getCommentReplyList(contentCode, comment.id.toString(), lastId).enqueue(object : SimpleCallBack<ListModel<ArticleCommentInfoModel>>() {
                override fun onSuccess(model: BaseModel<ListModel<ArticleCommentInfoModel>>) {
                    isLoading.value = false
                    lastId = model.data.lastId
                    // Counted before the new page is added, so with replyNum 25 and 10 items
                    // loaded, 25 > 20 gives true.
                    isMore.value = comment.replyNum > replyItems.size + 10
                    // Leave out replies the comment already carries
                    if (!comment.replyList.isNullOrEmpty()) {
                        // subtract yields a set, so matching uses equals and duplicates within the
                        // page collapse too.
                        replyItems.addAll(model.data.list.subtract(comment.replyList))
                    } else {
                        replyItems.addAll(model.data.list)
                    }
                    isExpand.value = true
                }
            })
        }
    }

    fun addComment(comment: ArticleCommentInfoModel) {
        replyItems.add(0, comment)
        isExpand.value = true
    }

    fun onLikeClick(index: Int) {
        val comment = replyItems[index]
        if (comment.isLike) {
            Api.cancelLikeComment(comment.id.toString()).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(model: BaseModel<Any>) {
                    // Setting a copy at the index replaces the element, which lets the state list
                    // notice the change.
                    replyItems[index] = comment.copy(isLike = false, likesNum = comment.likesNum - 1)
                }

            })
        } else {
            Api.likeComment(comment.id.toString()).enqueue(object : SimpleCallBack<Any>() {
                override fun onSuccess(model: BaseModel<Any>) {
                    replyItems[index] = comment.copy(isLike = true, likesNum = comment.likesNum + 1)
                }
            })
        }
    }
}
