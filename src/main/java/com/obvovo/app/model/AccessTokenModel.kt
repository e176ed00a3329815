/*
 * A session token plus an optional refresh token, null by default.
 */
package com.obvovo.app.model

data class AccessTokenModel(
    val token: String,
    val refreshToken: String? = null,
)
