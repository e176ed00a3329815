/*
 * Gson-parsed upload grant mapped by JSON key: the allowed upload path, start and expiry times, a
 * session token and a temporary secret id and key.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class UploadSecretInfoModel (
    @SerializedName("allowUploadPath")
    val allowUploadPath: String,
    @SerializedName("expiredTime")
    val expiredTime: Long,
    @SerializedName("sessionToken")
    val sessionToken: String,
    @SerializedName("startTime")
    val startTime: Long,
    @SerializedName("tmpSecretId")
    val tmpSecretId: String,
    @SerializedName("tmpSecretKey")
    val tmpSecretKey: String
)
