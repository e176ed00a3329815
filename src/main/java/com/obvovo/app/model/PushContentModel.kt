/*
 * Describes a push payload whose page string picks the screen to open; each is*Push check compares
 * page to one fixed value, and feedId may be null.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class PushContentModel(
    @SerializedName("page")
    val page: String,
    @SerializedName("feed_id")
    val feedId: Long?,
) {
    var isFirstStartApp: Boolean = false

    fun isFeedDetailPush(): Boolean = page == "feed_detail"
    fun isLikeMsgPush(): Boolean = page == "like_list"
    fun isCommentMsgPush(): Boolean = page == "comment_list"

    /**
     * IM 接收到新消息
     */
    fun isIMMsgPush(): Boolean = page == "message_list"

}
