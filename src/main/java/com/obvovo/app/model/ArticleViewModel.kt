/*
 * Gson maps snake_case JSON keys to an article's text and image ID.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class ArticleViewModel(
    @SerializedName("content_code")
    val contentCode: String, // 文本内容
    @SerializedName("pic_id")
    val picId: Long // 图片资源ID
)
