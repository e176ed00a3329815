/*
 * A payment order parsed by Gson, with its amount, channel and trade number, and a nested PayInfo
 * holding the signed parameters returned for it.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

/**
 * 订单信息模型
 */
data class PayOrderInfoModel(
    @SerializedName("amount")
    val amount: Float,
    @SerializedName("channel")
    val channel: String,
    @SerializedName("pay_info")
    val payInfo: PayInfo,
    @SerializedName("trade_no")
    val tradeNo: String,
) {
    data class PayInfo(
        @SerializedName("appid")
        val appId: String,
        @SerializedName("noncestr")
        val nonceStr: String,
        @SerializedName("package")
        val packageValue: String,
        @SerializedName("partnerid")
        val partnerId: String,
        @SerializedName("prepayid")
        val prepayId: String,
        @SerializedName("sign")
        val sign: String,
        @SerializedName("timestamp")
        val timestamp: String,
    )
}
