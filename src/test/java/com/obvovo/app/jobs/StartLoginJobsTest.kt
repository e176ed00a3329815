package com.obvovo.app.jobs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.obvovo.app.AppTestBase
import com.obvovo.app.api.Api
import com.obvovo.app.utils.Config
import com.obvovo.app.wxapi.WXEntryActivity
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushConfig
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.TestName
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import com.tencent.mm.opensdk.channel.a.b as WxChecksum

/**
 * Group A: start, consent, login, profile. A1 to A4 start logged out (the consent was given on an
 * earlier launch); A5 to A7 start logged in, each with its own account.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartLoginJobsTest : AppTestBase() {
    @get:Rule(order = -3)
    val name = TestName()

    /** A new app process is logged out of IM; the IM stand-in is one object for the whole JVM. */
    @get:Rule(order = -2)
    val imLoggedOut = object : ExternalResource() {
        override fun before() = V2TIMManager.getInstance().logout(null)
    }

    override val loginPhone: String?
        get() = mapOf("a5" to "13900091005", "a6" to "13900091006", "a7" to "13900091007")[name.methodName.take(2)]

    @Test
    fun a1_secondLaunchSkipsConsentAndLoadsInitParams() {
        waitForText("关注")
        assertTrue(compose.onAllNodesWithText("同意").fetchSemanticsNodes().isEmpty())
        waitFor { Config.initParamsModel != null }
        assertEquals(server.baseUrl() + "web/agreement/user", Config.initParamsModel!!.agreement.userAgreement)
    }

    @Test
    fun a2_smsLoginFromTheHomeLoginEntry() {
        val phone = "13900091002"
        openSmsDialog()
        compose.onNodeWithText("请输入手机号").performTextInput(phone)
        tickAgreement()
        compose.onNodeWithText("下一步").performClick()
        waitForText("请输入验证码")
        val code = server.smsCode(phone)!!
        // the harmless mistake: a wrong code shows the server's message and logs nobody in
        compose.onNodeWithText("请输入验证码").performTextInput(if (code == "000000") "111111" else "000000")
        waitFor { toast() == "验证码错误，请重新输入" }
        assertNull(Config.loginUser.value)

        compose.onNodeWithText("请输入验证码").performTextClearance()
        compose.onNodeWithText("请输入验证码").performTextInput(code)
        waitForLoggedInHome()
        val uid = Config.loginUser.value!!.uid
        assertEquals(server.uidByPhone(phone), uid)
        assertEquals(XGPushConfig.getToken(compose.activity), server.user(uid)!!["push_token"])
        assertEquals(uid.toString(), V2TIMManager.getInstance().loginUser)
    }

    @Test
    fun a3_oneClickLoginFallsBackToSms() {
        openLoginDialog()
        compose.onNodeWithText("手机号登陆").performClick()
        // the one-click stand-in has no carrier network: the SMS code dialog takes over
        waitForText("手机号登录")
        assertTrue(compose.onAllNodesWithText("微信一键登录").fetchSemanticsNodes().isEmpty())
        assertNull(Config.loginUser.value)
    }

    @Test
    fun a4_wechatLogin() {
        val code = "a4-wechat-auth-code"
        openLoginDialog()
        compose.onNodeWithText("微信一键登录").performClick()
        // no WeChat app here: WXEntryActivity gets the auth answer WeChat would send
        Robolectric.buildActivity(WXEntryActivity::class.java, wechatAuthAnswer(code)).setup()
        waitForLoggedInHome()
        val uid = Config.loginUser.value!!.uid
        assertEquals(server.uidByWechatCode(code), uid)
        assertEquals(XGPushConfig.getToken(compose.activity), server.user(uid)!!["push_token"])
    }

    @Test
    fun a5_profileBadgeRedDotAndImAfterLogin() {
        val uid = user!!.uid
        waitFor { Config.currentUserInfo.value != null && Config.unReadMsgNumber.value.count() > 0 }
        assertEquals(server.user(uid)!!["nickname"], Config.currentUserInfo.value!!.nickname)
        assertEquals(uid.toString(), V2TIMManager.getInstance().loginUser)
        // a new account has the welcome notice unread: the message button's badge counts it
        assertEquals(1, Config.unReadMsgNumber.value.notifyMsgNum)
        // once the user follows someone with posts, the follow tab gets its red dot
        Api.followUser(server.uidByPhone("13800000004")!!).execute()
        compose.onNodeWithText("发现").performClick()
        waitFor { Config.hasNewFollowArticle.value }
    }

    @Test
    fun a6_expiredTokenRenewsAndDeadSessionLogsOut() {
        Api.followUser(server.uidByPhone("13800000004")!!).execute()
        server.expireAccessToken(user!!.accessToken)
        compose.onNodeWithText("关注").performClick()
        waitForText("橘猫阿福", substring = true)
        val renewed = Config.getAccessToken()!!.token
        assertNotEquals(user!!.accessToken, renewed)
        assertEquals(user!!.uid, Config.loginUser.value?.uid)

        // the refresh token dies too: the next request logs the user out
        server.expireRefreshToken(user!!.refreshToken)
        server.expireAccessToken(renewed)
        compose.onNodeWithText("推荐").performClick()
        waitFor { Config.loginUser.value == null }
        compose.onNodeWithText("关注").performClick()
        waitForText("你还没有登录，请先登录")
    }

    @Test
    fun a7_pushOpensTheArticleAndTheLikeList() {
        val article = server.articlesOfUser(server.uidByPhone("13800000003")!!).last()
        waitForText("关注")
        push(XGPushBaseReceiver.ACTION_FEEDBACK, """{"page":"feed_detail","feed_id":${article["id"]}}""")
        waitForText(article["description"] as String, substring = true)
        push(XGPushBaseReceiver.ACTION_PUSH_MESSAGE, """{"page":"like_list"}""")
        waitForText("赞")
    }

    /** A8: the notification is clicked while no page is open (the process lives on); MainActivity starts after. */
    @get:Rule(order = -2)
    val pushBeforeStart = object : ExternalResource() {
        override fun before() {
            if (!name.methodName.startsWith("a8")) return
            push(XGPushBaseReceiver.ACTION_FEEDBACK, """{"page":"feed_detail","feed_id":${pushedArticle["id"]}}""", ApplicationProvider.getApplicationContext())
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
    private val pushedArticle get() = server.articlesOfUser(server.uidByPhone("13800000003")!!).last()

    @Test
    fun a8_pushBeforeThePageStartsOpensTheArticle() {
        waitForText(pushedArticle["description"] as String, substring = true)
    }

    private fun openLoginDialog() {
        waitForText("关注")
        compose.onNodeWithText("关注").performClick()
        waitForText("立即登录")
        compose.onNodeWithText("立即登录").performClick()
        waitForText("微信一键登录")
        tickAgreement()
    }

    private fun openSmsDialog() {
        openLoginDialog()
        compose.onNodeWithText("手机号登陆").performClick()
        waitForText("手机号登录")
    }

    /** The tick box just left of "我已阅读并同意…" in the open login dialog. */
    private fun tickAgreement() {
        val text = compose.onNode(hasText("我已阅读并同意", substring = true), true).fetchSemanticsNode().boundsInRoot
        val box = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.right <= text.left + 1 && it.boundsInRoot.center.y in text.top..text.bottom }
            .maxBy { it.boundsInRoot.right }
        compose.onNode(SemanticsMatcher("the tick box") { it.id == box.id }).performClick()
    }

    /** The text of the latest toast (ToastUtils draws it in a view of its own). */
    private fun toast(): String? {
        fun textOf(v: View?): String? = (v as? TextView)?.text?.toString()
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { textOf(g.getChildAt(it)) } }
        return ShadowToast.getLatestToast()?.let { textOf(it.view) }
    }

    /** Waits for what the app's callbacks set, letting the main looper run them. */
    private fun waitFor(condition: () -> Boolean) =
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun waitForLoggedInHome() {
        waitFor { Config.loginUser.value != null }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("你还没有登录，请先登录").fetchSemanticsNodes().isEmpty() }
    }

    /** What WeChat hands back after the user authorizes the login: a SendAuth.Resp in its message intent. */
    private fun wechatAuthAnswer(code: String): Intent {
        val resp = SendAuth.Resp().apply { errCode = 0; this.code = code; state = "Auth" }
        val content = "weixin://sendresp"
        return Intent(compose.activity, WXEntryActivity::class.java)
            .putExtras(Bundle().also(resp::toBundle))
            .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            .putExtra(ConstantsAPI.CONTENT, content)
            .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
            .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
            .putExtra(ConstantsAPI.CHECK_SUM, WxChecksum.a(content, Build.SDK_INT, "com.tencent.mm"))
    }

    /** A push as TPNS delivers it to the app's receiver: a notification click or a pass-through message. */
    private fun push(action: String, customContent: String, context: Context = compose.activity) {
        context.sendBroadcast(
            Intent(action).setPackage(context.packageName)
                .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.FEEDBACK_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent)
        )
    }
}
