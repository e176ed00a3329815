/*
 * Receives the ad dislike dialog's show, select and cancel events and only writes a debug log line
 * for each.
 */
package com.obvovo.app.ui.page.userArticleListV2

import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.openadsdk.TTAdDislike

class ShowAdDislikeCallback : TTAdDislike.DislikeInteractionCallback {

    override fun onShow() {
        LogUtils.d("穿山甲广告不喜欢按钮展示")
    }

    /**
     * The position, value and enforce flag are logged unchanged, in that order.
     */
    override fun onSelected(position: Int, value: String, enforce: Boolean) {
        LogUtils.d("穿山甲广告不喜欢按钮选择: $position, $value, $enforce")
    }

    override fun onCancel() {
        LogUtils.d("穿山甲广告不喜欢按钮取消")
    }
}
