/*
 * Describes one purchasable package as Gson reads it from JSON: its duration fields, original and
 * paid prices as Float, a display flag and labels.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class VipPackagesInfoModel(
    @SerializedName("expire_time") val expireTime: Int,
    @SerializedName("expire_type") val expireType: String,
    @SerializedName("is_show") val isShow: Boolean,
    @SerializedName("original_price") val originalPrice: Float,
    @SerializedName("pay_price") val payPrice: Float,
    @SerializedName("tag") val tag: String,
    @SerializedName("title") val title: String,
    @SerializedName("type") val type: String,
    @SerializedName("product_id") val productId: Long?,
)
