/*
 * Holds unread comment, like and notify counts that Gson fills from JSON keys, with helpers for a
 * zeroed value, field-by-field subtraction and a total.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class MsgCountInfoModel(
    // 评论
    @SerializedName("comment_msg_num")
    var commentMsgNum: Int,
    // 点赞
    @SerializedName("like_msg_num")
    var likeMsgNum: Int,
    // 通知
    @SerializedName("notify_msg_num")
    var notifyMsgNum: Int,
) {
    companion object {
        fun empty() = MsgCountInfoModel(0, 0, 0)
    }

    /**
     * Nothing clamps the result: 2 comments minus 5 gives -3, and count() then sums the negative
     * values.
     */
    fun minus(other: MsgCountInfoModel): MsgCountInfoModel {
        return MsgCountInfoModel(
            commentMsgNum = commentMsgNum - other.commentMsgNum,
            likeMsgNum = likeMsgNum - other.likeMsgNum,
            notifyMsgNum = notifyMsgNum - other.notifyMsgNum
        )
    }

    fun count(): Int {
        return commentMsgNum + likeMsgNum + notifyMsgNum
    }
}
