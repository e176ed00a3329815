/*
 * Manages a paged comment list for one content code, plus the draft text, as Compose state for a
 * dialog. show() picks the content and starts loadCommentList, which appends each returned page
 * and moves the lastId cursor forward. New comments go through addComment, whether they are typed
 * through onInputChange or returned by sendComment. Top-level comments go to the head of the list,
 * and replies go to a cached CommentReplyItemUIState for each parent comment. Likes change only
 * after the server call succeeds.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.ListModel

class CommentDialogUIState(
    show: Boolean = false,
    val clickInputComment: (
        contentCode: String?,
        content: String,
        inputSelector: InputSelector,
        currentComment: ArticleCommentInfoModel?
    ) -> Unit,
) {
    var isShown by mutableStateOf(show)
    var isLoading by mutableStateOf(true)
    var isLoadError by mutableStateOf(false)
    var isNoData by mutableStateOf(false)
    var isNoMoreData by mutableStateOf(false)
    val commentList = mutableStateListOf<ArticleCommentInfoModel>()
    var contentCode: String? = null
    private var commentId: Long? = null

    /**
     * Paging cursor sent with each list request. A value of 0 means the first page, and each
     * successful load replaces it with the response's lastId.
     */
    private var lastId: Long = 0

    var content by mutableStateOf("")

    val listState by mutableStateOf(LazyListState(0, 0))
    var scrollToItem: (Int) -> Unit = {}

    /**
     * Keyed by comment id and filled lazily by getReplyItemUIState. Nothing here removes entries,
     * so they outlive show calls, even for different content.
     */
    private val commentReplyItemUIStateMap = HashMap<Long, CommentReplyItemUIState>()

    var isFirst: Boolean = true

    fun show(contentCode: String, commentId: Long? = null) {
        isFirst = false
        // Reopening for the same content keeps commentId and the cursor, so the next page is
        // appended. For example, show("a") loads page one; a later cancel() and show("a") request
        // the page after the saved lastId.
        if (this.contentCode != contentCode) {
            isFirst = true
            this.contentCode = contentCode
            this.commentId = commentId
            lastId = 0
        }
        // Also clears when the content is unchanged but no load has moved the cursor yet, such as
        // after a failed first load.
        if (lastId == 0L) {
            commentList.clear()
        }
        loadCommentList()
        isShown = true
    }

    fun cancel() {
        isShown = false
    }

    fun contentChange(text: String) {
        content = text
    }


    /**
     * Reply target, set by showInputDialogForReply and cleared after a successful send.
     */
    private var currentComment: ArticleCommentInfoModel? = null

    fun onInputChange(text: String, comment: ArticleCommentInfoModel?) {
        content = text
        comment?.let {
            addComment(it)
        }
    }

    private fun addComment(it: ArticleCommentInfoModel) {
        isNoData = false
        if (it.isReply) {

            // A reply goes to its direct parent's item state, or else to its first-level parent's.
            // If getReplyItemUIState created neither, the reply is dropped.
            val targetItemUIState =
                commentReplyItemUIStateMap[it.pid] ?: commentReplyItemUIStateMap[it.levelOnePid]

            targetItemUIState?.let { state ->
                state.addComment(it)
            }
        } else {
            commentList.add(0, it)
            scrollToItem(0)
        }
    }

    fun getReplyItemUIState(comment: ArticleCommentInfoModel): CommentReplyItemUIState {
        val id = comment.id
        // contentCode!! throws if show() has never been called.
        if (!commentReplyItemUIStateMap.containsKey(id)) {
            commentReplyItemUIStateMap[id] =
                CommentReplyItemUIState(
                    contentCode!!,
                    comment
                )
        }
        return commentReplyItemUIStateMap[id]!!
    }

    fun showInputDialog(inputSelector: InputSelector) {
        // The reply target is passed only while draft text exists. An empty draft starts a new
        // top-level comment.
        clickInputComment(
            contentCode!!,
            content,
            inputSelector,
            if (content.isEmpty()) null else currentComment
        )
    }

    fun showInputDialogForReply(comment: ArticleCommentInfoModel) {
        currentComment = comment
        clickInputComment(
            contentCode!!,
            content,
            InputSelector.NONE,
            currentComment
        )
    }

    fun loadCommentList() {
        contentCode?.let {
            isLoading = true
            isLoadError = false
            isNoData = false
            isNoMoreData = false
            Api.getCommentList(it, lastId, commentId).enqueue(object :
                SimpleCallBack<ListModel<ArticleCommentInfoModel>>() {
                override fun onSuccess(model: BaseModel<ListModel<ArticleCommentInfoModel>>) {
                    commentList.addAll(model.data.list)
                    isLoading = false
                    isLoadError = false

                    // An empty page sets no-data if it was the first page (cursor still 0) and
                    // no-more-data otherwise. Non-empty pages leave both flags false, as reset
                    // before the request.
                    if (model.data.list.isEmpty()) {
                        if (lastId == 0L) {
                            isNoData = true
                            isNoMoreData = false
                        } else {
                            isNoData = false
                            isNoMoreData = true
                        }
                    }

                    // The cursor is replaced only after the check above, so that check still sees
                    // the cursor the request was made with.
                    lastId = model.data.lastId
                }

                // lastId is left unchanged, so calling loadCommentList again retries the same
                // page.
                override fun onError(error: String) {
                    super.onError(error)
                    isLoading = false
                    isLoadError = true
                    isNoData = false
                }
            })
        }
    }

    fun sendComment() {
        Api.addComment(
            contentCode,
            currentComment?.id,
            content
        ).enqueue(object :
            SimpleCallBack<ArticleCommentInfoModel>() {
            override fun onSuccess(model: BaseModel<ArticleCommentInfoModel>) {
                // A failed send keeps the draft and reply target for another try.
                super.onSuccess(model)
                content = ""
                currentComment = null
                addComment(model.data)
            }
        })
    }

    fun onLikeClick(index: Int) {
        // The entry is looked up again by id because the list may have shifted while the call was
        // in flight, for example by an insert at index 0 or a clear in show(). If the entry is
        // gone, the update is skipped.
        commentList[index].also { comment ->
            if (comment.isLike) {
                Api.cancelLikeComment(comment.id.toString()).enqueue(object :
                    SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        val current = commentList.indexOfFirst { it.id == comment.id }
                        if (current >= 0) commentList[current] = comment.copy(
                            isLike = false,
                            likesNum = comment.likesNum - 1
                        )
                    }
                })
            } else {
                Api.likeComment(comment.id.toString()).enqueue(object :
                    SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        val current = commentList.indexOfFirst { it.id == comment.id }
                        if (current >= 0) commentList[current] = comment.copy(
                            isLike = true,
                            likesNum = comment.likesNum + 1
                        )
                    }
                })
            }
        }

    }
}
