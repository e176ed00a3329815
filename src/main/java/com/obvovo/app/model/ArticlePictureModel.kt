/*
 * Pairs one article picture's id with the URL it loads from.
 */
package com.obvovo.app.model

data class ArticlePictureModel(
    val picId: Long,
    val picUrl: String,
)
