/*
 * Robolectric UI tests of the settings area: clearing cache and logging out, binding and changing
 * the phone, binding WeChat, closing the account, the notification, privacy, permission and about
 * pages, and children mode. A TestWatcher rule records the running test's name before the base
 * class logs in, so loginPhone picks each test's own account on the shared server by name prefix.
 * Each test reaches settings through openSettings from the feed; tap and settle absorb page
 * transitions, waitForToast runs the main looper while waiting, and each step is checked on the
 * server's records, on Config or on Robolectric shadows.
 */
package com.obvovo.app.jobs

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import com.obvovo.app.AppTestBase
import com.obvovo.app.await
import com.obvovo.app.api.Api
import com.obvovo.app.utils.Config
import com.obvovo.app.wxapi.WXEntryActivity
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Group E: settings, account, children mode. Each test starts logged in (the server's SMS login of
 * its own phone number), opens its own page from the feed's "mine" button, then the gear. The
 * screen is a common phone's (the default one is too short for the children-mode page's button).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RoboConfig(qualifiers = "w360dp-h800dp")
class SettingsJobsTest : AppTestBase() {
    // each test's own account (the server is shared by all tests); e2_bindPhone... starts logged out
    private val phones = mapOf(
        "e1" to "13955500001", "e2_change" to "13955500002", "e3" to "13955500003", "e4" to "13955500004",
        "e5" to "13955500005", "e6" to "13955500006", "e7" to "13955500007", "e8" to "13955500008",
    )
    /**
     * Empty until the rule runs; then no key matches and loginPhone is null.
     */
    private var testName = ""
    /**
     * The lowest order makes this the outermost rule, so starting runs before any other rule and
     * before the tests' setup.
     */
    @get:org.junit.Rule(order = Int.MIN_VALUE)
    val name = object : org.junit.rules.TestWatcher() {
        override fun starting(d: org.junit.runner.Description) { testName = d.methodName }
    }
    /**
     * "e2_changePhoneAndBindWechat" starts with "e2_change" and gets that number;
     * "e2_bindPhoneOnWechatAccount" matches no key, so it starts logged out.
     */
    override val loginPhone: String? get() = phones.entries.firstOrNull { testName.startsWith(it.key) }?.value

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    private fun toast(): String? {
        // Depth-first search for the first TextView under a view.
        fun text(v: View?): String? = (v as? TextView)?.text?.toString()
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { text(g.getChildAt(it)) } }
        // Prefers the toast's plain text; when that is null or empty, takes the first TextView in
        // the toast's own view; null when no toast was shown.
        return ShadowToast.getLatestToast()?.let { t -> ShadowToast.getTextOfLatestToast()?.toString()?.ifEmpty { null } ?: text(t.view) }
    }
    /** Waits for a toast; ToastUtils posts it to the main looper, which the wait runs meanwhile. */
    private fun waitForToast(text: String) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); toast() == text }
    /**
     * Unlike the search tests' back, this does not wait for idle; the next tap or wait does that.
     */
    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** Taps a text, scrolling the page's list to it first when it is not laid out yet (the page may still be opening). */
    private fun tap(text: String, substring: Boolean = false) {
        // Passes once the text is in the tree, or once the first scrollable container scrolls to
        // it; performScrollToNode throws while the text is not in that list, so runCatching turns
        // it into another try.
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() ||
                runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring)) }.isSuccess
        }
        // Lets the page's transition end before the node is taken.
        settle()
        val node = compose.onAllNodesWithText(text, substring).onFirst()
        // performScrollTo fails for nodes without a scrollable parent; the failure is ignored.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /** Lets a page change (the nav host's 700 ms cross-fade) end, so a tap lands on the new page. */
    private fun settle() = compose.mainClock.advanceTimeBy(1_000)

    /**
     * Finds the node again by its id, since actions need a SemanticsNodeInteraction.
     */
    private fun clickNode(n: SemanticsNode) = compose.onNode(SemanticsMatcher("node ${n.id}") { it.id == n.id }).performClick()

    /** The buttons down the right side of the shown feed item: like, comment, share, message, mine. */
    private fun sideButtons(): List<SemanticsNode> {
        // Root bounds, used to keep only buttons in the lower right area.
        val root = compose.onRoot().fetchSemanticsNode().boundsInRoot
        // A button counts if it starts past 70% of the width, starts below a quarter of the height
        // and ends inside the root: with a root 1000 px wide it must start past 700 px.
        return compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).fetchSemanticsNodes()
            .filter { it.boundsInRoot.left > root.width * 0.7f && it.boundsInRoot.top > root.height * 0.25f && it.boundsInRoot.bottom <= root.bottom }
    }

    /** From the feed: "mine" -> own user center -> gear (which acts once the profile shows) -> /setting. */
    private fun openSettings() {
        // At least four such buttons mean a feed item is shown.
        compose.waitUntil(15_000) { sideButtons().size >= 4 }
        settle()
        // The lowest side button is the one opening the own page.
        clickNode(sideButtons().maxBy { it.boundsInRoot.top })
        waitForProfile(Config.loginUser.value!!.uid)
        // The gear is taken as the rightmost node with this content description.
        clickNode(compose.onAllNodesWithContentDescription("Localized description").fetchSemanticsNodes().maxBy { it.boundsInRoot.left })
        waitForText("账户安全")
    }

    /** The URL the /web page's WebView loaded. */
    private fun webUrl(): String? {
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Finds the first WebView under the activity's window and reads Robolectric's record of
        // its last loaded URL; null while no WebView exists.
        return find(compose.activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl }
    }

    private fun waitForWeb(url: String) = compose.waitUntil(10_000) { webUrl() == url }

    /** Hands WXEntryActivity the SendAuth answer WeChat would send back, as the real SDK reads it. */
    private fun wechatAnswers(state: String, code: String) {
        // A successful SendAuth answer carrying the given code and state, written into the extras.
        val extras = Bundle().also { SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; this.code = code; this.state = state }.toBundle(it) }
        val sdk = 0x28000000
        // The same sdk value goes into its extra and into the checksum.
        val intent = Intent(app, WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, sdk, "com.tencent.mm"))
        // Builds and creates the entry activity apart from the test's own activity, so the answer
        // reaches the app as an incoming intent.
        Robolectric.buildActivity(WXEntryActivity::class.java, intent).create()
    }

    /** Types a PIN key by key, as a user does. */
    private fun typePin(pin: String) = pin.forEach { compose.onNode(hasSetTextAction()).performTextInput(it.toString()) }

    /** Types into the n-th text field of the phone sheet. */
    private fun field(n: Int) = compose.onAllNodes(hasSetTextAction())[n]

    @Test
    fun e1_clearCacheThenLogOut() {
        // Kept before logging out, to ask the server about this session afterwards.
        val token = Config.getAccessToken()!!.token
        // A file in the cache, so clearing has something to remove.
        File(app.cacheDir, "old.bin").writeBytes(ByteArray(4096))
        openSettings()

        tap("清除缓存")
        compose.onNodeWithText("是否清除缓存？").assertExists()
        compose.onNodeWithText("确定").performClick()
        waitForToast("清除成功")
        // listFiles may return null; either null or empty passes.
        assertTrue(app.cacheDir.listFiles().isNullOrEmpty())

        tap("退出登录")
        compose.onNodeWithText("是否退出登录？").assertExists()
        compose.onNodeWithText("确定").performClick()
        waitForToast("已退出登录")
        // Logged out and back on the feed, with its side buttons.
        compose.waitUntil(10_000) { Config.loginUser.value == null && sideButtons().size >= 4 }
        settle()
        compose.onAllNodesWithText("账户安全").assertCountEquals(0)
        // the server turned the session back into an anonymous one
        val answer = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "user/profile")
            .header("access-token", token).post(FormBody.Builder().add("uid", "0").build()).build()).execute().body!!.string()
        // The raw answer is the assertion's message, so a failure prints it.
        assertTrue(answer, answer.contains("\"code\":4001"))
    }

    @Test
    fun e2_bindPhoneOnWechatAccount() {
        // Waits for the feed before the login user is replaced.
        compose.waitUntil(15_000) { sideButtons().size >= 4 }
        // this account logged in with WeChat (through the server's API, as an earlier run did): it has no phone
        Config.saveLoginUser(Api.loginByWechat("wx-e2-no-phone").execute().body()!!.data)
        // The new account's uid, used to read its server record at the end.
        val uid = Config.loginUser.value!!.uid
        openSettings()
        tap("账户安全")
        tap("绑定手机号")
        waitForText("获取验证码")
        field(0).performTextInput("13955500022")
        // a tap on the sheet's title leaves the sheet open
        compose.onAllNodesWithText("绑定手机号").onLast().performClick()
        compose.onNodeWithText("获取验证码").performClick()
        waitForText("验证码")
        // The code the server sent for this number.
        val code = server.smsCode("13955500022")
        // a wrong code: the server's message shows and the sheet stays
        field(1).performTextInput(if (code == "000000") "111111" else "000000")
        // The IME action submits the code.
        field(1).performImeAction()
        waitForToast("验证码错误，请重新输入")
        // The sheet stayed, so its field is cleared and the right code typed.
        field(1).performTextClearance()
        field(1).performTextInput(code)
        field(1).performImeAction()
        waitForToast("绑定成功")
        waitForText("更换手机号")
        waitForText("13955500022")
        // The phone is stored on the server, not only shown.
        assertEquals("13955500022", server.user(uid)["phone"])
    }

    @Test
    fun e2_changePhoneAndBindWechat() {
        openSettings()
        tap("账户安全")
        // The account's own number shows before the change.
        waitForText("13955500002")
        tap("更换手机号")
        waitForText("获取验证码")
        field(0).performTextInput("13955500012")
        compose.onNodeWithText("获取验证码").performClick()
        waitForText("验证码")
        field(1).performTextInput(server.smsCode("13955500012"))
        field(1).performImeAction()
        waitForToast("修改成功")
        waitForText("13955500012")
        assertEquals("13955500012", server.user(user!!.uid)["phone"])

        tap("绑定微信")
        // Answers with state "Bind" and a code the test server ties to this account.
        wechatAnswers("Bind", "wx-e2-bind")
        waitForText("已绑定")
        // The server now finds this account by the WeChat code.
        assertEquals(user!!.uid, server.uidByWechatCode("wx-e2-bind"))
    }

    @Test
    fun e3_closeAccount() {
        openSettings()
        tap("账户安全")
        tap("注销账号")
        waitForText("注销账号后", substring = true)
        // The consent switch is turned on before the confirm button is tapped.
        compose.onNode(isToggleable()).performClick()
        tap("确认注销")
        compose.onNodeWithText("注销后账号将无法恢复，是否确认注销？").assertExists()
        compose.onNodeWithText("确定").performClick()
        waitForToast("账号已注销")
        compose.waitUntil(10_000) { Config.loginUser.value == null && sideButtons().size >= 4 }
        // The server still returns the record, flagged as removed.
        assertEquals(true, server.user(user!!.uid)["removed"])
    }

    @Test
    fun e4_notificationSettings() {
        openSettings()
        tap("通知设置")
        waitForText("新增关注")
        tap("点赞")
        // Turning off likes stores "0" for push_like; polled, since the request is asynchronous.
        compose.waitUntil(10_000) { (server.user(user!!.uid)["push"] as Map<*, *>)["push_like"] == "0" }
        // The comment setting is left at "1".
        assertEquals("1", (server.user(user!!.uid)["push"] as Map<*, *>)["push_comment"])
    }

    @Test
    fun e5_privacySettingsBlackListAndAds() {
        val blocked = server.uidByPhone("13800000002")!!
        // Blocks a seeded user through the API before the page opens, so the blacklist has an
        // entry.
        Api.addBlackList(blocked).execute()
        val nickname = server.user(blocked)["nickname"] as String
        openSettings()
        tap("隐私设置")
        tap("私信设置")
        tap("私信消息免打扰")
        // Do-not-disturb is stored on the server as "1".
        compose.waitUntil(10_000) { server.user(user!!.uid)["dnd"] == "1" }
        waitForText("私信消息免打扰")

        tap("个性化内容推荐")
        // This switch changes only a local setting in Config.
        assertFalse(Config.isOpenPersonalizedRecommendation)

        tap("黑名单")
        waitForText(nickname)
        tap("移除")
        waitForText("暂无黑名单用户")
        // Removing empties the server's blacklist.
        assertEquals(emptyList<Any>(), server.user(user!!.uid)["blacklist"])

        // Returns to the privacy page.
        back()
        tap("个性化广告推荐")
        waitForText("如何关闭个性化广告")
        // hasClickAction picks the clickable node among those with this text.
        compose.onNode(hasText("个性化广告推荐") and hasClickAction()).performClick()
        assertFalse(Config.isOpenPersonalizedAD())
    }

    @Test
    fun e6_permissionSettings() {
        openSettings()
        tap("系统权限管理")
        waitForText("相机权限")
        // Two rows start without their permission.
        compose.onAllNodesWithText("去开启").assertCountEquals(2)
        tap("相机权限")
        // Robolectric records the permission request the tap made.
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Delivers the grant result to the activity as the system would.
        compose.activityRule.scenario.onActivity {
            it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        waitForText("已开启")
        // from API 33 photo access alone turns the storage row on
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        back()
        // Reopening the page makes the rows read the permissions again, now both granted.
        tap("系统权限管理")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("已开启").fetchSemanticsNodes().size == 2 }

        val link = compose.onNodeWithText("权限说明", substring = true)
        val layout = mutableListOf<TextLayoutResult>()
        // Asks the text node for its layout, which the action adds to the list.
        link.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        // The index of a character inside the link's words, so the tap lands inside its span
        // rather than on an edge.
        val at = layout[0].layoutInput.text.text.indexOf("权限说明") + 1
        // Clicks the center of that character's box.
        link.performTouchInput { click(layout[0].getBoundingBox(at).center) }
        // The link opens the agreement URL from the init parameters.
        waitForWeb(Config.initParamsModel!!.agreement.removeAccountAgreement!!)
    }

    @Test
    fun e7_aboutApp() {
        // push registered on an earlier login
        XGPushManager.registerPush(app, null)
        // The push token, shown on the about page.
        val token = XGPushConfig.getToken(app)
        openSettings()
        tap("个人信息共享清单")
        waitForWeb(server.baseUrl() + "web/agreement/sharing")
        back()
        tap("关于我们")
        waitForText("版本 v1.0.0")
        // Tapping the token's text copies it.
        tap(token)
        waitForToast("已复制到剪切板")
        // The clipboard's first item holds exactly the token.
        assertEquals(token, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        tap("用户协议")
        waitForWeb(server.baseUrl() + "web/agreement/user")
        back()
        tap("隐私协议")
        waitForWeb(server.baseUrl() + "web/agreement/privacy")
    }

    @Test
    fun e8_childrenMode() {
        // The first recommended article's description, fetched before children mode, to recognise
        // that feed.
        val first = await { Api.getRecommendationArticleList(null, 20) }.body()!!.data!!.list.first().description
        openSettings()
        tap("青少年模式")
        tap("开启青少年模式")
        waitForText("设置密码开启")
        typePin("1234")
        waitForText("再次确认密码")
        typePin("1234")
        waitForText("儿童模式")
        // Children mode is now set in Config.
        assertTrue(Config.isChildrenMode())
        // the "publish" feed, without the side buttons
        waitForText(first.take(6), substring = true, timeout = 15_000)
        // No side buttons match while in children mode.
        assertTrue(sideButtons().isEmpty())

        tap("退出")
        waitForText("输入密码关闭")
        typePin("1234")
        // The normal feed with its side buttons is back.
        compose.waitUntil(15_000) { sideButtons().size >= 4 }
        assertFalse(Config.isChildrenMode())
    }
}
