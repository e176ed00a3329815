/*
 * Wraps any payload type with a status code and message; code 0 means success.
 */
package com.obvovo.app.model

data class BaseModel<T>(
    val code: Int,
    val data: T,
    val message: String
) {
    fun isSuccess() = code == 0

    fun isNeedLogin() = code == 4001
    fun isNeedRefreshToken() = code == 3001
    fun isNeedGetToken() = code == 3002
}
