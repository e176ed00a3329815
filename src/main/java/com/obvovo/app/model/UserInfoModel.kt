/*
 * Holds one user's profile as Gson maps it from server JSON, plus two mutable fields,
 * translateText and showTranslateText, for translation display. Its helpers derive display tags,
 * VIP state, phone binding and role checks from the stored fields. It can also build a smaller
 * ArticleUserInfoModel from this profile.
 */
package com.obvovo.app.model

import com.obvovo.app.utils.AppConst
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserInfoModel (
    @SerializedName("age")
    val age: String? = null,

    @SerializedName("avatar")
    val avatar: String,

    @SerializedName("city")
    val city: String? = null,

    @SerializedName("fans_number")
    val fansNumber: Int = 0,

    @SerializedName("follow_number")
    val followNumber: Int = 0,

    @SerializedName("gender")
    val gender: String? = null,

    @SerializedName("nickname")
    val nickname: String,

    @SerializedName("signature")
    val signature: String? = null,

    @SerializedName("uid")
    val uid: Long,

    @SerializedName("is_mutual_follow")
    val isMutualFollow: Boolean = false,

    @SerializedName("phone_number")
    val phoneNumber: String? = null,

    @SerializedName("is_black")
    var isBlack: Boolean = false,

    @SerializedName("is_follow")
    val isFollow: Boolean = false,

    @SerializedName("feedCount")
    val feedCount: Int,

    @SerializedName("vip_info")
    val vipInfo: UserVipInfoModel?,

    @SerializedName("coin_amount")
    val coinAmount: Long,

    @SerializedName("is_bind_wechat")
    val isBindWechat: Boolean,

    @Expose
    var translateText:String? = "",

    @Expose
    var showTranslateText:Boolean = false,

    // 用户角色
    @SerializedName("role")
    var role: String,
){
    /**
     * Builds the tags in a fixed order: city, then gender, then age. City and gender are skipped
     * when null, empty or "未知", so city "上海", gender "未知" and an empty age text give ["上海"].
     */
    fun getUserTagList(): List<String> {
        val tagList = mutableListOf<String>()
        if (!city.isNullOrEmpty() && city != "未知") {
            tagList.add(city)
        }
        if (!gender.isNullOrEmpty() && gender != "未知") {
            tagList.add(gender)
        }
        val ageText = getAgeText()
        // getAgeText returns a non-null String, so in practice only an empty result is skipped
        // here.
        if (ageText.isNullOrEmpty() == false) {
            tagList.add(ageText)
        }
        return tagList
    }

    // 计算年龄
    fun getAgeText(): String {
        return AppConst.getAgeText(age)
    }

    /**
     * Copies only avatar, follow state, nickname, uid and role; the other profile fields are
     * dropped.
     */
    fun toArticleUserInfo(): ArticleUserInfoModel {
        return ArticleUserInfoModel(
            avatar = avatar,
            is_follow = isFollow,
            nickname = nickname,
            uid = uid,
            role = role
        )
    }
    fun isVip(): Boolean {
        // A missing vip_info counts as not VIP.
        return vipInfo?.isVip() ?: false
    }

    fun isBindPhone(): Boolean {
        return !phoneNumber.isNullOrEmpty()
    }

    fun isNormalUser(): Boolean {
        // Only an exact, case-sensitive "normal" counts as a normal user.
        return role == "normal"
    }
}
