/*
 * Three translation targets, each paired with a lowercase key string.
 */
package com.obvovo.app.model

enum class TranslateType(text: String) {
    Content("content"),
    Comment("comment") ,
    Signature("signature") ,
}
