package com.obvovo.app.jobs

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.obvovo.app.AppTestBase
import com.obvovo.app.await
import com.obvovo.app.api.Api
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.a.b as WxChecksum
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * Group B part 2: sharing to WeChat, downloads, deleting and reporting a post, interest categories,
 * an article list opened at a comment, and the feed without ads. Each test logs in with its own
 * number (139510200NN); content another user ("X", 13951029999) makes goes through the API.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArticleJobsTest : AppTestBase() {
    private var test = ""
    private val stamp = System.nanoTime().toString().takeLast(6)
    private val phone get() = "139510200" + test.drop(1).takeWhile { it.isDigit() }.padStart(2, '0')
    private val x by lazy { token("13951029999") }

    /** Runs before the app starts: notes the test and makes the content it needs. */
    @get:Rule(order = Int.MIN_VALUE)
    val setup = object : TestWatcher() {
        override fun starting(d: Description) {
            test = d.methodName
            when {
                test == "b6_shareALargeCover" -> post(x, "B6 大图 $stamp", upload(x, "b6$stamp.png", noise(1280, 1880)))
                test.startsWith("b6") -> post(x, "B6 分享 $stamp")
                test.startsWith("b7") -> post(x, "B7 两张图 $stamp", "store/seed/p1_0.png", "store/seed/p2_0.png")
                test.startsWith("b8") -> post(token(phone), "B8 我的作品 $stamp")
                test.startsWith("b10") -> {
                    val code = post(token(phone), "B10 我的作品 $stamp")
                    call(x, "comment/addComment", "content_code" to code, "content" to "B10 别人的评论 $stamp")
                }
            }
        }
    }

    override val loginPhone: String? get() = phone

    @Test
    fun b6_shareToWechatFriendsAndMoments() {
        val a = top()
        tapButton(a, 2)
        compose.onNodeWithText("微信好友").performClick()
        waitForLog("调起微信分享到好友")
        wechatAnswers("com.obvovo.app.ACTION_WECHAT_FRIENDS_SHARE_SUCCESS")
        waitForToast("分享成功")
        waitForText("${a.shares + 1}")

        tapButton(a.copy(shares = a.shares + 1), 2)
        compose.onNodeWithText("朋友圈").performClick()
        waitForLog("调起微信分享到朋友圈")
        wechatAnswers("com.obvovo.app.ACTION_WECHAT_MOMENTS_SHARE_SUCCESS")
        waitForText("${a.shares + 2}")
        assertEquals(a.shares + 2, server.article(a.contentCode)!!["shares"])
    }

    /** On a phone's screen a cover can be over 32 KB even at JPEG quality 0: it is shrunk until it fits and the share starts. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun b6_shareALargeCover() {
        tapButton(top(), 2)
        compose.onNodeWithText("微信好友").performClick()
        waitForLog("调起微信分享到好友")
    }

    @Test
    fun b7_downloadPicturesAndTheRatingWay() {
        var a = top()
        assertEquals(2, a.atlas.size)
        val uid = user!!.uid
        val resolver = shadowOf(compose.activity.contentResolver)
        // no MediaStore provider runs here: the gallery rows the app inserts (…/media/1, /2, …) write into these
        val gallery = List(8) { ByteArrayOutputStream() }
        gallery.forEachIndexed { i, out -> resolver.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/${i + 1}"), out) }
        // the day's two free downloads save the shown picture at once
        repeat(2) { i ->
            download(a)
            waitFor { server.article(a.contentCode)!!["downloads"] == i + 1 }
            waitForToast("已保存到相册")
            waitFor { server.article(a.contentCode)!!["shares"] == a.shares + 1 }
            a = a.copy(shares = a.shares + 1)
        }
        val saved = resolver.insertStatements.filter { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
        assertEquals(2, saved.size)
        assertEquals("Pictures/ObvoVo/", saved[0].contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertTrue(gallery[1].toByteArray().contentEquals(server.storedFile(a.atlas[0].picUrl.substringAfter("/store/"))))

        // then CoinConsumeDialog asks for coins: all pictures of the post for 5 each
        download(a)
        waitForText("钻石余额：20")
        compose.onNodeWithText("消耗${5 * a.atlas.size}钻石下载全部${a.atlas.size}张图片").performClick()
        waitFor { server.article(a.contentCode)!!["downloads"] == 2 + a.atlas.size }
        assertEquals(15L, server.coins(uid))
        assertEquals(2 + a.atlas.size, resolver.insertStatements.count { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })
        waitFor { server.article(a.contentCode)!!["shares"] == a.shares + 1 }
        a = a.copy(shares = a.shares + 1)

        // the rating way opens the app market; the download starts when the user comes back
        download(a)
        waitForText("5星好评免费下载")
        compose.onNodeWithText("5星好评免费下载").performClick()
        val market = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.obvovo.app", market.dataString)
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        waitFor { server.article(a.contentCode)!!["downloads"] == 3 + a.atlas.size }
        waitFor { server.article(a.contentCode)!!["shares"] == a.shares + 1 }
        a = a.copy(shares = a.shares + 1)

        // rated once, the dialog no longer offers it
        download(a)
        waitForText("钻石余额：10")
        assertTrue(compose.onAllNodesWithText("5星好评免费下载").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun b8_deleteOwnPostAndReportAPost() {
        val mine = top()
        assertEquals("B8 我的作品 $stamp", mine.description)
        tapButton(mine, 2)
        compose.onNodeWithText("删除").performClick()
        waitForToast("删除成功")
        assertEquals(true, server.article(mine.contentCode)!!["deleted"])
        compose.onNodeWithText("取消").performClick()
        waitFor { compose.onAllNodesWithText(mine.description, substring = true).fetchSemanticsNodes().isEmpty() }

        // the next post, someone else's, can be reported
        val other = await { Api.getRecommendationArticleList(0, 18) }.body()!!.data.list[0]
        waitForText(other.description, substring = true)
        tapButton(other, 2)
        compose.onNodeWithText("举报").performClick()
        waitForText("请描述举报原因")
        compose.onNode(hasSetTextAction()).performTextInput("B8 内容不实")
        compose.onNodeWithText("提交").performClick()
        waitForToast("举报成功")
        assertTrue(server.reports().any { it["type"] == "content" && it["type_id"] == other.contentCode && it["content"] == "B8 内容不实" })
    }

    @Test
    fun b9_chooseInterestCategories() {
        top()
        compose.onNodeWithText("推荐").performClick()
        waitForText("插画")
        // closing every category is refused
        val names = listOf("人像", "风景", "美食", "萌宠", "街拍", "插画")
        names.forEach { compose.onNodeWithText(it).performClick() }
        compose.onNodeWithText("保存").performClick()
        waitForToast("请至少选择一个分类")
        // keep landscapes and pets open
        compose.onNodeWithText("风景").performClick()
        compose.onNodeWithText("萌宠").performClick()
        val fresh = "B9 刚发的 $stamp"
        post(x, fresh)
        compose.onNodeWithText("保存").performClick()
        // back on the recommendation tab, which reloads (after 500 ms): the post made meanwhile comes in
        // above the one shown, so one swipe down shows it (without the reload it would start a pull-to-refresh)
        waitFor { compose.onAllNodesWithText("插画").fetchSemanticsNodes().isEmpty() }
        val until = System.currentTimeMillis() + 2_000
        waitFor { System.currentTimeMillis() > until }
        compose.onRoot().performTouchInput { swipeDown(startY = height * 0.3f, endY = height * 0.9f) }
        waitForText(fresh, substring = true)
        // the discovery feed ("reco") now leaves the closed categories out
        val shown = await { Api.getDiscoveryArticleList(0, 50) }.body()!!.data.list.map { server.article(it.contentCode)!!["category"] }.toSet()
        assertTrue(shown.toString(), "landscape" in shown && shown.none { it in listOf("portrait", "food", "street", "illustration") })
    }

    @Test
    fun b10_articleListOpenedAtAComment() {
        val mine = top()
        tapButton(mine, 2, below = true)
        waitForText("评论")
        compose.onNodeWithText("评论").performClick()
        waitForText("B10 别人的评论 $stamp")
        compose.onNodeWithText("B10 别人的评论 $stamp").performClick()
        // /userArticleList with the one post, its comment sheet open at that comment
        waitFor { compose.onAllNodesWithText("说点什么...").fetchSemanticsNodes().isNotEmpty() }
        waitForText("B10 别人的评论 $stamp")
        waitForText(mine.description, substring = true)
        assertTrue(server.messagesTo(user!!.uid).filter { it["kind"] == "comment" }.all { it["read"] == true })
    }

    @Test
    fun b11_feedAndCommentAdsNoFill() {
        val feed = await { Api.getRecommendationArticleList(0, 18) }.body()!!.data.list
        waitForText(feed[0].description, substring = true)
        // pages 1 and 7 ask for a draw-feed and a native ad; with no fill the posts follow on in order
        for (i in 1..8) {
            swipeUp()
            waitForText(feed[i].description, substring = true)
        }
        // the comment sheet asks for a feed ad too, and shows the comments without one
        tapButton(feed[8], 1)
        waitForText("说点什么...")
    }

    // ------------------------------------------------------------------ helpers

    /** The first post of the recommendation tab, once it shows. */
    private fun top(): UserArticleModel =
        await { Api.getRecommendationArticleList(0, 18) }.body()!!.data.list[0].also { waitForText(it.description, substring = true) }

    private fun swipeUp() = compose.onRoot().performTouchInput { swipeUp(startY = height * 0.8f, endY = height * 0.2f) }.also { compose.waitForIdle() }

    /** Taps a feed item's side button (0 like, 1 comment, 2 share) above its count label; below=true the message button under share. */
    private fun tapButton(a: UserArticleModel, which: Int, below: Boolean = false) {
        val labels = listOf(if (a.likes <= 0) "喜欢" else "${a.likes}", if (a.comments <= 0) "评论" else "${a.comments}",
            if (a.shares <= 0) "分享" else "${a.shares}")
        waitForText(labels[which])
        val h = compose.activity.window.decorView.height
        // the counts on screen show a's (a word while a count is 0): the unread badge may show the same number
        val words = listOf("喜欢", "评论", "分享")
        compose.waitUntil(10_000) { words.indices.all { i -> labels[i] == words[i] ||
            compose.onAllNodesWithText(words[i], useUnmergedTree = true).fetchSemanticsNodes().none { it.boundsInRoot.top >= 0 && it.boundsInRoot.bottom <= h } } }
        val nodes = compose.onAllNodesWithText(labels[which], useUnmergedTree = true)
        // top to bottom: like, comment and share labels, then the unread badge, which may show the same number
        val onScreen = nodes.fetchSemanticsNodes().withIndex().filter { it.value.boundsInRoot.top >= 0 && it.value.boundsInRoot.bottom <= h }
            .sortedBy { it.value.boundsInRoot.top }
        nodes[onScreen[labels.take(which).count { it == labels[which] }].index].performTouchInput {
            click(Offset(centerX, if (below) height + 32.dp.toPx() else -24.dp.toPx()))
        }
        compose.waitForIdle()
    }

    /** Opens the share sheet and taps 下载. */
    private fun download(a: UserArticleModel) {
        tapButton(a, 2)
        waitForText("下载")
        compose.onNodeWithText("下载").performClick()
        compose.waitForIdle()
    }

    /** WeChat answers a share: WXEntryActivity gets the SDK's response for the request's transaction. */
    private fun wechatAnswers(transaction: String) {
        val extras = Bundle().also { SendMessageToWX.Resp().apply { errCode = 0; this.transaction = transaction }.toBundle(it) }
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        val version = com.tencent.mm.opensdk.constants.Build.SDK_INT
        val intent = Intent(compose.activity, WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", version)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", WxChecksum.a(content, version, "com.tencent.mm"))
        Robolectric.buildActivity(WXEntryActivity::class.java, intent).create()
        compose.waitForIdle()
    }

    /** Waits for a toast; ToastUtils shows it as a window of its own (or a system toast). */
    private fun waitForToast(text: String) = waitFor {
        fun texts(v: View?): List<String> = (v as? TextView)?.let { listOf(it.text.toString()) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val names = global.javaClass.getMethod("getViewRootNames").invoke(global) as Array<String>
        val windows = names.map { global.javaClass.getMethod("getRootView", String::class.java).invoke(global, it) as View }
        (windows + listOfNotNull(ShadowToast.getLatestToast()?.view)).any { text in texts(it) }
    }

    /** Waits for a condition, running what is posted to the main thread meanwhile. */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private fun waitForLog(text: String) = waitFor { ShadowLog.getLogs().any { it.msg?.contains(text) == true } }

    /** A PNG of random pixels: it hardly compresses. */
    private fun noise(width: Int, height: Int): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        val random = java.util.Random(6)
        for (y in 0 until height) for (x in 0 until width) image.setRGB(x, y, random.nextInt())
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** Posts an article with seed pictures as the token's user; answers its content code. */
    private fun post(token: String, desc: String, vararg pictures: String = arrayOf("store/seed/p5_0.png")): String =
        call(token, "content/saveByUgc", "description" to desc, "content_source" to "1", "category" to "landscape",
            "pictures" to pictures.joinToString(",") { if (it.startsWith("http")) it else server.baseUrl() + it }).getJSONObject("data").getString("content_code")
}
