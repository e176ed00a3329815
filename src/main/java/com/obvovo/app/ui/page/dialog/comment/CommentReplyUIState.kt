/*
 * Keeps one comment's replies as Compose snapshot state and decides, on each expand request,
 * whether to reveal replies already fetched or to request another page. Fetched replies collect in
 * replyItems, while showReplyCount sets how many of them the UI shows from the front. lastId is
 * the paging cursor: each response replaces it, and the next request sends it back. The network
 * callback sets the loading, expanded and more-data flags once a page arrives.
 */
package com.obvovo.app.ui.page.dialog.comment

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

import kotlin.math.min

class CommentReplyUIState(
    private val contentCode: String,
    private val comment: ArticleCommentInfoModel,
) {
    /**
     * Starts at zero and is not reset by expandLess, so expanding again reuses the cached replies
     * and continues from the last page.
     */
    private var lastId = 0L
    private val replyItems: SnapshotStateList<ArticleCommentInfoModel> = mutableStateListOf()

    private var isLoading: MutableState<Boolean> = mutableStateOf(false)
    private var isExpanded: MutableState<Boolean> = mutableStateOf(false)
    private var hasMoreData: MutableState<Boolean> = mutableStateOf(true)
    private var showReplyCount: MutableIntState = mutableIntStateOf(0)

    fun getReplyItems(): SnapshotStateList<ArticleCommentInfoModel> {
        return replyItems
    }

    fun isLoading(): MutableState<Boolean> {
        return isLoading
    }

    /**
     * Replaces the state holder itself rather than its value, so a reader holding the previous
     * holder keeps reading that one.
     */
    fun setLoading(isLoading: MutableState<Boolean>) {
        this.isLoading = isLoading
    }

    fun isExpanded(): MutableState<Boolean> {
        return isExpanded
    }

    fun setExpanded(isExpanded: MutableState<Boolean>) {
        this.isExpanded = isExpanded
    }

    fun getHasMoreData(): MutableState<Boolean> {
        return hasMoreData
    }

    fun setHasMoreData(hasMoreData: MutableState<Boolean>) {
        this.hasMoreData = hasMoreData
    }

    fun getShowReplyCount(): MutableIntState {
        return showReplyCount
    }

    fun setShowReplyCount(showReplyCount: MutableIntState) {
        this.showReplyCount = showReplyCount
    }

    /**
     * With five cached replies this shows min(5, 3) = 3 without a request; with none cached it
     * asks for a page of three.
     */
    fun expand() {
        if (replyItems.isEmpty()) {
            getCommentFromNet(3)
        } else {
            isLoading.value = false
            isExpanded.value = true
            hasMoreData.value = true
            showReplyCount.intValue = min(replyItems.size,3)
        }
    }

    /**
     * With 25 cached and 10 shown, this shows min(25, 20) = 20; only once every cached reply is
     * shown does it ask for ten more after lastId.
     */
    fun expandMore() {
        if (replyItems.size > showReplyCount.intValue) {
            isLoading.value = false
            isExpanded.value = true
            hasMoreData.value = true
            showReplyCount.intValue = min(replyItems.size,showReplyCount.intValue + 10)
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
            override fun onSuccess(listBaseModel: BaseModel<ListModel<ArticleCommentInfoModel>>) {
                lastId = listBaseModel.data.lastId
                var list = listBaseModel.data.list
                // subtract drops replies that equal ones the comment already carries and returns
                // them in list order.
                if (comment.replyList == null || comment.replyList.isEmpty()) {
                    getReplyItems().addAll(list)
                } else {
                    // skip replies the comment already carries
                    getReplyItems().addAll(list.subtract(comment.replyList))
                }
                isLoading().value = false
                isExpanded().value = true
                // A page shorter than the requested size ends paging.
                getHasMoreData().value = list.size == size
                // For example, with 3 shown, a size of 10 and 8 new replies added to 3 cached, the
                // count becomes min(11, 13) = 11.
                getShowReplyCount().intValue = min(getReplyItems().size, getShowReplyCount().intValue + size)
            }

            override fun onError(error: String) {
                super.onError(error)
                isLoading.value = false
            }
        })
    }

    fun expandLess() {
        showReplyCount.intValue = 0
        hasMoreData.value = true
        isExpanded.value = false
        isLoading.value = false
    }

    /**
     * Expects a reply with a matching id; with none, indexOfFirst gives -1 and the assignment
     * throws.
     */
    fun onLike(comment: ArticleCommentInfoModel) {
        val index = replyItems.indexOfFirst { it.id == comment.id }
        replyItems[index] = comment
    }

    /**
     * The new reply goes in front, and the count rises by one so it falls inside the shown prefix.
     */
    fun onReply(comment: ArticleCommentInfoModel) {
        replyItems.add(
            0,
            comment
        )
        showReplyCount.intValue += 1
    }
}
