package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

/**
 * 支付结果
 */
data class PayOrderResultModel(
    @SerializedName("status")
    val status: String,
    @SerializedName("trade_no")
    val tradeNo: String
) {
    /**
     * 表示等待支付
     */
    fun isWaitPay(): Boolean = status == "wait"

    /**
     * 表示支付成功
     */
    fun isPaySuccess(): Boolean = status == "success"

    /**
     * 表示已发货
     */
    fun isShipped(): Boolean = status == "shipped"

    /**
     * 表示订单已关闭
     */
    fun isOrderClosed(): Boolean = status == "closed"
}
