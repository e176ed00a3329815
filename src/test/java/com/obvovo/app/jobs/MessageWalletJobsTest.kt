package com.obvovo.app.jobs

import android.Manifest
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import com.obvovo.app.AppTestBase
import com.obvovo.app.api.Api
import com.obvovo.app.wxapi.WXPayEntryActivity
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Groups F and G: messages, chat, wallet. Each test starts logged in as its own new account. For
 * the message tests, that user posted a photo on an earlier run, and another user (ACTOR) liked it
 * and commented on it through the API; the IM stand-in starts logged out, as in a fresh process.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MessageWalletJobsTest : AppTestBase() {
    private val phones = mapOf(
        "f1" to "13966800001", "f2" to "13966800002", "f3" to "13966800003", "f4" to "13966800004",
        "f5" to "13966800005", "g1" to "13966800011", "g2" to "13966800012", "g3" to "13966800013",
        "g4" to "13966800014",
    )
    private val actor = "13966800099" // nickname 用户0099
    private var testName = ""
    @get:org.junit.Rule(order = Int.MIN_VALUE)
    val name = object : org.junit.rules.TestWatcher() {
        override fun starting(d: org.junit.runner.Description) { testName = d.methodName.substringBefore('_') }
    }
    override val loginPhone: String? get() = phones[testName]?.also { if (testName.startsWith("f")) othersActOn(it) }

    /** The user posts a photo; ACTOR likes and comments on it. Then the IM is logged out. */
    private fun othersActOn(phone: String) {
        login(phone)
        val postCode = Api.postArticleByAlbum("山间小路 $phone", server.baseUrl() + "store/seed/p0_0.png")
            .execute().body()!!.data.contentCode
        login(actor)
        Api.likeArticle(postCode).execute()
        Api.addComment(postCode, 0L, "拍得真好 $phone").execute()
        V2TIMManager.getInstance().logout(null)
    }

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val me get() = user!!.uid
    private val actorUid get() = server.uidByPhone(actor)!!
    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    private fun toast(): String? {
        fun textOf(v: View?): String? = (v as? TextView)?.text?.toString()
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { textOf(g.getChildAt(it)) } }
        return ShadowToast.getLatestToast()?.let { textOf(it.view) }
    }
    private fun waitFor(what: String, condition: () -> Boolean) =
        try { compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() } } catch (e: Throwable) { screenshot("fg-$testName.png"); throw AssertionError("waiting for $what", e) }
    private fun see(text: String, substring: Boolean = false) =
        waitFor(text) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    private fun waitForToast(text: String) = waitFor("toast $text") { toast() == text }
    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    private fun tap(text: String, substring: Boolean = false) {
        see(text, substring)
        compose.onAllNodesWithText(text, substring).onFirst().performClick()
    }
    private fun clickNode(n: SemanticsNode) = compose.onNode(SemanticsMatcher("node ${n.id}") { it.id == n.id }).performClick()

    /** The buttons down the right side of the shown feed item: like, comment, share, message, mine. */
    private fun sideButtons(): List<SemanticsNode> {
        val root = compose.onRoot().fetchSemanticsNode().boundsInRoot
        return compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).fetchSemanticsNodes()
            .filter { it.boundsInRoot.left > root.width * 0.7f && it.boundsInRoot.top > root.height * 0.25f && it.boundsInRoot.bottom <= root.bottom }
            .sortedBy { it.boundsInRoot.top }
    }

    /** From the feed: the message button -> /message. */
    private fun openMessages() {
        compose.waitUntil(15_000) { sideButtons().size >= 5 }
        clickNode(sideButtons()[3])
        see("示例官方号")
    }

    /** From the feed: "mine" -> own user center -> the diamonds line (/vipInfo/0) or the VIP line (/vipInfo/1). */
    private fun openWallet(vip: Boolean = false) {
        compose.waitUntil(15_000) { sideButtons().size >= 5 }
        clickNode(sideButtons().last())
        tap(if (vip) "VIP: " else "钻石: ", substring = true)
        see(if (vip) "免费翻译" else "钻石余额：", substring = true)
    }

    /** The texts of the clickable entry that shows [title] (its badge count included). */
    private fun entryTexts(title: String): List<String> =
        compose.onAllNodes(hasClickAction() and hasText(title)).fetchSemanticsNodes().first()
            .config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Taps the link [text] inside the text that contains it. */
    private fun tapLink(text: String) {
        see(text, substring = true)
        val node = compose.onNodeWithText(text, substring = true)
        node.performScrollTo()
        val layout = mutableListOf<TextLayoutResult>()
        node.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        val at = layout[0].layoutInput.text.text.indexOf(text) + 1
        node.performTouchInput { click(layout[0].getBoundingBox(at).center) }
    }

    /** The URL the /web page's WebView loaded. */
    private fun webUrl(): String? {
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(compose.activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl }
    }
    private fun waitForWeb(url: String) = waitFor(url) { webUrl() == url }

    private fun waitForIm() = waitFor("condition") { V2TIMManager.getInstance().loginUser == me.toString() }
    private fun receive(text: String, from: String = actorUid.toString()) = compose.runOnIdle {
        V2TIMManager.getInstance().receiveLocal(from, V2TIMManager.getMessageManager().createTextMessage(text))
    }

    /** Hands WXPayEntryActivity the PayResp WeChat would send back, as the real SDK reads it. */
    private fun wechatPayAnswers(errCode: Int, tradeNo: String) {
        val extras = Bundle().also { PayResp().apply { this.errCode = errCode; extData = tradeNo }.toBundle(it) }
        val sdk = 0x28000000
        val intent = Intent(app, WXPayEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, sdk, "com.tencent.mm"))
        androidx.test.core.app.ActivityScenario.launch<WXPayEntryActivity>(intent)
    }

    private fun ordersOfMe() = server.orders().filter { it["uid"] == me }

    @Test
    fun f1_messageHub() {
        waitForIm()
        receive("在吗？")
        openMessages()

        see("在吗？")
        compose.onNodeWithText(actorUid.toString()).assertExists()
        waitFor("counts") { entryTexts("通知").contains("1") } // msg/countMsg answers after the page shows
        assertTrue(entryTexts("赞").contains("1"))
        assertTrue(entryTexts("评论").contains("1"))
        assertTrue(entryTexts("通知").contains("1"))
        // the server holds the three unread messages the badges count
        val msgs = server.messagesTo(me)
        assertEquals(listOf("notify", "like", "comment"), msgs.map { it["kind"] })
        assertTrue(msgs.none { it["read"] == true })
    }

    @Test
    fun f2_likeMessageOpensThePost() {
        openMessages()
        tap("赞")
        see("用户0099")
        compose.onNodeWithText("赞了你的作品").assertExists()

        tap("赞了你的作品")
        see("山间小路 ${phones["f2"]}", substring = true)
        assertEquals(true, server.messagesTo(me).first { it["kind"] == "like" }["read"])
    }

    @Test
    fun f3_commentMessageOpensTheComment() {
        val text = "拍得真好 ${phones["f3"]}"
        openMessages()
        tap("评论")
        see(text)
        compose.onNodeWithText("用户0099").assertExists()

        tap(text)
        // the post opens with its comments sheet, where the comment shows
        see("说点什么...")
        see(text)
        assertEquals(true, server.messagesTo(me).first { it["kind"] == "comment" }["read"])
    }

    @Test
    fun f4_noticeWithLinkOpensWeb() {
        // 21 newer notices: the welcome notice is the 22nd, on the list's second page
        repeat(21) { Api.addFeedback("反馈 $it", "").execute() }
        openMessages()
        tap("通知")
        see("反馈已收到")
        scrollTo(hasText("欢迎加入")) // the second page
        compose.onNodeWithText("查看详情").assertExists()

        tap("欢迎加入")
        waitForWeb(server.baseUrl() + "web/agreement/user")
        assertEquals(true, server.messagesTo(me).first { it["kind"] == "notify" }["read"])
    }

    @Test
    fun f5_chatSendReceiveBlockReport() {
        waitForIm()
        receive("在吗？")
        openMessages()
        see("在吗？")
        tap(actorUid.toString())

        // history, and what came in is now read
        see("在吗？")
        assertEquals(0, conversation().unreadCount)
        // send text
        compose.onNode(hasSetTextAction()).performTextInput("你好")
        compose.onNodeWithContentDescription("Send").performClick()
        see("你好")
        // send an emoji from the panel
        compose.onNodeWithContentDescription("Emoji").performClick()
        tap("😀")
        compose.onNodeWithContentDescription("Send").performClick()
        see("😀")
        // receive while open: shown, and the conversation stays read; another user's message stays out
        receive("别人的消息", from = "1")
        receive("收到啦")
        see("收到啦")
        assertTrue(compose.onAllNodesWithText("别人的消息").fetchSemanticsNodes().isEmpty())
        assertEquals(0, conversation().unreadCount)

        // send a picture picked from the album
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        Robolectric.setupContentProvider(PhoneMediaStore::class.java, MediaStore.AUTHORITY) // from PostingJobsTest
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camera/chat.jpg").apply {
            parentFile!!.mkdirs()
            outputStream().use { Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, photo.path)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        })
        compose.onNodeWithContentDescription("Picture").performClick()
        see("相册")
        waitFor("album") { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        tap("确定(1)")
        see("发消息")
        // the chat sends the picked pictures after a short delay (200 ms of the main looper's clock)
        waitFor("picture sent") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); conversation().lastMessage?.imageElem != null }
        assertEquals(listOf("在吗？", "你好", "😀", "收到啦", null), messageTexts())

        // open the picture full screen, and tap to go back
        val picture = { compose.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf(""))) }
        waitFor("condition") { picture().fetchSemanticsNodes().isNotEmpty() }
        picture().onFirst().performClick()
        waitFor("condition") { compose.onAllNodesWithText("发消息").fetchSemanticsNodes().isEmpty() }
        compose.onRoot().performClick()
        see("发消息")

        // block and unblock the peer
        val more = { compose.onAllNodesWithContentDescription("Localized description").fetchSemanticsNodes().maxBy { it.boundsInRoot.left } }
        clickNode(more())
        tap("拉黑")
        waitFor("condition") { (server.user(me)!!["blacklist"] as List<*>).contains(actorUid) }
        clickNode(more())
        tap("取消拉黑")
        waitFor("condition") { (server.user(me)!!["blacklist"] as List<*>).isEmpty() }

        // report the peer: without a reason it cannot be sent; with one it is filed
        clickNode(more())
        tap("举报")
        see("请描述举报原因")
        compose.onNodeWithText("用户0099").assertExists()
        compose.onNode(hasText("提交") and hasClickAction()).assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("骚扰信息")
        tap("提交")
        waitForToast("举报成功")
        assertTrue(server.reports().any { it["uid"] == me && it["type"] == "user" && it["type_id"] == actorUid.toString() && it["content"] == "骚扰信息" })

        // back in the hub, the chat is read
        back()
        back()
        see("示例官方号")
        see("[图片]")
        assertEquals(0, conversation().unreadCount)
    }

    /** The IM stand-in's conversation with ACTOR. */
    private fun conversation(): V2TIMConversation {
        var c: V2TIMConversation? = null
        V2TIMManager.getConversationManager().getConversation("c2c_$actorUid", object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(t: V2TIMConversation) { c = t }
            override fun onError(code: Int, desc: String?) {}
        })
        return c!!
    }

    /** The chat's messages oldest first: their text, null for a picture. */
    private fun messageTexts(): List<String?> {
        var list: List<V2TIMMessage> = emptyList()
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(actorUid.toString(), 20, null,
            object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(t: List<V2TIMMessage>) { list = t }
                override fun onError(code: Int, desc: String?) {}
            })
        return list.reversed().map { it.textElem?.text }
    }

    @Test
    fun g1_buyCoinsByWechatPay() {
        openWallet()
        compose.onNodeWithText("钻石余额：20 钻", substring = true).assertExists()
        tap("立即开通")
        waitFor("condition") { ordersOfMe().isNotEmpty() }
        val order = ordersOfMe().single()
        assertEquals("coin", order["kind"])

        // WeChat comes back: paid, with the trade number; the app asks the server, which has no payment
        wechatPayAnswers(BaseResp.ErrCode.ERR_OK, order["trade_no"] as String)
        waitForToast("未支付")
        assertEquals("wait", ordersOfMe().single()["status"])
        assertEquals(20L, server.coins(me))
        compose.onNodeWithText("钻石余额：20 钻", substring = true).assertExists()
    }

    @Test
    fun g4_buyVipThenCancelInWechat() {
        openWallet(vip = true)
        tap("立即开通")
        waitFor("condition") { ordersOfMe().isNotEmpty() }
        val order = ordersOfMe().single()
        assertEquals("vip", order["kind"])

        wechatPayAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, order["trade_no"] as String)
        waitForToast("支付被取消")
        assertEquals("wait", ordersOfMe().single()["status"])
    }

    @Test
    fun g2_records() {
        openWallet()
        // the list icon at the top end
        val root = compose.onRoot().fetchSemanticsNode().boundsInRoot
        clickNode(compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).fetchSemanticsNodes()
            .filter { it.boundsInRoot.bottom < root.height * 0.2f }.maxBy { it.boundsInRoot.left })
        see("钻石充值")
        compose.onNodeWithText("充值数量：20").assertExists()
        compose.onNodeWithText("充值方式：新用户礼包").assertExists()
        assertEquals(listOf(20L), server.coinRecords(me).map { (it["amount"] as Number).toLong() })
    }

    @Test
    fun g3_agreements() {
        openWallet()
        tapLink("《充值协议》")
        waitForWeb(server.baseUrl() + "web/agreement/coin")
        back()
        tap("VIP会员")
        tapLink("《会员服务协议》")
        waitForWeb(server.baseUrl() + "web/agreement/vip")
    }
}
