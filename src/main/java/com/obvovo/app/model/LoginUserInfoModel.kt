/*
 * Login result mapped by Gson: access, refresh and IM tokens with the user's uid, role, nickname
 * and avatar; all are vals, so updating one means copy().
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class LoginUserInfoModel(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("role")
    val role: String,
    @SerializedName("uid")
    val uid: Long,
    @SerializedName("im_user_token")
    val imUserToken: String,
)
