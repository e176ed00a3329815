/*
 * Stores one user's membership record as Gson maps it. VIP state is read from the status field
 * only; the dates, title and type play no part in isVip.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

// 如果status为1, 则为会员
data class UserVipInfoModel (
    @SerializedName("end_time")
    val endTime: Int,

    @SerializedName("expired_date")
    val expiredDate: String?,

    @SerializedName("start_time")
    val startTime: Int,

    @SerializedName("status")
    val status: Int,

    @SerializedName("title")
    val title: String?,

    @SerializedName("type")
    val type: String,

    @SerializedName("uid")
    val uid: Int,
) {
    /**
     * Any status other than 1, including 0, makes this false.
     */
    fun isVip(): Boolean {
        return status == 1
    }
}
