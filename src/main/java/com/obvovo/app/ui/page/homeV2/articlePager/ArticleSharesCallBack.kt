/*
 * After the server confirms a share, sends the view model a copy of the article with its share
 * count raised by one, so the list updates locally.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserArticleModel

class ArticleSharesCallBack(
    private val viewModel: ArticlePagerViewModel,
    private val articleModel: UserArticleModel
) :
    SimpleCallBack<Any>() {
    override fun onSuccess(model: BaseModel<Any>) {
        viewModel.updateItem(articleModel.copy(shares = articleModel.shares + 1))
    }
}
