/*
 * After the server accepts a like, adds one to the comment's count and marks it liked. A top-level
 * comment, with child null, is replaced in the paged list; a reply goes to the reply state kept
 * under its parent's id.
 */
package com.obvovo.app.ui.page.userArticleListV2

import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel

class LikeCommentCallBack(
    private val temp: ArticleCommentInfoModel,
    private val child: ArticleCommentInfoModel?,
    private val viewModel: UserArticleListV2ViewModel,
    private val parent: ArticleCommentInfoModel
) : SimpleCallBack<Any>() {
    override fun onSuccess(model: BaseModel<Any>) {
        val newContent = temp.copy(likesNum = temp.likesNum + 1, isLike = true)
        if (child == null) {
            viewModel.updateCommentItem(newContent)
        } else {
            viewModel.getCommentReplyUIState(parent.id)?.onLike(newContent)
        }
    }
}
