/*
 * Bundles wallet data in one Gson-read object: user info, coin amount, coin packages, payment
 * channels, and the texts for free use, consumption and the agreement.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class CoinInfoModel(
    @SerializedName("user_info") val userInfo: UserInfoModel, //用户信息
    @SerializedName("coin_amount") val coinAmount: Long,  //钱包金额
    @SerializedName("packages") val coinPackages: List<CoinPackagesInfoModel>, // 价格包
    @SerializedName("free_desc") val freeDesc: String, // 免费提问次数说明文案
    @SerializedName("consume_desc") val consumeDesc: String,// 消耗金额的说明文案
    @SerializedName("agreement") val agreement: String, //服务协议连接
    @SerializedName("payment_channels") val paymentChannels: List<PaymentChannelsInfoModel> //支付渠道
)
