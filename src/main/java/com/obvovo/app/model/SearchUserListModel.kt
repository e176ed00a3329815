/*
 * Holds one page of user search results, together with the last_id value from the same response.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class SearchUserListModel(
    @SerializedName("last_id")
    val lastId: Int,
    @SerializedName("list")
    val list: List<SearchUserInfoModel>
)
