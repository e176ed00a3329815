/*
 * Manages the reply list under one comment as Compose state the UI observes. Replies embedded in
 * the parent comment seed the list. Expand and expand-more reveal cached replies first and fetch
 * pages from the API only when the cache runs out. Each page request carries a cursor returned by
 * the previous page. The visible count, loading, expanded and more-data flags are recomputed after
 * each step against the parent's total reply number.
 */
package com.obvovo.app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.ListModel

import kotlin.math.max
import kotlin.math.min

class CommentReplyUIState(private val contentCode: String, private var comment: ArticleCommentInfoModel) {

    /**
     * Paging cursor: starts at 0 for the first request and is replaced by the lastId of each
     * successful page.
     */
    private var lastId: Long = 0

    val replyItems: SnapshotStateList<ArticleCommentInfoModel> = mutableStateListOf<ArticleCommentInfoModel>().apply {
        comment.replyList?.let {
            this.addAll(it)
        }
    }
    var isLoading: MutableState<Boolean> = mutableStateOf(false)
    var isExpanded: MutableState<Boolean> = mutableStateOf(replyItems.isNotEmpty())
    /**
     * More data exists while fewer replies are held than the parent's reported total.
     */
    var hasMoreData: MutableState<Boolean> = mutableStateOf(replyItems.size < comment.replyNum)
    var showReplyCount: MutableIntState = mutableIntStateOf(replyItems.size)

    fun expand() {
        if (replyItems.isEmpty()) {
            getCommentFromNet(3)
        } else {
            isLoading.value = false
            isExpanded.value = true
            // With 5 cached replies and replyNum 8, this shows 3 and leaves hasMoreData true.
            showReplyCount.intValue = min(replyItems.size, 3)
            hasMoreData.value = showReplyCount.intValue < comment.replyNum
        }
    }

    fun expandMore() {
        // Reveals up to 10 more cached replies, for example from 3 to min(5, 13) = 5; once all
        // cached ones are shown, it fetches 10 from the network.
        if (replyItems.size > showReplyCount.intValue) {
            isLoading.value = false
            isExpanded.value = true
            showReplyCount.intValue = min(replyItems.size, showReplyCount.intValue + 10)
            hasMoreData.value = showReplyCount.intValue < comment.replyNum
        } else {
            getCommentFromNet(10)
        }
    }

    private fun getCommentFromNet(size: Int) {
        isLoading.value = true
        Api.getCommentReplyList(
            contentCode,
            comment.id.toString(),
            lastId,
            size
        ).enqueue(object : SimpleCallBack<ListModel<ArticleCommentInfoModel>>() {

            override fun onSuccess(model: BaseModel<ListModel<ArticleCommentInfoModel>>) {
                lastId = model.data.lastId
                val list = model.data.list
                // The set difference compares reply models by equality and keeps the page's order.
                if (comment.replyList.isNullOrEmpty()) {
                    replyItems.addAll(list)
                } else {
                    // skip replies that came embedded with the parent comment
                    replyItems.addAll(
                        list.subtract(comment.replyList!!.toSet())
                    )
                }
                isLoading.value = false
                isExpanded.value = true
                // The count grows by the requested size, capped by what is held: showing 3 with 13
                // held after a page of 10 gives min(13, 13) = 13.
                showReplyCount.intValue = min(replyItems.size, showReplyCount.intValue + size)
                hasMoreData.value = showReplyCount.intValue < comment.replyNum
            }

            override fun onError(error: String) {
                super.onError(error)
                // Only the loading flag is reset, so the expanded state and the visible count stay
                // as they were.
                isLoading.value = false
            }
        })
    }

    fun expandLess() {
        // Collapsing keeps replyItems and lastId, so a later expand reuses the cached replies.
        showReplyCount.intValue = 0
        hasMoreData.value = true
        isExpanded.value = false
        isLoading.value = false
    }

    fun onLike(likeComment: ArticleCommentInfoModel) {
        // The reply must already be in the list: with no matching id, indexOfFirst returns -1 and
        // the assignment throws.
        replyItems[replyItems.indexOfFirst { it.id == likeComment.id }] = likeComment
    }

    fun onTranslate(comment: ArticleCommentInfoModel) {
        replyItems[replyItems.indexOfFirst { it.id == comment.id }] = comment
    }

    fun onReply(comment: ArticleCommentInfoModel) {
        // New replies go to the top, and the count rises by one so the new reply is visible.
        replyItems.add(0, comment)
        showReplyCount.intValue += 1
        isExpanded.value = true
    }

    fun updateParentComment(parentComment: ArticleCommentInfoModel) {
        // Only future replyNum checks and duplicate filtering use the new parent; replyItems are
        // not rebuilt.
        this.comment = parentComment
    }

    fun onRemoveComment(comment: ArticleCommentInfoModel) {
        val replyComment = replyItems.indexOfFirst { it.id == comment.id }
        replyItems.removeAt(replyComment)
        // The max keeps the visible count from dropping below zero.
        showReplyCount.intValue = max(0, showReplyCount.intValue - 1)
    }
}
