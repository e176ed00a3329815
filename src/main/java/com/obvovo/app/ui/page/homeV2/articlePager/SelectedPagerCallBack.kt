/*
 * Chooses which ad to load once the user's VIP status is known. Page 1 gets a Draw feed ad, page 7
 * gets a native express ad, and other pages get none. The ad is placed relative to adBeforeModel.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import android.content.Context

import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.HomeArticle
import com.obvovo.app.model.UserInfoModel

/**
 * 判断用户是否VIP，非VIP或查询失败时按页面加载广告
 */
class SelectedPagerCallBack(
    private val page: Int,
    private val viewModel: ArticlePagerViewModel,
    private val context: Context,
    private val adBeforeModel: HomeArticle
) : SimpleCallBack<UserInfoModel>() {
    override fun onSuccess(model: BaseModel<UserInfoModel>) {
        if (!model.data.isVip()) {
            if (page == 1) {
                // Draw 信息流广告
                viewModel.loadTTDrawFeedAd(context, adBeforeModel)
            } else if (page == 7) {
                // 原生模板广告
                viewModel.loadNativeExpressAd(context, adBeforeModel)
            }
        }
    }

    /**
     * A failed lookup is treated like a non-VIP user, so ads still load when the status is
     * unknown.
     */
    override fun onError(error: String) {
        if (page == 1) {
            // Draw 信息流广告
            viewModel.loadTTDrawFeedAd(context, adBeforeModel)
        } else if (page == 7) {
            // 原生模板广告
            viewModel.loadNativeExpressAd(context, adBeforeModel)
        }
    }
}
