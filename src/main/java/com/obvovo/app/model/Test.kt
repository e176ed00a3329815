/*
 * Gson fills these nested classes from a JSON envelope: code and message beside data, which holds
 * last_id and a list of posts, each with pictures, counters, like flag and author. Each JSON key
 * comes from @SerializedName, so Kotlin names can change but key strings must not.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class Test(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: Data,
    @SerializedName("message")
    val message: String
) {
    data class Data(
        @SerializedName("last_id")
        val lastId: Int,
        @SerializedName("list")
        val list: List<DataModel>
    )

    /**
     * Gson sets these fields by reflection without checking Kotlin nullability, so a key absent
     * from the JSON can leave a non-null property null.
     */
    data class DataModel(
        @SerializedName("atlas")
        val atlas: List<Atla>,
        @SerializedName("comments")
        val comments: Int,
        @SerializedName("content_code")
        val contentCode: String,
        @SerializedName("cover")
        val cover: String,
        @SerializedName("description")
        val description: String,
        @SerializedName("is_like")
        val isLike: Boolean,
        @SerializedName("likes")
        val likes: Int,
        @SerializedName("shares")
        val shares: Int,
        @SerializedName("show_type")
        val showType: String,
        @SerializedName("uid")
        val uid: Int,
        @SerializedName("user_info")
        val userInfo: UserInfo,
        @SerializedName("views")
        val views: Int
    )

    data class UserInfo(
        @SerializedName("avatar")
        val avatar: String,
        @SerializedName("is_followed")
        val isFollowed: Boolean,
        @SerializedName("nickname")
        val nickname: String,
        @SerializedName("uid")
        val uid: Int
    )

    /**
     * One picture from a post's atlas list, carrying its URL, ids and its width and height.
     */
    data class Atla(
        @SerializedName("atlas_id")
        val atlasId: Int,
        @SerializedName("height")
        val height: Int,
        @SerializedName("pic_id")
        val picId: Int,
        @SerializedName("pic_url")
        val picUrl: String,
        @SerializedName("width")
        val width: Int
    )
}
