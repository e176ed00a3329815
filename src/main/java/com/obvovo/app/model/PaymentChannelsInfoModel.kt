/*
 * A payment channel parsed from JSON; compare channel with the companion constants for Alipay and
 * WeChat.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class PaymentChannelsInfoModel(
    @SerializedName("channel")
    val channel: String,
    @SerializedName("type")
    val type: String,
) {
    companion object {
        const val Alipay = "alipay"
        const val WeChat = "weixin"
    }
}
