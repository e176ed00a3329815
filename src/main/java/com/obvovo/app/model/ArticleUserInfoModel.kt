package com.obvovo.app.model

/**
 * The author shown on an article.
 */
data class ArticleUserInfoModel(
    val avatar: String,
    val is_follow: Boolean,
    val nickname: String,
    val uid: Long,
    val role: String,
) {
    fun isNormalUser(): Boolean = role == "normal"
}
