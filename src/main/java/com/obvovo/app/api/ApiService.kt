/*
 * Declares the Retrofit HTTP interface for the app's backend, and every endpoint in it is a POST
 * to a relative path. Methods marked form-url-encoded send their arguments as named form fields,
 * and the others take no arguments and send no body fields. Methods come in two shapes: suspend
 * functions return a Response and are awaited from a coroutine, while plain functions return a
 * Call that the caller must execute or enqueue, for example with SimpleCallBack, whose callback
 * type matches the BaseModel-wrapped results. Most replies are wrapped in BaseModel, and paged
 * lists are wrapped again in ListModel and requested through a last_id field, often with a limit.
 * viewBatchReport alone returns a bare Call<Any>, so its reply is not unwrapped and cannot go
 * through SimpleCallBack. Several paths are reached by more than one method: home/init,
 * comment/getList, passport/removeAccount and user/editProfile.
 */
package com.obvovo.app.api

import com.obvovo.app.model.AccessTokenModel
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.CloseAccountInfoModel
import com.obvovo.app.model.CoinConsumeInfoModel
import com.obvovo.app.model.CoinInfoModel
import com.obvovo.app.model.CoinRecordInfoModel
import com.obvovo.app.model.CommentMsgModel
import com.obvovo.app.model.DownloadCompleteInfoModel
import com.obvovo.app.model.InitParamsModel
import com.obvovo.app.model.ItemModel
import com.obvovo.app.model.LikeMsgModel
import com.obvovo.app.model.ListModel
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.model.MsgCountInfoModel
import com.obvovo.app.model.NoticeMsgModel
import com.obvovo.app.model.PayOrderInfoModel
import com.obvovo.app.model.PayOrderResultModel
import com.obvovo.app.model.RecommendCategoryInfo
import com.obvovo.app.model.RedDotModel
import com.obvovo.app.model.RegionInfoModel
import com.obvovo.app.model.RewardInfoModel
import com.obvovo.app.model.SearchArticleInfoModel
import com.obvovo.app.model.SearchUserInfoModel
import com.obvovo.app.model.StarUserInfoModel
import com.obvovo.app.model.TranslatedInfoModel
import com.obvovo.app.model.UploadSecretInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.model.VipInfoModel
import com.obvovo.app.model.VipRecordInfoModel

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    /**
     * 初始化参数
     */
    @POST("home/init")
    suspend fun getInitParams(): Response<BaseModel<InitParamsModel>>

    /**
     * 初始化参数
     */
    @POST("home/init")
    fun getInitParamsAsync(): Call<BaseModel<InitParamsModel>>

    /**
     * 通过refresh_token获取访问token
     */
    @FormUrlEncoded
    @POST("passport/getToken")
    fun getAccessToken(@Field("refresh_token") refreshToken: String): Call<BaseModel<AccessTokenModel>>

    /**
     * 会员页面信息
     */
    @POST("vip/pageInfo")
    fun getVipInfo(): Call<BaseModel<VipInfoModel>>

    /**
     * 会员开通记录
     */
    @FormUrlEncoded
    @POST("order/vipRecord")
    suspend fun vipRecord(
        @Field("last_id") lastId: Long,
        @Field("limit") limit: Int,
    ): Response<BaseModel<ListModel<VipRecordInfoModel>>>

    /**
     * 创建支付订单 微信 ali_pay，ali_webpage，wx_h5，wx_app
     */
    @FormUrlEncoded
    @POST("order/createOrder")
    fun createPayOrder(
        @Field("channel") channel: String,
        @Field("product_id") productId: String
    ): Call<BaseModel<PayOrderInfoModel>>

    /**
     * 查询订单结果
     */
    @FormUrlEncoded
    @POST("order/queryOrder")
    fun queryPayOrderResult(@Field("trade_no") tradeNo: String): Call<BaseModel<PayOrderResultModel>>

    /**
     * 领取奖励 ad_coin ad_coin_sms  ad_reco
     */
    @FormUrlEncoded
    @POST("ad/sendReward")
    fun sendReward(
        @Field("trans_id") transId: String,
        @Field("source") source: String
    ): Call<BaseModel<RewardInfoModel>>

    /**
     * 奖励信息
     */
    @POST("ad/getRewardInfo")
    fun getRewardInfo(): Call<BaseModel<RewardInfoModel>>

    /***
     * 发表文章
     */
    @FormUrlEncoded
    @POST("content/saveByUgc")
    fun postArticle(
        @Field("description") description: String,
        @Field("content_source") source: String,
        @Field("pictures") pictures: String
    ): Call<BaseModel<UserArticleModel>>

    /***
     *  作品详情
     */
    @FormUrlEncoded
    @POST("content/detail")
    fun getContentDetail(@Field("content_id") contentId: Long): Call<BaseModel<UserArticleModel>>

    /**
     *  点赞
     */
    @FormUrlEncoded
    @POST("content/like")
    fun likeArticle(@Field("content_code") contentCode: String): Call<BaseModel<Any>>

    /**
     * 取消点赞
     */
    @FormUrlEncoded
    @POST("content/cancelLike")
    fun cancelLikeArticle(@Field("content_code") contentCode: String): Call<BaseModel<Any>>

    /**
     * 分享作品
     */
    @FormUrlEncoded
    @POST("content/share")
    fun shareArticle(
        @Field("content_code") contentCode: String,
        @Field("scene") scene: String
    ): Call<BaseModel<Any>>

    /**
     * 删除作品
     */
    @FormUrlEncoded
    @POST("content/delete")
    fun deleteArticle(@Field("content_code") contentCode: String): Call<BaseModel<Any>>

    /***
     * 作品列表
     */
    @FormUrlEncoded
    @POST("user/works")
    suspend fun userArticle(
        @Field("uid") userId: Long,
        @Field("last_id") lastId: Long,
        @Field("limit") limit: Int
    ): Response<BaseModel<ListModel<UserArticleModel>>>

    /**
     * 获取评论列表
     * 默认根据最新数据
     * 获取更多评论 first_comment_id 传递 -1即可
     */
    @FormUrlEncoded
    @POST("comment/getList")
    fun getCommentList(
        @Field("content_code") contentCode: String,
        @Field("last_id") lastId: Long,
        @Field("limit") limit: Int,
        @Field("first_comment_id") commentId: Long?
    ): Call<BaseModel<ListModel<ArticleCommentInfoModel>>>

    /**
     * 获取评论列表（协程方式）
     */
    @FormUrlEncoded
    @POST("comment/getList")
    suspend fun getCommentListSync(
        @Field("content_code") contentCode: String,
        @Field("last_id") lastId: Long,
        @Field("limit") limit: Int,
        @Field("first_comment_id") commentId: Long?
    ): Response<BaseModel<ListModel<ArticleCommentInfoModel>>>

    /***
     * 获取回复列表
     */
    @FormUrlEncoded
    @POST("comment/getReplyList")
    fun getCommentReplyList(
        @Field("content_code") contentCode: String,
        @Field("level_one_pid") commentId: String,
        @Field("last_id") lastId: Long,
        @Field("limit") limit: Int
    ): Call<BaseModel<ListModel<ArticleCommentInfoModel>>>

    /**
     * 添加评论 reply
     * pid 回复的一级评论id
     */
    @FormUrlEncoded
    @POST("comment/addComment")
    fun addComment(
        @Field("content_code") contentCode: String,
        @Field("pid") pid: Long,
        @Field("content") content: String
    ): Call<BaseModel<ArticleCommentInfoModel>>

    /**
     * 给评论点赞
     */
    @FormUrlEncoded
    @POST("comment/like")
    fun likeComment(@Field("id") commentId: String): Call<BaseModel<Any>>

    /**
     * 取消给评论点赞
     */
    @FormUrlEncoded
    @POST("comment/cancelLike")
    fun cancelLikeComment(@Field("id") commentId: String): Call<BaseModel<Any>>

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("comment/delete")
    fun deleteComment(@Field("id") commentId: String): Call<BaseModel<Any>>

    /**
     * 兴趣频道列表
     */
    @POST("reco/categroy")
    fun getRecommendCategory(): Call<BaseModel<ListModel<RecommendCategoryInfo>>>

    /**
     * 设置兴趣频道
     */
    @FormUrlEncoded
    @POST("reco/setCategroy")
    fun saveRecommendCategory(@Field("close_sign") closeSign: String): Call<BaseModel<Any>>

    /***
     * 搜索用户
     */
    @FormUrlEncoded
    @POST("search/user")
    suspend fun searchUserByKeywords(
        @Field("keyword") keyword: String,
        @Field("last_id") lastId: Long,
    ): Response<BaseModel<ListModel<SearchUserInfoModel>>>

    /***
     * 搜索作品
     */
    @FormUrlEncoded
    @POST("search/content")
    suspend fun searchArticleByKeywords(
        @Field("keyword") keyword: String,
        @Field("last_id") lastId: Long,
    ): Response<BaseModel<ListModel<SearchArticleInfoModel>>>

    /***
     * 搜索历史
     */
    @POST("search/history")
    suspend fun searchHistory(): Response<BaseModel<ListModel<String>>>

    /**
     * 删除搜索记录
     */
    @FormUrlEncoded
    @POST("search/deleteHistory")
    fun deleteSearchHistory(@Field("keyword") keyword: String): Call<BaseModel<Any>>

    /**
     * 举报信息 fake_content  porn  vulgar_content
     */
    @FormUrlEncoded
    @POST("report/add")
    fun addReport(
        @Field("type") type: String,
        @Field("type_id") type_id: String,
        @Field("content") content: String,
        @Field("description") description: String,
        @Field("pictures") pictures: String
    ): Call<BaseModel<Any>>

    /**
     * 收录申请
     */
    @FormUrlEncoded
    @POST("report/inclusion")
    fun applyInclusion(@Field("content") content: String): Call<BaseModel<Any>>

    /**
     * 反馈
     */
    @FormUrlEncoded
    @POST("feedback/add")
    fun addFeedback(
        @Field("content") content: String,
        @Field("pictures") pictures: String
    ): Call<BaseModel<Any>>

    /**
     * 推荐图片列表
     */
    @FormUrlEncoded
    @POST("home/feed")
    suspend fun getHomeFeed(
        @Field("last_id") lastId: Long,
        @Field("limit") limit: Int,
        @Field("channel") channel: String
    ): Response<BaseModel<ListModel<UserArticleModel>>>

    /**
     * 下载完成上报
     */

    @FormUrlEncoded
    @POST("content/downloadComplete")
    fun downloadFileComplete(
        @Field("content_code") contentCode: String,
        @Field("download_type") downloadType: String,
        @Field("download_num") downloadNum: Int
    ): Call<BaseModel<DownloadCompleteInfoModel>>

    /**
     * 用户关注
     */
    @FormUrlEncoded
    @POST("user/follow")
    fun followUser(@Field("uid") userId: Long): Call<BaseModel<Any>>

    /**
     * 用户取消关注
     */
    @FormUrlEncoded
    @POST("user/cancelFollow")
    fun cancelFollowUser(@Field("uid") userId: Long): Call<BaseModel<Any>>

    /**
     * 详情页推荐用户列表
     */
    @POST("star/recoList")
    suspend fun recommendStarList(): Response<BaseModel<ListModel<StarUserInfoModel>>>

    /**
     * 明星地区列表
     */
    @POST("star/regionList")
    suspend fun regionList(): Response<BaseModel<ListModel<RegionInfoModel>>>

    /***
     * 明星列表
     */
    @FormUrlEncoded
    @POST("star/starList")
    suspend fun starList(
        @Field("sign") sign: String,
        @Field("last_id") lastId: Long,
        @Field("limit") limit: Int
    ): Response<BaseModel<ListModel<StarUserInfoModel>>>

    /***
     * 翻译
     */
    @FormUrlEncoded
    @POST("content/translate")
    fun translate(
        @Field("translate_type") translateType: String,
        @Field("type_id") typeId: String
    ): Call<BaseModel<TranslatedInfoModel>>

    /**
     * 设置消息免打扰
     * key :   dnd_switch 打开:1  关闭: 0
     */
    @FormUrlEncoded
    @POST("setting/setPrivateMsgNotify")
    fun setPrivateMsgNotifyState(@Field("key") key: String): Call<BaseModel<Any>>

    /**
     * 获取消息免打扰状态
     */
    @POST("setting/privateMsgNotify")
    fun getPrivateMsgNotify(): Call<BaseModel<ListModel<ItemModel>>>

    /***
     * 关闭账号 /passport/removeAccountPopup /passport/removeAccount
     *
     */
    @POST("passport/removeAccountPopup")
    fun closeAccountPopup(): Call<BaseModel<CloseAccountInfoModel>>

    /**
     * Posts to the same passport/removeAccount path as removeAccount below, and neither sends a
     * form body, so the two methods produce identical requests. closeAccountPopup above reads a
     * CloseAccountInfoModel from a separate path and changes nothing by itself being called here.
     * Both account-removal methods return BaseModel<Any>, so a SimpleCallBack<Any> fits either
     * when only success or failure matters.
     */
    @POST("passport/removeAccount")
    fun closeAccount(): Call<BaseModel<Any>>

    /**
     * 注销账号
     */
    @POST("passport/removeAccount")
    fun removeAccount(): Call<BaseModel<Any>>

    /**
     * 上传文件密钥信息  avatar  images
     */
    @FormUrlEncoded
    @POST("sts/getUploadTempKeys")
    fun getUploadSecretKey(@Field("type") type: String): Call<BaseModel<UploadSecretInfoModel>>

    /**
     * 批量上报浏览记录
     */
    @FormUrlEncoded
    @POST("home/viewBatchReport")
    fun viewBatchReport(@Field("contents") contents: String): Call<Any>


    /**
     * 充值信息接口 coinPageInfo
     */
    @POST("coin/pageInfo")
    fun getCoinPageInfo(): Call<BaseModel<CoinInfoModel>>

    /**
     * 查看用户资料
     */
    @FormUrlEncoded
    @POST("user/profile")
    fun userProfile(@Field("uid") userId: Long): Call<BaseModel<UserInfoModel>>

    /**
     * 编辑用户资料     昵称nickname  性别gender 年龄age 个性签名signature 头像avatar
     */
    @FormUrlEncoded
    @POST("user/editProfile")
    fun editUserInfoAvatar(@Field("avatar") avatar: String): Call<BaseModel<UserInfoModel>>

    @FormUrlEncoded
    @POST("user/editProfile")
    fun editUserInfoNickname(@Field("nickname") nickname: String): Call<BaseModel<UserInfoModel>>

    /**
     * Sends only the gender field, passed as text exactly as the caller gives it, with no check of
     * its value on this side.
     */
    @FormUrlEncoded
    @POST("user/editProfile")
    fun editUserInfoGender(@Field("gender") gender: String): Call<BaseModel<UserInfoModel>>

    /**
     * Age is typed as String rather than Int, so it is sent as given and any numeric validation
     * must happen before the call. For example, passing "25" posts age=25.
     */
    @FormUrlEncoded
    @POST("user/editProfile")
    fun editUserInfoAge(@Field("age") age: String): Call<BaseModel<UserInfoModel>>

    /**
     * Sends only the signature field. Form-url encoding escapes spaces and non-ASCII characters,
     * so a signature written in Chinese travels percent-encoded in the request body.
     */
    @FormUrlEncoded
    @POST("user/editProfile")
    fun editUserInfoSignature(@Field("signature") signature: String): Call<BaseModel<UserInfoModel>>

    /**
     * 设置推送信息
     * key :   push_comment  push_like push_follow  push_at
     * value : 开启-1  关闭-0
     */
    @FormUrlEncoded
    @POST("setting/setPushNotify")
    fun setPushNotifyState(
        @Field("key") key: String,
        @Field("value") value: String
    ): Call<BaseModel<Any>>


    /**
     * 获取推送状态
     * /setting/pushNotify
     */

    @POST("setting/pushNotify")
    fun getPushNotifyState(): Call<BaseModel<ListModel<ItemModel>>>

    /**
     * 通过短信验证码登录注册
     */

    @FormUrlEncoded
    @POST("passport/loginBySmsCode")
    suspend fun loginBySmsCode(
        @Field("phone_number") phoneNumber: String,
        @Field("code") code: String
    ): Response<BaseModel<LoginUserInfoModel>>


    /**
     * 上报pushToken
     */
    @FormUrlEncoded
    @POST("home/setPushToken")
    fun setPushToken(
        @Field("push_token") pushToken: String
    ): Call<BaseModel<Any>>

    /**
     * 登出
     */
    @POST("passport/signOut")
    fun logout(): Call<BaseModel<Any>>

    /**
     * 发送验证码 register / set_phone /change_phone /realname
     * type验证码类型
     */

    @FormUrlEncoded
    @POST("sms/getSmsCode")
    suspend fun getSmsCode(
        @Field("phone_number") phoneNumber: String,
        @Field("type") type: String
    ): Response<BaseModel<Unit>>

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("passport/bindPhone")
    suspend fun bindPhone(
        @Field("phone_number") phoneNumber: String,
        @Field("code") code: String
    ): Response<BaseModel<Any>>

    /**
     * 原手机号验证通过后才可以修改手机号（同绑定接口)
     */
    @FormUrlEncoded
    @POST("passport/changePhoneNumber")
    suspend fun changePhoneNumber(
        @Field("new_phone_number") phone: String,
        @Field("code") code: String
    ): Response<BaseModel<Any>>

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("passport/logionByWechat")
    fun loginByWechat(@Field("code") code: String): Call<BaseModel<LoginUserInfoModel>>

    /**
     * 微信授权后才可以绑定 微信绑定
     */
    @FormUrlEncoded
    @POST("passport/bindWechat")
    fun bindWechat(@Field("code") code: String): Call<BaseModel<Any>>

    /**
     * 运营商授权登录
     * method ：一键登录：one_click
     * carrier: 移动 cm
     *          联通 cu
     *          电信 ct
     */
    @FormUrlEncoded
    @POST("passport/loginByOneClick")
    suspend fun loginByAuth(
        @Field("token") token: String,
        @Field("carrier") carrier: String
    ): Response<BaseModel<LoginUserInfoModel>>

    /**
     * 小红点数据
     */
    @POST("home/redDot")
    fun redDot(): Call<BaseModel<RedDotModel>>

    /**
     * 消息提醒（未读消息
     */
    @POST("msg/countMsg")
    fun countMsg(): Call<BaseModel<MsgCountInfoModel>>

    /**
     * 获取未读消息数量
     */
    @POST("msg/countUnreadMsg")
    fun countUnreadMsg(): Call<BaseModel<MsgCountInfoModel>>

    /**
     * 获取点赞我的 消息列表
     */
    @FormUrlEncoded
    @POST("msg/getLikeList")
    suspend fun getLikeMsgList(
        @Field("last_id") lastId: Long,
    ): Response<BaseModel<ListModel<LikeMsgModel>>>

    /**
     * 获取评论消息列表
     */
    @FormUrlEncoded
    @POST("msg/getCommentList")
    suspend fun getCommentMsgList(
        @Field("last_id") lastId: Long,
    ): Response<BaseModel<ListModel<CommentMsgModel>>>

    /**
     * 获取通知消息列表
     */
    @FormUrlEncoded
    @POST("msg/getNotifyList")
    suspend fun getNotifyMsgList(
        @Field("last_id") lastId: Long,
    ): Response<BaseModel<ListModel<NoticeMsgModel>>>
    /**
     * 关注列表
     */
    @FormUrlEncoded
    @POST("user/followList")
    suspend fun followList(
        @Field("uid") userId: Long,
        @Field("last_id") lastId: Long,
        @Field("limit") limit: Int
    ): Response<BaseModel<ListModel<UserInfoModel>>>

    /**
     * 粉丝列表
     */
    @FormUrlEncoded
    @POST("user/fansList")
    suspend fun fansList(
        @Field("uid") userId: Long,
        @Field("last_id") lastId: Long,
        @Field("limit") limit: Int
    ): Response<BaseModel<ListModel<UserInfoModel>>>

    /**
     * 添加黑名单
     */
    @FormUrlEncoded
    @POST("user/addBlacklist")
    fun addBlackList(@Field("uid") userId: Long): Call<BaseModel<Any>>

    /**
     * 移除黑名单
     */
    @FormUrlEncoded
    @POST("user/removeBlacklist")
    fun removeBlackList(@Field("uid") userId: Long): Call<BaseModel<Any>>

    /**
     * 黑名单列表
     */
    @FormUrlEncoded
    @POST("user/blacklist")
    suspend fun getBlackList(
        @Field("last_id") lastId: Long
    ): Response<BaseModel<ListModel<UserInfoModel>>>

    /***
     * 充值的使用量记录
     */
    @FormUrlEncoded
    @POST("coin/transferRecord")
    suspend fun coinRecord(
        @Field("last_id") lastId: Long,
        @Field("limit") limit: Int
    ): Response<BaseModel<ListModel<CoinRecordInfoModel>>>

    /**
     * Posts a single type field to content/consumeWindowInfo and gets back one
     * CoinConsumeInfoModel in BaseModel. This differs from coinRecord above, which is a suspend
     * paged list. Because this is a plain Call, it can be enqueued with a
     * SimpleCallBack<CoinConsumeInfoModel>, whose onSuccess receives the whole BaseModel.
     */
    @FormUrlEncoded
    @POST("content/consumeWindowInfo")
    fun checkCoinConsumeInfo(@Field("type") type: String): Call<BaseModel<CoinConsumeInfoModel>>
}
