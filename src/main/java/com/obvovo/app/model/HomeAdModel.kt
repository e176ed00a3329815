/*
 * Wraps either of two ad SDK objects so an ad can be typed as a HomeArticle.
 */
package com.obvovo.app.model

import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import java.util.UUID

class HomeAdModel(
    val ttFeedAd: TTDrawFeedAd? = null,
    val ttNativeExpressAd: TTNativeExpressAd? = null,
) : HomeArticle {
    /**
     * Random per instance, so two wrappers of one ad differ.
     */
    val id = UUID.randomUUID().toString()
}
