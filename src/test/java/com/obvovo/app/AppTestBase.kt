package com.obvovo.app

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.Utils
import com.obvovo.app.api.Api
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.utils.Config
import com.tencent.imsdk.v2.V2TIMManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Starts the app as a user does: the stand-in API server is up (and the app pointed at it)
 * before MainActivity launches. A test may start as a user who agreed to the privacy terms
 * before (agreed) and who logged in before (loginPhone, through the server's SMS login).
 */
abstract class AppTestBase {
    open val agreed = true
    open val loginPhone: String? = null
    val server = TestServer.server
    val compose = createAndroidComposeRule<MainActivity>()
    var user: LoginUserInfoModel? = null

    @get:Rule
    val rules: TestRule = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            Utils.init(app)
            Config.init(app)
            V2TIMManager.getInstance().logout(null) // a new process starts logged out of IM
            if (agreed) Config.saveIsAgree(true)
            loginPhone?.let { user = login(it) }
        }
    }).around(compose)

    /** Logs in through the API (as an earlier run of the app did) and keeps the session in Config. */
    fun login(phone: String): LoginUserInfoModel {
        Config.saveAccessToken(Api.getAccessToken("").execute().body()!!.data)
        await { Api.getLoginSmsCode(phone) }
        val user = await { Api.loginBySmsCode(phone, server.smsCode(phone)) }.body()!!.data
        Config.saveLoginUser(user)
        return user
    }

    /** Another person's phone: a form POST to the server, which must answer code 0. */
    fun call(token: String?, path: String, vararg f: Pair<String, String>): JSONObject {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        token?.let { c.setRequestProperty("access-token", it) }
        c.outputStream.use { o -> o.write(f.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText()).also { assertEquals(it.toString(), 0, it.getInt("code")) }
    }

    /** Logs a phone in through the API (its own session); answers the access token. */
    fun token(phone: String): String {
        val anon = call(null, "passport/getToken", "refresh_token" to "").getJSONObject("data").getString("token")
        call(anon, "sms/getSmsCode", "phone_number" to phone, "type" to "login")
        return call(anon, "passport/loginBySmsCode", "phone_number" to phone, "code" to server.smsCode(phone)!!)
            .getJSONObject("data").getString("access_token")
    }

    /** The token's user uploads a file to the object store; answers its URL. */
    fun upload(token: String, name: String, bytes: ByteArray): String {
        val keys = call(token, "sts/getUploadTempKeys", "type" to "video").getJSONObject("data")
        val c = URL(keys.getString("uploadUrl") + name).openConnection() as HttpURLConnection
        c.requestMethod = "PUT"
        c.doOutput = true
        c.setRequestProperty("x-session-token", keys.getString("sessionToken"))
        c.outputStream.use { it.write(bytes) }
        return JSONObject(c.inputStream.bufferedReader().readText()).getJSONObject("data").getString("url")
    }

    fun waitForText(text: String, substring: Boolean = false, timeout: Long = 10_000) =
        compose.waitUntil(timeout) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** A user's page acts on its menus once the profile shows (and the page has slid in). */
    fun waitForProfile(uid: Long) {
        waitForText(server.user(uid)!!["nickname"] as String)
        compose.mainClock.advanceTimeBy(1_000)
    }

    /** Scrolls the page's list until a node shows (rows load while it waits). */
    fun scrollTo(matcher: SemanticsMatcher) = compose.waitUntil(10_000) {
        runCatching { compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(matcher) }.isSuccess
    }

    val screenWidth get() = compose.activity.window.decorView.width
    val screenHeight get() = compose.activity.window.decorView.height

    /** The clickable nodes laid out on the screen. */
    fun clickables(): List<SemanticsNode> = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().filter {
        val b = it.boundsInRoot
        b.width > 0 && b.left >= 0 && b.right <= screenWidth + 1 && b.top >= 0 && b.bottom <= screenHeight + 1
    }

    /** The home buttons on the right: camera (top bar), then the article's avatar, like, comment, share, messages, me. */
    fun homeButtons(): List<SemanticsNode> {
        val right = { clickables().filter { it.boundsInRoot.center.x > screenWidth * 0.8f }.sortedBy { it.boundsInRoot.top } }
        compose.waitUntil(15_000) { right().size >= 7 }
        return right()
    }

    fun tap(node: SemanticsNode) {
        compose.onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id }).performClick()
        compose.waitForIdle()
    }

    /** Draws the app's windows (the activity, then any dialog, centred as shown) into a PNG under target/. */
    fun screenshot(name: String): File {
        val main = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(main.width.coerceAtLeast(1), main.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val names = global.javaClass.getMethod("getViewRootNames").invoke(global) as Array<String>
        for (n in names) {
            val view = global.javaClass.getMethod("getRootView", String::class.java).invoke(global, n) as View
            canvas.save()
            canvas.translate((main.width - view.width) / 2f, (main.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        return File("target", name).also { f -> f.parentFile?.mkdirs(); f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
