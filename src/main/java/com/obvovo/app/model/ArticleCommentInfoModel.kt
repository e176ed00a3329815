package com.obvovo.app.model

/**
 * A comment under an article, or a reply (level 2) under one. replyList holds the replies loaded
 * so far; translateText and showTranslateText are filled on the client only.
 */
data class ArticleCommentInfoModel(
    val id: Long = 0,
    val pid: Long = 0,
    val levelOnePid: Long = 0,
    val level: Int = 1,
    val isReply: Boolean = false,
    val uid: Long = 0,
    val role: String = "normal",
    val avatar: String = "",
    val nickname: String = "",
    val content: String = "",
    val isAuthor: Boolean = false,
    val isLike: Boolean = false,
    val likesNum: Int = 0,
    val replyNum: Int = 0,
    val replyTime: String = "",
    val locationText: String = "",
    val replyList: List<ArticleCommentInfoModel>? = null,
    val translateText: String? = null,
    val showTranslateText: Boolean = false,
) {
    fun isNormalUser(): Boolean = role == "normal"
}
