/*
 * Keeps the app's settings in one SharedPreferences file and its session in StateFlows that
 * screens observe. Objects are stored as Gson JSON strings through read and write, and flags as
 * plain booleans. The sp getter opens the file and calls load the first time it is used without
 * init; init swaps in the application context's file and reloads. load restores the saved login
 * user, resets the counters and badges, and empties the view batch and translation cache.
 * saveLoginUser and logout keep the stored keys and the loginUser flow in step.
 */
package com.obvovo.app.utils

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.obvovo.app.model.AccessTokenModel
import com.obvovo.app.model.InitParamsModel
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.model.MsgCountInfoModel
import com.obvovo.app.model.PushContentModel
import com.obvovo.app.model.UserInfoModel
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's settings and session: saved values persist in SharedPreferences, the flows hold what
 * the screens observe. init(context) (re)loads everything from storage.
 */
object Config {
    private val gson = Gson()
    private var prefs: SharedPreferences? = null
    /**
     * The first access without init opens the file through Utils.getApp() and loads it once; later
     * accesses reuse prefs, so load is not repeated.
     */
    private val sp: SharedPreferences
        get() = prefs ?: Utils.getApp().getSharedPreferences(NAME, Context.MODE_PRIVATE).also { prefs = it; load() }

    private const val NAME = "obvovo_config"

    private val _loginUser = MutableStateFlow<LoginUserInfoModel?>(null)
    val loginUser: StateFlow<LoginUserInfoModel?> = _loginUser
    private val _currentUserInfo = MutableStateFlow<UserInfoModel?>(null)
    val currentUserInfo: StateFlow<UserInfoModel?> = _currentUserInfo
    private val _unReadMsgNumber = MutableStateFlow(MsgCountInfoModel.empty())
    val unReadMsgNumber: StateFlow<MsgCountInfoModel> = _unReadMsgNumber
    private val _hasNewFollowArticle = MutableStateFlow(false)
    val hasNewFollowArticle: StateFlow<Boolean> = _hasNewFollowArticle
    private val _isShowExpandTips = MutableStateFlow(false)
    val isShowExpandTips: StateFlow<Boolean> = _isShowExpandTips
    private val _pushState = MutableStateFlow<PushContentModel?>(null)
    val pushState: StateFlow<PushContentModel?> = _pushState

    /** Whether pictures of an article page on by themselves; kept for this run only. */
    var articleAutoScroll = false

    /**
     * In memory only: each view waits here until getArticleViewStr takes the batch, and load also
     * empties it.
     */
    private val articleViews = mutableListOf<String>()
    /**
     * One map holds three kinds of translation, told apart by a key prefix (c content, m comment,
     * s signature), so content code "5" and comment id 5 land on different keys.
     */
    private val translateCache = HashMap<String, String>()

    fun init(context: Context) {
        // The application context is used, and load runs right after, so a repeated init resets
        // the session flows to what storage holds.
        prefs = context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        load()
    }

    private fun load() {
        val p = prefs ?: return
        // A missing key or JSON that Gson cannot parse both give null here, so the app then starts
        // logged out.
        _loginUser.value = read(p, "login_user", LoginUserInfoModel::class.java)
        _currentUserInfo.value = null
        _unReadMsgNumber.value = MsgCountInfoModel.empty()
        _hasNewFollowArticle.value = false
        // The key is absent on a first run, so getBoolean gives false and the tips show until
        // saveShowExpandTips stores true.
        _isShowExpandTips.value = !p.getBoolean("expand_tips_shown", false)
        articleViews.clear()
        translateCache.clear()
    }

    /**
     * getString answers null for an absent key, and runCatching turns a Gson parse failure into
     * null too.
     */
    private fun <T> read(p: SharedPreferences, key: String, type: Class<T>): T? =
        p.getString(key, null)?.let { runCatching { gson.fromJson(it, type) }.getOrNull() }

    private fun write(key: String, value: Any?) {
        // A null value removes the key instead of storing the JSON text "null", so read later
        // gives null.
        sp.edit().apply { if (value == null) remove(key) else putString(key, gson.toJson(value)) }.apply()
    }

    // login and tokens
    @get:JvmName("isLoginValue")
    val isLogin: Boolean get() = isLogin()
    /**
     * Touching sp first makes sure storage has been loaded into _loginUser before the flow is
     * checked.
     */
    fun isLogin(): Boolean = sp.let { _loginUser.value != null }

    fun saveLoginUser(user: LoginUserInfoModel) {
        write("login_user", user)
        // The token goes through saveAccessToken, so a login that carries no refresh token keeps
        // the one saved before.
        saveAccessToken(AccessTokenModel(user.accessToken, user.refreshToken))
        _loginUser.value = user
    }

    fun logout() {
        // Both stored keys are removed before the flows are reset, so a later init or load also
        // finds no session.
        write("login_user", null)
        write("access_token", null)
        _loginUser.value = null
        _currentUserInfo.value = null
        _unReadMsgNumber.value = MsgCountInfoModel.empty()
        _hasNewFollowArticle.value = false
        // IM too, so the next login (HomeV3ViewModel.loginIM) signs its own user in to IM
        V2TIMManager.getInstance().logout(null)
    }

    /**
     * Reads and parses storage on every call; nothing here caches the token.
     */
    fun getAccessToken(): AccessTokenModel? = read(sp, "access_token", AccessTokenModel::class.java)

    /**
     * Falls back in order: the saved token's refresh token, then the login user's, then "". With
     * no saved token and a user holding "r1", the answer is "r1".
     */
    fun getRefreshToken(): String = getAccessToken()?.refreshToken ?: _loginUser.value?.refreshToken ?: ""

    fun saveAccessToken(token: AccessTokenModel) {
        // a renewed token that carries no refresh token keeps the one saved before
        write("access_token", if (token.refreshToken == null) token.copy(refreshToken = getAccessToken()?.refreshToken) else token)
    }

    fun updateCurrentUserInfo(userInfo: UserInfoModel) {
        _currentUserInfo.value = userInfo
    }

    // messages and push
    fun calculateUnReadMsgNumber(count: MsgCountInfoModel) {
        _unReadMsgNumber.value = count
    }

    fun updateHasNewFollowArticleMsg(hasNew: Boolean) {
        _hasNewFollowArticle.value = hasNew
    }

    fun readNewFollowArticleMsg() {
        _hasNewFollowArticle.value = false
    }

    fun updatePushState(push: PushContentModel?) {
        _pushState.value = push
    }

    fun saveShowExpandTips() {
        sp.edit().putBoolean("expand_tips_shown", true).apply()
        _isShowExpandTips.value = false
    }

    // start
    val isAgree: Boolean get() = sp.getBoolean("is_agree", false)
    fun saveIsAgree(agree: Boolean) = sp.edit().putBoolean("is_agree", agree).apply()

    val initParamsModel: InitParamsModel? get() = read(sp, "init_params", InitParamsModel::class.java)
    fun saveInitParamsModel(model: InitParamsModel) = write("init_params", model)

    // children mode
    val childrenModePassword: String get() = sp.getString("children_mode_password", "") ?: ""
    fun saveChildrenModePassword(password: String) = sp.edit().putString("children_mode_password", password).apply()
    fun isChildrenMode(): Boolean = sp.getBoolean("children_mode", false)
    fun saveChildrenMode(open: Boolean) = sp.edit().putBoolean("children_mode", open).apply()

    // coins, rating, ads and recommendation
    val coinConsumeNotPrompt: Boolean get() = sp.getBoolean("coin_consume_not_prompt", false)
    fun saveCoinConsumeNotPrompt(notPrompt: Boolean) = sp.edit().putBoolean("coin_consume_not_prompt", notPrompt).apply()

    /** Whether the "rate 5 stars" option may still be offered: once used, it is gone. */
    val showAppCommentState: Boolean get() = sp.getBoolean("show_app_comment", true)
    /**
     * Only false is ever written here, so once saved the option stays hidden for as long as the
     * file is kept.
     */
    fun saveShowAppCommentState() = sp.edit().putBoolean("show_app_comment", false).apply()

    /**
     * An unset key counts as switched on; only savePersonalizedAD(false) turns it off.
     */
    fun isOpenPersonalizedAD(): Boolean = sp.getBoolean("personalized_ad", true)
    fun savePersonalizedAD(open: Boolean) = sp.edit().putBoolean("personalized_ad", open).apply()
    val isOpenPersonalizedRecommendation: Boolean get() = sp.getBoolean("personalized_recommendation", true)
    fun savePersonalizedRecommendation(open: Boolean) = sp.edit().putBoolean("personalized_recommendation", open).apply()

    // views, reported in batches
    /** Adds one view of an article's picture or video and answers how many views wait to be reported. */
    fun addArticleViews(contentCode: String, id: Long): Int {
        // Duplicates are kept and counted. The answer is the batch size after adding: the third
        // view since the last read answers 3.
        articleViews.add("$contentCode:$id")
        return articleViews.size
    }

    /** The waiting views as "contentCode:id,..."; reading them empties the batch. */
    @get:JvmName("articleViewStrValue")
    val articleViewStr: String get() = getArticleViewStr()
    /**
     * Joins the batch and then clears it, so a second read straight after gives "", and an empty
     * batch gives "" too.
     */
    fun getArticleViewStr(): String = articleViews.joinToString(",").also { articleViews.clear() }

    // translations, kept for this run
    fun getTranslateText(contentCode: String): String? = translateCache["c$contentCode"]
    fun saveTranslateText(contentCode: String, text: String) { translateCache["c$contentCode"] = text }
    fun getTranslateCommentText(commentId: Long): String? = translateCache["m$commentId"]
    fun saveTranslateCommentText(commentId: Long, text: String) { translateCache["m$commentId"] = text }
    fun getTranslateSignatureText(uid: Long): String? = translateCache["s$uid"]
    fun saveTranslateSignatureText(uid: Long, text: String) { translateCache["s$uid"] = text }
}
