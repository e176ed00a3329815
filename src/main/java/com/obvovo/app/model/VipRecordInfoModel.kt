/*
 * Holds one order record read by Gson from JSON, with its ids, order type, payment time, source
 * and subject.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class VipRecordInfoModel(
    @SerializedName("id") val id: Int,
    @SerializedName("order_type") val orderType: Int,
    @SerializedName("pay_time") val payTime: String,
    @SerializedName("source_type") val sourceType: String,
    @SerializedName("subject") val subject: String,
    @SerializedName("trade_no") val tradeNo: String
)
