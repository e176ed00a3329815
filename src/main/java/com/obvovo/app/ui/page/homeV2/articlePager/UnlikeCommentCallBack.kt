/*
 * After the server accepts an unlike, builds a copy of the comment marked not liked with one fewer
 * like and routes it to the top-level list or the parent's reply UI state.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel

class UnlikeCommentCallBack(
    private val temp: ArticleCommentInfoModel,
    private val child: ArticleCommentInfoModel?,
    private val viewModel: ArticlePagerViewModel,
    private val parent: ArticleCommentInfoModel
) : SimpleCallBack<Any>() {
    override fun onSuccess(model: BaseModel<Any>) {
        // E.g. 5 likes becomes 4.
        val t = temp.copy(isLike = false, likesNum = temp.likesNum - 1)
        if (child == null) {
            viewModel.updateCommentItem(t)
        } else {
            // Skipped when the parent has no reply state.
            viewModel.getCommentReplyUIState(parent.id)?.onLike(t)
        }
    }
}
