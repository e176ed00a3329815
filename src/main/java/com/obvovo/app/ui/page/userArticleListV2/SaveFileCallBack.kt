/*
 * Once the server accepts the saved share, raises the article's share count by one, writes the
 * copy back at the view model's current index and closes the share dialog.
 */
package com.obvovo.app.ui.page.userArticleListV2

import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserArticleModel

class SaveFileCallBack(
    private val article: UserArticleModel,
    private val viewModel: UserArticleListV2ViewModel
) :
    SimpleCallBack<Any>() {
    override fun onSuccess(model: BaseModel<Any>) {
        val newArticle = article.copy(shares = article.shares + 1)
        viewModel.updateArticleItem(viewModel.index, newArticle)
        viewModel.shareDialogUIState.cancel()
    }
}
