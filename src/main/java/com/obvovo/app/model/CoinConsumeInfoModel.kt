/*
 * Describes a coin charge as Gson reads it: the balance, the amount consumed, the free questions
 * left and the VIP flag.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class CoinConsumeInfoModel(
    @SerializedName("coin_balance") //余额
    val coinBalance: Int,
    @SerializedName("consume_coin_num") //消耗金额
    val consumeCoinNum: Int,
    @SerializedName("free_num") // 剩余免费提问次数
    val freeNum: Int,
    @SerializedName("is_vip") // 是否VIP
    val isVip: Boolean
)
