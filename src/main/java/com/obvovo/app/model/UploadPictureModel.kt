/*
 * Holds the Gson-parsed result of a picture upload: its width, height, size, picture URL and MD5
 * string.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class UploadPictureModel (
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("size")
    val size: Long,
    @SerializedName("pic_url")
    val picUrl: String,
    @SerializedName("md5")
    val md5: String
)
