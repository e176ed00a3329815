/*
 * Describes a user by uid, nickname, avatar and username from JSON, plus a local isFollow flag.
 */
package com.obvovo.app.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StarUserInfoModel(
        @SerializedName("uid")
        val uid: Long,
        @SerializedName("nickname")
        val nickname: String,
        @SerializedName("avatar")
        val avatar: String,
        @SerializedName("username")
        val username: String,
        @Expose(serialize = false, deserialize = false)
        val isFollow: Boolean = false) {
}
