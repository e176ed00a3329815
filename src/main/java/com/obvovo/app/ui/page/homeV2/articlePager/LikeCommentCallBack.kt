/*
 * After the server accepts a like, builds a copy of the comment marked liked with one more like
 * and sends it either to the top-level comment list or, for a reply, to the parent's reply UI
 * state.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel

class LikeCommentCallBack(
    private val temp: ArticleCommentInfoModel,
    private val child: ArticleCommentInfoModel?,
    private val viewModel: ArticlePagerViewModel,
    private val parent: ArticleCommentInfoModel
) : SimpleCallBack<Any>() {
    override fun onSuccess(model: BaseModel<Any>) {
        val t = temp.copy(isLike = true, likesNum = temp.likesNum + 1)
        if (child == null) {
            viewModel.updateCommentItem(t)
        } else {
            // If no reply state exists for the parent, the update is skipped.
            viewModel.getCommentReplyUIState(parent.id)?.onLike(t)
        }
    }
}
