/*
 * Gson maps a translation reply: the translated text, whether translation happened, the free uses
 * left, the coin balance and the coin cost.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class TranslatedInfoModel(
    @SerializedName("coin_balance") val coinBalance: Int,
    @SerializedName("consume_coin_num") val consumeCoinNum: Int,
    @SerializedName("free_num") val freeNum: Int,
    @SerializedName("is_translated") val isTranslated: Boolean,
    @SerializedName("translated_content") val translatedContent: String
)
