/*
 * Listens to a native express ad; only a successful render acts, counting the ad and inserting it
 * as a feed item just before the given article, while click, show and render-failure events do
 * nothing.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import android.view.View
import com.obvovo.app.model.HomeAdModel
import com.obvovo.app.model.HomeArticle
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class NativeExpressAdInteractionListener(
    private val viewModel: ArticlePagerViewModel,
    private val nativeExpressAd: TTNativeExpressAd,
    private val adBeforeModel: HomeArticle
) : TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View?, type: Int) {

    }

    override fun onAdShow(view: View?, type: Int) {

    }

    override fun onRenderFail(view: View?, message: String?, code: Int) {

    }

    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        // The count rises only on successful render, not when the ad is shown.
        viewModel.loadAdCount += 1;
        viewModel.insertItemBefore(
            HomeAdModel(ttNativeExpressAd = nativeExpressAd),
            adBeforeModel
        )
    }

}
