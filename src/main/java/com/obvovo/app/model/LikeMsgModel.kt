/*
 * Holds one like notification mapped by Gson: the liker's profile plus the liked content.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class LikeMsgModel(
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("content_cover")
    val contentCover: String,
    @SerializedName("content_id")
    val contentId: Long,
    @SerializedName("create_time")
    val createTime: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("uid")
    val uid: Long,
    @SerializedName("comment_id")
    val commentId: Long?
)
