/*
 * A stateless facade over the network layer: each function fetches
 * ApiClient.getInstance().apiService at call time and forwards to it, so nothing is cached here
 * between calls. Suspend functions hand back the service result straight to coroutine callers.
 * checkCoinConsumeInfo and sendReward are declared to return a Retrofit Call, which the caller
 * must execute or enqueue itself. The wrappers mostly fill in fixed parameters: nullable paging
 * cursors become 0L, feed and search types become fixed strings, and integer options map onto
 * scene names. This keeps those protocol values in one place instead of spreading them across
 * callers.
 */
package com.obvovo.app.api

import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.CoinConsumeInfoModel
import com.obvovo.app.model.ItemModel
import com.obvovo.app.model.RecommendCategoryInfo
import com.obvovo.app.model.RewardInfoModel
import retrofit2.Call

/**
 * A Kotlin object, so every caller shares one instance, but the client is still looked up inside
 * each function.
 */
object Api {
    /**
     * The suspend and non-suspend variants reach two separate service methods, so a change to one
     * endpoint may need matching on both.
     */
    suspend fun getInitParams() = ApiClient.getInstance().apiService.getInitParams()
    fun getInitParamsAsync() = ApiClient.getInstance().apiService.getInitParamsAsync()
    /**
     * The page size is fixed at 20 and the type is an empty string, unlike the three typed feeds
     * below. A null lastId is sent as 0L, the same as a caller passing 0 explicitly.
     */
    suspend fun getHomeFeed(lastId: Long?) = ApiClient.getInstance().apiService.getHomeFeed(lastId ?: 0L, 20, "")
    /**
     * The follow, recommendation and discovery lists all share the getHomeFeed endpoint and differ
     * only in the type string. Recommendation sends "publish" and discovery sends "reco", so the
     * function names do not match the wire values.
     */
    suspend fun getFollowArticleList(lastId: Long?, limit: Int) =
        ApiClient.getInstance().apiService.getHomeFeed(lastId ?: 0L, limit, "follow")
    suspend fun getRecommendationArticleList(lastId: Long?, limit: Int) =
        ApiClient.getInstance().apiService.getHomeFeed(lastId ?: 0L, limit, "publish")
    suspend fun getDiscoveryArticleList(lastId: Long?, limit: Int) =
        ApiClient.getInstance().apiService.getHomeFeed(lastId ?: 0L, limit, "reco")

    /**
     * Not suspend. A null refresh token is sent as an empty string rather than being dropped.
     */
    fun getAccessToken(refreshToken: String?) = ApiClient.getInstance().apiService.getAccessToken(refreshToken ?: "")
    /**
     * The three SMS-code wrappers share one endpoint; the purpose string, "login", "change_phone"
     * or "bind_phone", selects the flow.
     */
    suspend fun getLoginSmsCode(phoneNumber: String) = ApiClient.getInstance().apiService.getSmsCode(phoneNumber, "login")
    suspend fun getChangePhoneSmsCode(phoneNumber: String) = ApiClient.getInstance().apiService.getSmsCode(phoneNumber, "change_phone")
    suspend fun getBindPhoneSmsCode(phoneNumber: String) = ApiClient.getInstance().apiService.getSmsCode(phoneNumber, "bind_phone")

    suspend fun loginBySmsCode(phoneNumber: String, code: String) = ApiClient.getInstance().apiService.loginBySmsCode(phoneNumber, code)
    suspend fun loginByAuth(token: String, carrier: String) = ApiClient.getInstance().apiService.loginByAuth(token, carrier)
    /**
     * WeChat login and binding take the code from the WeChat side and are not suspend, unlike the
     * SMS and carrier-token logins.
     */
    fun loginByWechat(code: String) = ApiClient.getInstance().apiService.loginByWechat(code)
    suspend fun bindPhone(phoneNumber: String, code: String) = ApiClient.getInstance().apiService.bindPhone(phoneNumber, code)
    fun bindWechat(code: String) = ApiClient.getInstance().apiService.bindWechat(code)
    /**
     * Private, so callers go through the camera or album variants, which fix the source code as
     * "2" and "1" respectively.
     */
    private fun postArticle(description: String, source: String, pictures: String) =
        ApiClient.getInstance().apiService.postArticle(description, source, pictures)
    /**
     * The single camera picture is passed in the same pictures field that album posts use for
     * their list.
     */
    fun postArticleByCamera(description: String, picture: String) = postArticle(description, "2", picture)
    fun postArticleByAlbum(description: String, pictures: String) = postArticle(description, "1", pictures)
    fun deleteArticle(contentCode: String) = ApiClient.getInstance().apiService.deleteArticle(contentCode)
    /**
     * The upload key is always requested with the type "image"; no other type is used here.
     */
    fun getUploadPictureSecretKey() = ApiClient.getInstance().apiService.getUploadSecretKey("image")
    suspend fun searchArticleByKeywords(keyword: String, lastId: Long?) = ApiClient.getInstance().apiService.searchArticleByKeywords(keyword, lastId ?: 0L)
    suspend fun searchUserByKeywords(keyword: String, lastId: Long?) = ApiClient.getInstance().apiService.searchUserByKeywords(keyword, lastId ?: 0L)
    suspend fun searchHistory() = ApiClient.getInstance().apiService.searchHistory()
    fun userProfile(userId: Long) = ApiClient.getInstance().apiService.userProfile(userId)
    suspend fun userArticle(userId: Long, lastId: Long?, limit: Int = 20) = ApiClient.getInstance().apiService.userArticle(userId, lastId ?: 0L, limit)
    fun likeArticle(contentCode: String) = ApiClient.getInstance().apiService.likeArticle(contentCode)
    fun cancelLikeArticle(contentCode: String) = ApiClient.getInstance().apiService.cancelLikeArticle(contentCode)
    fun getPushNotifyState() = ApiClient.getInstance().apiService.getPushNotifyState()
    /**
     * Only the key and value of the ItemModel are sent; any other fields it has are ignored.
     */
    fun setPushNotifyState(itemModel: ItemModel) = ApiClient.getInstance().apiService.setPushNotifyState(itemModel.key, itemModel.value)
    suspend fun getLikeMsgList(lastId: Long?) = ApiClient.getInstance().apiService.getLikeMsgList(lastId ?: 0L)
    suspend fun getCommentMsgList(lastId: Long?) = ApiClient.getInstance().apiService.getCommentMsgList(lastId ?: 0L)
    suspend fun getNotifyMsgList(lastId: Long?) = ApiClient.getInstance().apiService.getNotifyMsgList(lastId ?: 0L)
    suspend fun changePhoneNumber(phone: String, code: String) = ApiClient.getInstance().apiService.changePhoneNumber(phone, code)
    fun closeAccountPopup() = ApiClient.getInstance().apiService.closeAccountPopup()
    fun closeAccount() = ApiClient.getInstance().apiService.closeAccount()
    fun getPrivateMsgNotify() = ApiClient.getInstance().apiService.getPrivateMsgNotify()
    fun setPrivateMsgNotifyState(key: String) = ApiClient.getInstance().apiService.setPrivateMsgNotifyState(key)
    suspend fun getBlackList(lastId: Long?) = ApiClient.getInstance().apiService.getBlackList(lastId ?: 0L)
    fun addFeedback(content: String, pictures: String) = ApiClient.getInstance().apiService.addFeedback(content, pictures)
    suspend fun fansList(userId: Long, lastId: Long?, limit: Int) = ApiClient.getInstance().apiService.fansList(userId, lastId ?: 0L, limit)
    suspend fun followList(userId: Long, lastId: Long?, limit: Int) = ApiClient.getInstance().apiService.followList(userId, lastId ?: 0L, limit)
    fun followUser(userId: Long) = ApiClient.getInstance().apiService.followUser(userId)
    fun cancelFollowUser(userId: Long) = ApiClient.getInstance().apiService.cancelFollowUser(userId)
    fun addBlackList(userId: Long) = ApiClient.getInstance().apiService.addBlackList(userId)
    fun removeBlackList(userId: Long) = ApiClient.getInstance().apiService.removeBlackList(userId)
    fun editUserInfoNickname(nickname: String) = ApiClient.getInstance().apiService.editUserInfoNickname(nickname)
    fun editUserInfoAvatar(avatar: String) = ApiClient.getInstance().apiService.editUserInfoAvatar(avatar)
    fun editUserInfoSignature(signature: String) = ApiClient.getInstance().apiService.editUserInfoSignature(signature)
    fun editUserInfoGender(gender: String) = ApiClient.getInstance().apiService.editUserInfoGender(gender)
    fun editUserInfoAge(age: String) = ApiClient.getInstance().apiService.editUserInfoAge(age)
    /**
     * The private report helper takes the target kind and its id as strings; the three public
     * wrappers below fix the kind.
     */
    private fun addReport(type: String, type_id: String, content: String, description: String, pictures: String) =
        ApiClient.getInstance().apiService.addReport(type, type_id, content, description, pictures)

    fun addReportUser(userId: String, content: String, description: String, pictures: String) =
        addReport("user", userId, content, description, pictures)

    fun addReportComment(commentId: String, content: String, description: String, pictures: String) =
        addReport("comment", commentId, content, description, pictures)

    /**
     * Article reports use the kind "content", not "article".
     */
    fun addReportArticle(articleId: String, content: String, description: String, pictures: String) =
        addReport("content", articleId, content, description, pictures)

    /**
     * A top-level comment can be sent with a null pid, which becomes 0L; a null contentCode
     * becomes an empty string.
     */
    fun addComment(contentCode: String?, pid: Long?, content: String) =
        ApiClient.getInstance().apiService.addComment(contentCode ?: "", pid ?: 0L, content)

    /**
     * Takes a non-null lastId and a fixed page size of 20. commentId stays nullable and is
     * forwarded as is.
     */
    fun getCommentList(contentCode: String, lastId: Long, commentId: Long? = null) =
        ApiClient.getInstance().apiService.getCommentList(contentCode, lastId, 20, commentId)

    /**
     * The suspend counterpart takes a nullable cursor, mapped to 0L, and a caller-chosen page
     * size.
     */
    suspend fun getCommentListSync(contentCode: String, lastId: Long?, pageSize: Int, commentId: Long? = null) =
        ApiClient.getInstance().apiService.getCommentListSync(contentCode, lastId ?: 0L, pageSize, commentId)

    fun likeComment(commentId: String) = ApiClient.getInstance().apiService.likeComment(commentId)
    fun deleteComment(commentId: String) = ApiClient.getInstance().apiService.deleteComment(commentId)
    fun cancelLikeComment(commentId: String) = ApiClient.getInstance().apiService.cancelLikeComment(commentId)
    /**
     * Replies default to pages of 10, half the size of top-level comment pages.
     */
    fun getCommentReplyList(contentCode: String, commentId: String, lastId: Long, pageSize: Int = 10) =
        ApiClient.getInstance().apiService.getCommentReplyList(contentCode, commentId, lastId, pageSize)

    /**
     * The three share wrappers differ only in the channel string: "moments", "friends" or
     * "download".
     */
    fun shareArticleForWechatMoments(contentCode: String) = ApiClient.getInstance().apiService.shareArticle(contentCode, "moments")
    fun shareArticleForWechatFriends(contentCode: String) = ApiClient.getInstance().apiService.shareArticle(contentCode, "friends")
    fun shareArticleForSaveFile(contentCode: String) = ApiClient.getInstance().apiService.shareArticle(contentCode, "download")
    fun deleteSearchHistory(keyword: String) = ApiClient.getInstance().apiService.deleteSearchHistory(keyword)
    fun logout() = ApiClient.getInstance().apiService.logout()
    fun getContentDetail(contentId: Long) = ApiClient.getInstance().apiService.getContentDetail(contentId)
    fun setPushToken(pushToken: String) = ApiClient.getInstance().apiService.setPushToken(pushToken)
    fun viewBatchReport(contents: String) = ApiClient.getInstance().apiService.viewBatchReport(contents)
    fun getVipInfo() = ApiClient.getInstance().apiService.getVipInfo()
    fun redDot() = ApiClient.getInstance().apiService.redDot()
    suspend fun recommendStarList() = ApiClient.getInstance().apiService.recommendStarList()
    suspend fun regionList() = ApiClient.getInstance().apiService.regionList()
    suspend fun starList(sign: String, lastId: Long?, limit: Int) = ApiClient.getInstance().apiService.starList(sign, lastId ?: 0L, limit)
    fun createPayOrder(channel: String, productId: String) =
        ApiClient.getInstance().apiService.createPayOrder(channel, productId)

    fun queryPayOrderResult(tradeNo: String) = ApiClient.getInstance().apiService.queryPayOrderResult(tradeNo)
    suspend fun vipRecord(lastId: Long?, limit: Int) = ApiClient.getInstance().apiService.vipRecord(lastId ?: 0L, limit)
    fun countMsg() = ApiClient.getInstance().apiService.countMsg()
    fun applyInclusion(content: String) = ApiClient.getInstance().apiService.applyInclusion(content)
    fun getRecommendCategory() = ApiClient.getInstance().apiService.getRecommendCategory()
    /**
     * Sends the sign of each closed category as one comma-joined string. For example, signs "a"
     * and "b" become "a,b", and an empty list sends "".
     */
    fun saveRecommendCategory(closeList: List<RecommendCategoryInfo>) =
        ApiClient.getInstance().apiService.saveRecommendCategory(closeList.joinToString(",") { it.sign })

    fun getCoinPageInfo() = ApiClient.getInstance().apiService.getCoinPageInfo()
    suspend fun coinRecord(lastId: Long?, limit: Int) = ApiClient.getInstance().apiService.coinRecord(lastId ?: 0L, limit)
    /**
     * Maps 0 to "translation" and 1 to "download_image". Any other value, such as 2 or -1, falls
     * to "download_video", so an unexpected type never fails here.
     */
    fun checkCoinConsumeInfo(type: Int): Call<BaseModel<CoinConsumeInfoModel>> {
        val scene = when (type) {
            0 -> "translation"
            1 -> "download_image"
            else -> "download_video"
        }
        return ApiClient.getInstance().apiService.checkCoinConsumeInfo(scene)
    }

    /**
     * translate is the shared path. The content, comment and signature wrappers fix the kind, and
     * numeric ids go out as decimal strings, so comment 42 becomes "42".
     */
    fun translate(translateType: String, typeId: String) = ApiClient.getInstance().apiService.translate(translateType, typeId)
    fun translateContent(contentCode: String) = translate("content", contentCode)
    fun translateComment(commentId: Long) = translate("comment", commentId.toString())
    fun translateSignature(uid: Long) = translate("signature", uid.toString())
    /**
     * Reports a finished download with its type string and count, which are forwarded unchanged.
     */
    fun downloadFileComplete(contentCode: String, downloadType: String, downloadNum: Int) =
        ApiClient.getInstance().apiService.downloadFileComplete(contentCode, downloadType, downloadNum)

    fun countUnreadMsg() = ApiClient.getInstance().apiService.countUnreadMsg()
    fun removeAccount() = ApiClient.getInstance().apiService.removeAccount()
    fun getRewardInfo() = ApiClient.getInstance().apiService.getRewardInfo()
    /**
     * Maps 0 to "download" and 1 to "translate". Any other value falls to "myPage", so type 5
     * sends "myPage". transId is forwarded as given.
     */
    fun sendReward(transId: String, type: Int): Call<BaseModel<RewardInfoModel>> {
        val scene = when (type) {
            0 -> "download"
            1 -> "translate"
            else -> "myPage"
        }
        return ApiClient.getInstance().apiService.sendReward(transId, scene)
    }
}
