/*
 * Runs the ad loader unless the fetched user info says VIP.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserInfoModel

class LoadAdCallBack(private val loadAd: () -> Unit) : SimpleCallBack<UserInfoModel>() {
    override fun onSuccess(model: BaseModel<UserInfoModel>) {
        if (!model.data.isVip()) {
            loadAd.invoke()
        }
    }

    override fun onError(error: String) {
        // A failed lookup still loads the ad.
        loadAd.invoke()
    }

}
