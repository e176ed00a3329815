/*
 * Holds one comment notification mapped by Gson from snake_case keys: the commenter's profile plus
 * the commented content.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class CommentMsgModel(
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
    val commentId: Long
)
