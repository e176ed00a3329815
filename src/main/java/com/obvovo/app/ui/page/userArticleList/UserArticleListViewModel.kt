/*
 * Backs a pager of user posts that arrive as JSON in the route arguments and are copied into a
 * snapshot list the UI observes. Each action (like, share, delete) sends an Api request, and on
 * success it replaces or removes the matching item by contentCode. The comment dialog and the
 * input-comment dialog call into each other: a tap in the first opens the second, and closing the
 * second hands the draft back. Sharing takes two calls: toWechatFriends or toWechatMoments records
 * the article and passes the image to WXFactory, and the matching onShareTo call later reports
 * that recorded article.
 */
package com.obvovo.app.ui.page.userArticleList

import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.CommentDialogUIState
import com.obvovo.app.ui.page.dialog.InputCommentDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.page.dialog.ShareDialogUIState
import com.obvovo.app.ui.page.userArticleListV2.UserArticleListTypeToken
import com.obvovo.app.utils.WXFactory
import com.google.gson.Gson

/**
 * 用户动态列表. The list, the starting index and the "type" flag (opened from a user center) come
 * from the route arguments "data", "index" and "type".
 */
class UserArticleListViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel() {
    // A parse failure or a missing "data" argument leaves the list empty.
    private val data = savedStateHandle.get<String>("data")?.let {
        try {
            // The type token supplies the full List<UserArticleModel> type, which Gson cannot
            // recover from an erased class literal.
            Gson().fromJson<List<UserArticleModel>>(it, UserArticleListTypeToken().type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    //初始页
    val index = savedStateHandle.get<Int>("index") ?: 0

    //是否来自个人中心
    val fromUserCenter = savedStateHandle.getStateFlow("type", true)

    //动态列表
    val articleList = mutableStateListOf<UserArticleModel>().apply {
        // The list is filled once, at construction. After that only updateArticle and
        // deleteArticle change it, and because it is snapshot state, every change recomposes
        // whatever reads it.
        addAll(data ?: emptyList())
    }

    //loading弹框UI状态
    val loadingUIState = LoadingDialogUIState(onDismiss = {})

    //评论弹框UI状态
    val commentDialogUIState: CommentDialogUIState = CommentDialogUIState(
        clickInputComment = { code, hint, inputSelector, replyParams ->
            inputCommentDialogUIState.show(code.orEmpty(), hint, inputSelector, replyParams)
        }
    )

    //输入评论弹框UI状态: the draft goes back to the comment dialog when the input closes
    val inputCommentDialogUIState: InputCommentDialogUIState = InputCommentDialogUIState(
        onDismiss = { text, replyParams ->
            commentDialogUIState.onInputChange(text, replyParams)
        }
    )

    //分享弹框UI状态
    val shareDialogUIState = ShareDialogUIState()

    // The article being shared, kept for the completion broadcast, which carries nothing.
    private var currentShareArticle: UserArticleModel? = null

    /**
     * 动态点赞. The like state and count change only after the server confirms.
     */
    fun onLikeClick(index: Int) {
        // index is a position in the list as it is now, so an index outside the list throws here.
        val articleModel = articleList[index]
        // The request is chosen from the current isLike: a liked post sends the cancel request,
        // and any other post sends the like request.
        if (articleModel.isLike) {
            Api.cancelLikeArticle(articleModel.contentCode)
                .enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        // The copy is built from the model captured at click time, so a count of 5
                        // becomes 4. updateArticle then writes it over whichever item currently
                        // has that contentCode.
                        updateArticle(articleModel.copy(isLike = false, likes = articleModel.likes - 1))
                    }
                })
        } else {
            Api.likeArticle(articleModel.contentCode)
                .enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        updateArticle(articleModel.copy(isLike = true, likes = articleModel.likes + 1))
                    }
                })
        }
    }

    /**
     * 评论点击. A commentId opens the comments at that comment.
     */
    fun onCommentClick(contentCode: String, commentId: Long?) {
        commentDialogUIState.show(contentCode, commentId)
    }

    /**
     * 分享点击
     */
    fun onShareClick(itemIndex: Int, pictureIndex: Int) {
        shareDialogUIState.show(articleList[itemIndex], pictureIndex)
    }

    /**
     * 分享到微信好友
     */
    fun toWechatFriends(articleModel: UserArticleModel, image: Bitmap) {
        // The article is stored before the image goes out so that the completion callback, which
        // receives no arguments, knows which post to report. A later share overwrites it.
        currentShareArticle = articleModel
        WXFactory.shareImageToFriends(image, articleModel.description)
    }

    /**
     * 微信好友分享完成后回调
     */
    fun onShareToWechatFriends() {
        // If no share has started, currentShareArticle is null and nothing is sent.
        currentShareArticle?.let { article ->
            Api.shareArticleForWechatFriends(article.contentCode)
                .enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        super.onSuccess(model)
                        // The share count only goes up after the server accepts the report, for
                        // example from 3 to 4, and it is based on the article recorded when the
                        // share began.
                        updateArticle(article.copy(shares = article.shares + 1))
                    }
                })
        }
    }

    /**
     * 分享到微信朋友圈
     */
    fun toWechatMoments(articleModel: UserArticleModel, bitmap: Bitmap) {
        currentShareArticle = articleModel
        // Sets the same recorded article as toWechatFriends, so the moments callback reports this
        // post.
        WXFactory.shareImageToMoments(bitmap, articleModel.description)
    }

    /**
     * 微信朋友圈分享完成后回调
     */
    fun onShareToWechatMoments() {
        currentShareArticle?.let { article ->
            Api.shareArticleForWechatMoments(article.contentCode)
                .enqueue(object : SimpleCallBack<Any>() {
                    override fun onSuccess(model: BaseModel<Any>) {
                        super.onSuccess(model)
                        updateArticle(article.copy(shares = article.shares + 1))
                    }
                })
        }
    }

    /**
     * 删除动态
     */
    fun deleteArticle(articleModel: UserArticleModel) {
        // The loading dialog stays up for the whole request and is closed on both the success path
        // and the error path.
        loadingUIState.show()
        Api.deleteArticle(articleModel.contentCode).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                super.onSuccess(model)
                loadingUIState.cancel()
                shareDialogUIState.cancel()
                // The item is found again by contentCode rather than by position. If the article
                // is already gone, the lookup gives -1 and the list is left alone.
                articleList.indexOfFirst { it.contentCode == articleModel.contentCode }
                    .takeIf { it != -1 }?.let { articleList.removeAt(it) }
            }

            // On failure only the loading dialog closes. The list and the share dialog stay as
            // they were.
            override fun onError(error: String) {
                super.onError(error)
                loadingUIState.cancel()
            }
        })
    }

    // The article is found by contentCode, since the list may have changed while a request ran.
    private fun updateArticle(articleModel: UserArticleModel) {
        // A result of -1 means no match, and the update is dropped, for example when the article
        // was deleted while a like request was running.
        articleList.indexOfFirst { it.contentCode == articleModel.contentCode }
            .takeIf { it >= 0 }?.let { articleList[it] = articleModel }
    }
}
