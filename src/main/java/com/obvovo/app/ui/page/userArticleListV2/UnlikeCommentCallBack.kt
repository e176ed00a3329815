/*
 * After the server accepts an unlike, lowers the comment's like count by one and clears its liked
 * flag, then hands the copy to the paged list or, for a reply, to its parent's reply state.
 */
package com.obvovo.app.ui.page.userArticleListV2

import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel

class UnlikeCommentCallBack(
    private val temp: ArticleCommentInfoModel,
    private val child: ArticleCommentInfoModel?,
    private val viewModel: UserArticleListV2ViewModel,
    private val parent: ArticleCommentInfoModel
) : SimpleCallBack<Any>() {
    override fun onSuccess(model: BaseModel<Any>) {

        val newContent = temp.copy(likesNum = temp.likesNum - 1, isLike = false)
        if (child == null) {
            viewModel.updateCommentItem(newContent)
        } else {
            viewModel.getCommentReplyUIState(parent.id)?.onLike(newContent)
        }
    }
}
