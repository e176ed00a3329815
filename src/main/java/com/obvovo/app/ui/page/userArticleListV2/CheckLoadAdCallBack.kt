/*
 * Loads an ad only for users the server reports as non-VIP, and also whenever the user check
 * fails.
 */
package com.obvovo.app.ui.page.userArticleListV2

import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserInfoModel

class CheckLoadAdCallBack(private val loadAd: () -> Unit) : SimpleCallBack<UserInfoModel>() {
    override fun onSuccess(model: BaseModel<UserInfoModel>) {
        val isVip = model.data.isVip()
        if (!isVip) {
            loadAd()
        }
    }

    override fun onError(error: String) {
        loadAd()
    }
}
