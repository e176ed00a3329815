/*
 * A user's published article, filled by Gson from JSON keys and usable as a HomeArticle. Besides
 * the parsed fields it holds client-side translation text and a flag for showing it. Derived
 * values are recomputed on each access. Approval means status 1. The review label depends on the
 * owner found through Config.loginUser. The info line adds views only when the given id matches
 * uid.
 */
package com.obvovo.app.model

import com.obvovo.app.utils.Config
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// 用户发布的文章
data class UserArticleModel(
    @SerializedName("atlas")
    val atlas: List<ArticlePictureModel>,
    @SerializedName("video")
    val video: List<ArticleVideoModel>,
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
    val showType: String?,
    @SerializedName("uid")
    val uid: Long,
    @SerializedName("user_info")
    val userInfo: ArticleUserInfoModel,
    @SerializedName("views")
    val views: Int,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("audit_reason")
    val auditReason: String?,
    @SerializedName("create_date")
    val createDate: String?,
    @SerializedName("location")
    val location: String?,
    @SerializedName("feedImagesCount")
    val feedImagesCount: Int,

    var commentId:Long?=null,
    @SerializedName("share_url")
    var shareUrl:String?=null,
    @Expose
    var translateText:String?="",
    @Expose
    var showTranslateText:Boolean=false
) : HomeArticle{
    /**
     * 是否通过
     */
    val isApproved:Boolean get() = status == 1

    // 获取审核状态文本
    val stateText: String get() {
        // Stays empty for non-owners and for a null or unlisted status, so callers get an empty
        // label rather than null.
        var text = ""

        // Read on every access, so the label follows login and logout without rebuilding the
        // article.
        val userInfo = Config.loginUser.value
        // 是否为用户本人
        val isOwner = userInfo != null && this.uid == userInfo.uid
        if (isOwner) {
            // 审核状态 0:审核中 1:审核通过 2:下架 3:违规
            when (status) {
                0 -> {
                    text = "审核中"
                }
                1 -> {
                    text = "审核通过"
                }
                2 -> {
                    text = "下架"
                }
                3 -> {
                    text = "违规"
                }
            }
        }
        return text
    }
    /**
     *  动态信息
     */
    fun getArticleStateInfoText(loginUserId:Long?):String{
        // Ownership here comes from the argument, not Config.loginUser, and a null id counts as a
        // visitor. A location that is null, empty or 未知 becomes empty while the separator space
        // stays. For example, a null date, location 未知, views 5 and an owner give " 浏览：5次".
        return if (loginUserId != null &&
            loginUserId == uid
        ) {
            // 发布时间、地址、浏览次数
            (createDate ?: "") + " " + (
                    if(location.isNullOrEmpty() || location=="未知") ""
                    else location
                    ) + " 浏览：" + views + "次"
        }else{
            // 发布时间、地址
            (createDate ?: "") + " " + (
                    if(location.isNullOrEmpty() || location=="未知") ""
                    else location
                    )
        }
    }

    /**
     * 是否为图片
     */
    fun isPictures():Boolean=atlas.isNotEmpty()

    /**
     * 是否为视频
     */
    fun isVideos():Boolean=video.isNotEmpty()


}
