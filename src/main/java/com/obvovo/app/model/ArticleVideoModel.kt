/*
 * An article video's URL, with an id that may be null.
 */
package com.obvovo.app.model

data class ArticleVideoModel(
    val videoId: Long?,
    val videoUrl: String,
)
