/*
 * Describes one article found by search, mapping snake_case JSON keys such as content_id and
 * is_like onto read-only camelCase properties.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

/**
 * Both createDate and createdAt are kept as the raw strings received, with no date parsing done
 * here.
 */
data class SearchArticleInfoModel(
    @SerializedName("content_id")
    val contentId: Long,
    @SerializedName("cover")
    val cover: String,
    @SerializedName("create_date")
    val createDate: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("is_like")
    val isLike: Boolean,
    @SerializedName("likes")
    val likes: Int,
    @SerializedName("uid")
    val uid: Long,
)
