/*
 * Represents one wallet transaction record; its type string decides which of the three checks
 * below returns true.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class CoinRecordInfoModel(
    @SerializedName("amount") val amount: Float, // 发生金额
    @SerializedName("created_at") val createdAt: String, // 发生时间
    @SerializedName("id") val id: Int,
    @SerializedName("remarks") val remarks: String, // 备注
    @SerializedName("sub_type") val subType: String, // 子类型
    @SerializedName("sub_type_str") val subTypeStr: String, // 子类型名称
    @SerializedName("type") val type: String, // 类型（vip：会员，debit:扣费,credit:充值）
    @SerializedName("uid") val uid: Int //用户ID
) {
    /**
     * Each check is an exact, case-sensitive match, so a type other than vip, credit or debit
     * makes all three false.
     */
    fun isVip() = type == "vip"
    fun isCredit() = type == "credit"
    fun isDebit() = type == "debit"
}
