/*
 * Describes one coin package as Gson reads it, with two product IDs, a coin count, original and
 * discounted prices, a category and a visibility flag.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class CoinPackagesInfoModel(
    @SerializedName("apple_product_id") val appleProductId: String,
    @SerializedName("coin_num") val coinNum: Int,
    @SerializedName("discount_price") val discountPrice: Float,
    @SerializedName("goods_category") val goodsCategory: String,
    @SerializedName("goods_id") val goodsId: Long,
    @SerializedName("goods_name") val goodsName: String,
    @SerializedName("is_show") val isShow: Boolean,
    @SerializedName("original_price") val originalPrice: Float,
    @SerializedName("product_id") val productId: Long?
)
