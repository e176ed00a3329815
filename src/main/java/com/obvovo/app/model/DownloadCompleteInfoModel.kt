/*
 * Gson-mapped pair of counts from snake_case keys: coins consumed and free uses.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class DownloadCompleteInfoModel(
    @SerializedName("consume_coin_num")
    val consumeCoinNum: Int,
    @SerializedName("free_num")
    val freeNum: Int
)
