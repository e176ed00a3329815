/*
 * Maps one user search result from JSON and builds the line of stats shown for that user, with the
 * is_follow key stored as isFollowed.
 */
package com.obvovo.app.model

import com.obvovo.app.ui.compose.formatNumber
import com.google.gson.annotations.SerializedName

data class SearchUserInfoModel(@SerializedName("avatar")
                               val avatar: String,
                               @SerializedName("is_follow")
                               val isFollowed: Boolean,
                               @SerializedName("nickname")
                               val nickname: String,
                               @SerializedName("uid")
                               val uid: Long,
                               @SerializedName("fans")
                               val fans: Int,
                               @SerializedName("works")
                               val works: Int,
                               @SerializedName("city")
                               val city: String) {
    /**
     * The IP part is left out when city is empty or equals "未知". For example, with fans 12 and
     * works 3, an empty city gives only the 粉丝 and 照片 counts, while any other city appends "IP:"
     * and the city. Both counts pass through formatNumber, and the value is rebuilt on every read.
     */
    val stateText: String
        get() = if (city.isEmpty() or (city == "未知"))
            "粉丝: ${formatNumber(fans)}  照片: ${formatNumber(works)}"
        else
            "粉丝: ${formatNumber(fans)}  照片: ${formatNumber(works)}  IP: $city"
}
