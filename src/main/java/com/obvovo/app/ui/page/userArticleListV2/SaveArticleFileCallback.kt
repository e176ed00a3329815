/*
 * When a save call succeeds, this callback finds the article in the view model's list by content
 * code and replaces it with a copy whose share count is one higher.
 */
package com.obvovo.app.ui.page.userArticleListV2

import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserArticleModel

class SaveArticleFileCallback(
    private val viewModel: UserArticleListV2ViewModel,
    private val articleModel: UserArticleModel,
) :
    SimpleCallBack<Any>() {
    override fun onSuccess(model: BaseModel<Any>) {

        // 更新分享数
        val index = viewModel.articleList.indexOfFirst {
            it.contentCode == articleModel.contentCode
        }

        // The copy is built from the model held by this callback, not from the list entry, so
        // shares of 5 become 6.
        viewModel.updateArticleItem(
            index,
            articleModel.copy(shares = articleModel.shares + 1)
        )


    }
}
