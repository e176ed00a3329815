/*
 * Holds the state of an article's comment dialog. It pages comments from the server and overlays
 * local edits (updates, removals, new items) on the cached pages, so the list changes without a
 * reload. Pending edits sit in a StateFlow list that is combined with the cached paging flow, and
 * every emission reapplies all of them in list order. The like and send actions call the API and,
 * on success, add edits to that list or pass them to per-comment reply states. Calling
 * onReplyClick before onSendComment makes the send a reply; otherwise it posts a top-level
 * comment.
 */
package com.obvovo.app.ui.page.dialog.comment

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.insertHeaderItem
import androidx.paging.map

import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UpdatePagerItemModel
import com.obvovo.app.model.withUpdate
import com.obvovo.app.model.UpdateType
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.compose.CommentReplyUIState
import com.obvovo.app.ui.page.dialog.DialogUIState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

class CommentDialogV2UIState(
    articleModel: UserArticleModel,
    scope: CoroutineScope
) : DialogUIState() {

    /**
     * Read by the paging source on every load, so updateArticleModel changes the content code used
     * by later page loads.
     */
    internal var articleModel = articleModel

    /**
     * The comment being replied to; its id is sent as the parent id by onSendComment. A null value
     * means a top-level comment.
     */
    private var currentComment: ArticleCommentInfoModel? = null
    /**
     * The top-level comment whose replyNum is raised after a successful reply.
     */
    private var parentComment: ArticleCommentInfoModel? = null

    /**
     * Pending local edits. The pager combine step replays them over the cached server pages.
     */
    private val updatePagerItemList =
        MutableStateFlow<List<UpdatePagerItemModel<ArticleCommentInfoModel>>>(ArrayList())

    /**
     * Keys are comment ids: a null key loads the first page, and each next key is the lastId of
     * the previous page.
     */
    val pager: Flow<PagingData<ArticleCommentInfoModel>> = Pager(PagingConfig(pageSize = 20, initialLoadSize = 20), null, pagingSourceFactory = {
        object : PagingSource<Long, ArticleCommentInfoModel>() {

            override suspend fun load(params: LoadParams<Long>): LoadResult<Long, ArticleCommentInfoModel> {
                try {
                    val key = params.key
                    val response =
                        Api.getCommentListSync(this@CommentDialogV2UIState.articleModel.contentCode, key, params.loadSize)
                    return if (response.isSuccessful) {
                        if (response.body()?.isSuccess() == true) {
                            response.body()!!.data.let {
                                val nextKey =
                                    if (it.list.isNotEmpty() && (key == null || it.lastId != key)) {
                                        it.lastId
                                    } else {
                                        null
                                    }
                                LoadResult.Page(
                                    data = it.list,
                                    prevKey = null,
                                    nextKey = nextKey
                                )
                            }
                        } else {
                            // The server answered, but its body reports failure. The body's
                            // message is used when present.
                            LoadResult.Error(throwable = Exception(response.body()?.message ?: "网络错误"))
                        }
                    } else {
                        LoadResult.Error(throwable = Exception("网络错误"))
                    }
                } catch (e: Exception) {
                    // Any thrown exception becomes LoadResult.Error, so Paging shows an error
                    // state instead of the coroutine failing.
                    e.printStackTrace()
                    return LoadResult.Error(throwable = e)
                }
            }

            override fun getRefreshKey(state: PagingState<Long, ArticleCommentInfoModel>): Long? {
                // Refresh always restarts from the first page, because a null key is what load
                // treats as the start.
                return null
            }
        }
    }).flow.cachedIn(scope).combine(updatePagerItemList) { data: PagingData<ArticleCommentInfoModel>, updates ->
        //更新数据
        var pager = data
        // The upstream pages are cached first, so a change to the edit list re-runs only this
        // transform and not a network load. Edits apply in list order.
        updates.forEach { pattern ->
            pager = when (pattern.updateType) {
                UpdateType.UPDATE -> {
                    //更新操作
                    pager.map {
                        // Matching is by id only, so the pending item fully replaces the loaded
                        // one.
                        if (it.id == pattern.item.id) pattern.item else it
                    }
                }

                UpdateType.REMOVE -> {
                    //删除
                    pager.filter {
                        it.id != pattern.item.id
                    }
                }

                UpdateType.ADD -> {
                    // Each ADD is put above everything before it. With [ADD c1, ADD c2], c2 ends
                    // up above c1.
                    pager.insertHeaderItem(item = pattern.item)
                }

                UpdateType.INSERT_BEFORE -> {
                    pager
                }
            }
        }

        pager
    }.cachedIn(scope)

    private val _inputText = MutableStateFlow<String?>(null)
    val inputText: StateFlow<String?> = _inputText.asStateFlow()

    /**
     * Receives the text from the input dialog and publishes it through inputText.
     */
    val inputCommentDialogV2UIState = InputCommentDialogV2UIState { text ->
        _inputText.update { text }
    }

    /**
     * Keeps one reply state per comment id, so replies and likes applied to it persist between
     * calls.
     */
    private val replyUIStateMap = HashMap<Long, CommentReplyUIState>()

    /**
     * Stays null until a top-level comment or reply is sent successfully, then holds the article
     * with its updated comment count.
     */
    private val _updateArticleState = MutableStateFlow<UserArticleModel?>(null)
    val updateArticleState = _updateArticleState.asStateFlow()

    fun updateArticleModel(model: UserArticleModel) {
        this.articleModel = model
    }

    /**
     * After this, the pager emits the cached pages with no local edits applied.
     */
    fun clearPagerUpdateList() {
        updatePagerItemList.update {
            ArrayList()
        }
    }

    /**
     * At most one pending edit is kept per comment id. A newer edit for the same id replaces the
     * older one and moves to the end of the list, except that a pending ADD keeps its type and
     * position and only takes the newer item.
     */
    fun updateItem(commentInfoModel: ArticleCommentInfoModel) {
        updatePagerItemList.update { it.withUpdate(commentInfoModel) { item -> item.id == commentInfoModel.id } }
    }

    /**
     * Any pending edit for this id is dropped first. A pending ADD followed by a remove therefore
     * leaves only [REMOVE], which also hides the item if it is in the server pages.
     */
    fun removeItem(commentInfoModel: ArticleCommentInfoModel) {
        updatePagerItemList.update {
            it.filter { item -> item.item.id != commentInfoModel.id }
                .toMutableList()
                .apply {
                    add(
                        UpdatePagerItemModel(
                            updateType = UpdateType.REMOVE,
                            item = commentInfoModel
                        )
                    )
                }
        }
    }

    /**
     * Replaces any pending edit for this id with a single ADD at the end of the list, so the item
     * shows once, at the top.
     */
    fun insertItem(commentInfoModel: ArticleCommentInfoModel) {
        updatePagerItemList.update {
            it.filter { item -> item.item.id != commentInfoModel.id }
                .toMutableList()
                .apply {
                    add(
                        UpdatePagerItemModel(
                            updateType = UpdateType.ADD,
                            item = commentInfoModel
                        )
                    )
                }
        }
    }

    fun getCommentReplyUIState(comment: ArticleCommentInfoModel): CommentReplyUIState {
        if (!replyUIStateMap.containsKey(comment.id)) {
            // Created lazily with the content code current at first use.
            replyUIStateMap[comment.id] = CommentReplyUIState(articleModel.contentCode, comment)
        }
        return replyUIStateMap[comment.id]!!
    }

    fun onLikeClick(comment: ArticleCommentInfoModel, childComment: ArticleCommentInfoModel?) {
        // A child comment, when given, is the one liked; otherwise the top-level comment.
        val target = childComment ?: comment

        // Toggles from the current flag. For example, isLike false and likesNum 3 calls
        // likeComment, and on success gives isLike true and likesNum 4.
        val isLike = !target.isLike
        val call = if (isLike) Api.likeComment(target.id.toString()) else Api.cancelLikeComment(target.id.toString())
        call.enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                val update = if (isLike) {
                    target.copy(isLike = true, likesNum = target.likesNum + 1)
                } else {
                    target.copy(isLike = false, likesNum = target.likesNum - 1)
                }
                // A top-level comment changes through the pager overlay. A child comment changes
                // through its parent's reply state.
                if (childComment == null) {
                    updateItem(update)
                } else {
                    getCommentReplyUIState(comment = comment).onLike(update)
                }
            }
        })
    }

    fun onSendComment() {
        // A null input counts as empty, and nothing is sent.
        val comment = _inputText.value ?: ""
        if (comment.isNotEmpty()) {
            Api.addComment(articleModel.contentCode, currentComment?.id, comment)
                .enqueue(object : SimpleCallBack<ArticleCommentInfoModel>() {
                    override fun onSuccess(model: BaseModel<ArticleCommentInfoModel>) {
                        super.onSuccess(model)

                        //清除输入框
                        _inputText.update { "" }

                        //更新输入框状态
                        inputCommentDialogV2UIState.cancel()

                        // With no reply target, the new comment goes to the top of the list.
                        if (currentComment == null) {
                            //新增回复
                            insertItem(model.data)

                            //更新评论数
                            articleModel = _updateArticleState.updateAndGet {
                                // Built from articleModel, not from the flow's old value. The
                                // result is also stored back into articleModel, so counts go 10,
                                // 11, 12 over successive sends.
                                articleModel.copy(comments = articleModel.comments + 1)
                            }!!
                        } else {
                            // The new reply goes to the reply state keyed by the id of the comment
                            // being replied to, which may be a child comment.
                            if (currentComment?.level == 1) {
                                //如果当前回复的是一级评论添加二级评论
                                getCommentReplyUIState(comment = currentComment!!).onReply(model.data)
                            } else {
                                //如果当前的回复不是一级评论创建二级评论
                                getCommentReplyUIState(comment = currentComment!!).onReply(model.data)
                            }

                            // Uses the copy of the comment saved in onReplyClick, so its replyNum
                            // goes up by one from that copy.
                            parentComment?.let {
                                //更新一级评论
                                updateItem(it.copy(replyNum = it.replyNum + 1))
                            }

                            //更新评论数
                            articleModel = _updateArticleState.updateAndGet {
                                articleModel.copy(comments = articleModel.comments + 1)
                            }!!
                        }


                        // Reset so the next send is a top-level comment unless onReplyClick is
                        // called again.
                        currentComment = null
                        parentComment = null
                    }
                })
        }
    }

    fun onEmojiClick() {

    }

    fun onReplyClick(comment: ArticleCommentInfoModel, childComment: ArticleCommentInfoModel?) {
        // Always the top-level comment, even when replying to one of its children.
        this.parentComment = comment
        if (childComment != null) {
            this.currentComment = childComment
        } else {
            this.currentComment = comment
        }
    }

    fun onInputClick() {

    }
}
