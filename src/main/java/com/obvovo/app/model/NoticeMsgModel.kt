/*
 * One notice as Gson maps it from JSON; only link is nullable, so callers must check it.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class NoticeMsgModel(
    @SerializedName("content")
    val content: String,
    @SerializedName("create_time")
    val createTime: String,
    @SerializedName("link")
    val link: String?,
    @SerializedName("title")
    val title: String
)
