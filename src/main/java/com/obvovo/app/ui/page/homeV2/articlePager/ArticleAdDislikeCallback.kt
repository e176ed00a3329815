/*
 * Logs each event of the ad SDK's dislike dialog (shown, an option selected with its position,
 * value and enforce flag, or cancelled) without changing any state.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTAdDislike

class ArticleAdDislikeCallback : TTAdDislike.DislikeInteractionCallback {
    override fun onShow() {
        LogUtils.d("穿山甲广告不喜欢按钮展示")
    }

    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
        LogUtils.d("穿山甲广告不喜欢按钮选择: $position, $value, $enforce")
    }

    override fun onCancel() {
        LogUtils.d("穿山甲广告不喜欢按钮取消")
    }

}
