package com.obvovo.app.jobs

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import com.obvovo.app.AppTestBase
import com.obvovo.app.await
import com.obvovo.app.api.Api
import com.obvovo.app.model.UserArticleModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Group B part 1: the home feed (three tabs), pictures and video, likes, the comment sheet and translation.
 * Articles and comments another user ("X", phone 13951019999) makes go through the API before the app starts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class FeedJobsTest : AppTestBase() {
    private var test = ""
    private val x by lazy { token("13951019999") }
    private val xUid by lazy { server.uidByPhone("13951019999")!! }
    private val stamp = System.nanoTime().toString().takeLast(6)

    /** Runs before the app starts: notes the test and lets it make the other user's content. */
    @get:Rule(order = Int.MIN_VALUE)
    val setup = object : TestWatcher() {
        override fun starting(d: Description) {
            test = d.methodName
            when {
                test.startsWith("b2") -> {
                    post("B2 三张图 $stamp", "store/seed/p0_0.png", "store/seed/p1_0.png", "store/seed/p2_0.png")
                    post("B2 视频 $stamp", upload(x, "v$stamp.mp4", ByteArray(2048) { it.toByte() }))
                }
                test.startsWith("b3") -> post("B3 点个赞 $stamp", "store/seed/p3_0.png")
                test.startsWith("b4") -> {
                    val code = post("B4 评论区 $stamp", "store/seed/p4_0.png")
                    val top = call(x, "comment/addComment", "content_code" to code, "content" to "B4 别人的评论")
                        .getJSONObject("data").getLong("id")
                    for (n in listOf("一", "二", "三")) call(x, "comment/addComment", "content_code" to code, "pid" to "$top", "content" to "B4 别人的回复$n")
                }
                test.startsWith("b5") -> {
                    // a star (whose words the app offers to translate) with a signature, a post and two comments
                    val y = token("13951019998")
                    server.setRole(server.uidByPhone("13951019998")!!, "star")
                    call(y, "user/editProfile", "signature" to "B5 的签名")
                    val code = post("B5 请翻译 $stamp", "store/seed/p6_0.png", by = y)
                    call(y, "comment/addComment", "content_code" to code, "content" to "B5 评论一")
                    call(y, "comment/addComment", "content_code" to code, "content" to "B5 评论二")
                }
            }
        }
    }

    @get:Rule(order = 100)
    val dump = object : TestWatcher() {
        override fun failed(e: Throwable, d: Description) {
            runCatching { screenshot("fail-${d.methodName}.png") }
            runCatching { println(compose.onAllNodes(isRoot()).printToString()) }
        }
    }

    override val loginPhone: String? get() = if (test.startsWith("b1") || test.startsWith("b2")) null else "1395101000" + test[1]

    @Test
    fun b1_browseTabsSwipeAndRefresh() {
        val page1 = await { Api.getRecommendationArticleList(0, 18) }.body()!!.data
        waitForText(page1.list[0].description, substring = true)
        swipeUp()
        waitForText(page1.list[1].description, substring = true)
        // home/feed pages on with last_id: the 19th article comes from the second page
        val page2 = await { Api.getRecommendationArticleList(page1.lastId, 18) }.body()!!.data
        repeat(17) { swipeUp() }
        waitForText(page2.list[0].description, substring = true)

        // back to the top and pull: a post made meanwhile shows
        val fresh = "B1 刚发的 $stamp"
        post(fresh, "store/seed/p5_0.png")
        repeat(18) { swipeDown() }
        waitForText(page1.list[0].description, substring = true)
        // the pager keeps showing the article it showed (same key), so the new post sits right above it
        for (i in 1..4) {
            swipeDown()
            if (runCatching { waitForText(fresh, substring = true, timeout = 3_000) }.isSuccess) break
        }
        waitForText(fresh, substring = true)

        compose.onNodeWithText("发现").performClick()
        val reco = await { Api.getDiscoveryArticleList(0, 18) }.body()!!.data
        waitForText(reco.list[0].description, substring = true)

        compose.onNodeWithText("关注").performClick()
        waitForText("你还没有登录，请先登录")
        compose.onNodeWithText("立即登录").performClick()
        waitForText("手机号登陆")
    }

    @Test
    fun b2_pictureCarouselVideoAndViewReports() {
        val feed = await { Api.getRecommendationArticleList(0, 18) }.body()!!.data.list
        val video = feed[0]
        val pictures = feed[1]
        assertEquals("video", video.showType)
        // the player (media3 through VideoFactory) loads the stream; Robolectric has no decoders to play it
        waitForText("加载中...")
        compose.waitForIdle()
        screenshot("b2-video.png")
        swipeUp()
        waitForText(pictures.description, substring = true)
        // the carousel: swipe through the three pictures
        compose.onRoot().performTouchInput { swipeLeft() }
        compose.onRoot().performTouchInput { swipeLeft() }
        screenshot("b2-pictures.png")
        swipeUp()
        // every picture shown counts a view (and the carousel also turns by itself); five make one home/viewBatchReport
        compose.waitUntil(10_000) { (server.article(pictures.contentCode)!!["views"] as Int) >= 3 }
        assertEquals(1, server.article(video.contentCode)!!["views"])
    }

    @Test
    fun b3_likeAndUnlikeAPost() {
        val a = await { Api.getRecommendationArticleList(0, 18) }.body()!!.data.list[0]
        waitForText(a.description, substring = true)
        tapButton(a, 0)
        compose.waitUntil(10_000) { server.article(a.contentCode)!!["likes"] == 1 }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("喜欢").fetchSemanticsNodes().isEmpty() }
        onScreen("1")
        assertTrue(server.messagesTo(xUid).any { it["kind"] == "like" && it["content_id"] == server.article(a.contentCode)!!["id"] })
        tapButton(a.copy(likes = 1), 0)
        waitForText("喜欢")
        assertEquals(0, server.article(a.contentCode)!!["likes"])
    }

    @Test
    fun b4_commentsRepliesLikesDeleteAndReport() {
        val a = await { Api.getRecommendationArticleList(0, 18) }.body()!!.data.list[0]
        waitForText(a.description, substring = true)
        tapButton(a, 1)
        waitForText("B4 别人的评论")
        // two replies come with the comment; the third through comment/getReplyList
        waitForText("B4 别人的回复二")
        compose.onNodeWithText("展开更多").performClick()
        waitForText("B4 别人的回复三")

        // a comment of one's own; a blank one first, which the server turns down
        compose.onNodeWithText("说点什么...").performClick()
        waitForText("说点什么…")
        compose.onNode(hasSetTextAction()).performTextInput("   ")
        compose.onNodeWithContentDescription("Send").performClick()
        compose.waitUntil(10_000) { toastShows("评论内容不能为空") }
        compose.onNode(hasSetTextAction()).performTextClearance()
        send("B4 我的评论")
        waitForText("B4 我的评论")
        val mine = server.commentsOf(a.contentCode).first { it["content"] == "B4 我的评论" }
        assertEquals(0L, mine["pid"])
        // liking the new comment keeps it in the list
        likeCommentOf("B4 我的评论")
        compose.waitUntil(10_000) { likeCountOf("B4 我的评论").config[SemanticsProperties.Text].joinToString() == "1" }

        // a reply to the other user's comment
        compose.onNodeWithText("B4 别人的评论").performClick()
        waitForText("回复 @用户9999：")
        send("B4 我的回复")
        waitForText("B4 我的回复")
        val top = server.commentsOf(a.contentCode).first { it["content"] == "B4 别人的评论" }
        assertEquals(top["id"], server.commentsOf(a.contentCode).first { it["content"] == "B4 我的回复" }["pid"])

        // like and unlike the other user's comment
        fun likes() = server.commentsOf(a.contentCode).first { it["id"] == top["id"] }["likes"]
        fun shownLikes() = likeCountOf("B4 别人的评论").config[SemanticsProperties.Text].joinToString()
        likeCommentOf("B4 别人的评论")
        compose.waitUntil(10_000) { shownLikes() == "1" }
        assertEquals(1, likes())
        likeCommentOf("B4 别人的评论")
        compose.waitUntil(10_000) { shownLikes() == "0" }
        assertEquals(0, likes())

        // delete one's own comment
        compose.onNodeWithText("B4 我的评论").performTouchInput { longClick() }
        waitForText("确认删除该评论？")
        compose.onNodeWithText("确定").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("B4 我的评论").fetchSemanticsNodes().isEmpty() }
        assertEquals(true, server.commentsOf(a.contentCode).first { it["id"] == mine["id"] }["deleted"])

        // report the other user's comment
        compose.onNodeWithText("B4 别人的评论").performTouchInput { longClick() }
        waitForText("确认举报该评论？")
        compose.onNodeWithText("确定").performClick()
        waitForText("请描述举报原因")
        screenshot("b4-report.png")
    }

    @Test
    fun b5_translateAPostACommentAndASignature() {
        val a = await { Api.getRecommendationArticleList(0, 18) }.body()!!.data.list[0]
        waitForText(a.description + " 翻译")

        // the post: a free use, straight to content/translate (the server answers the source text)
        tapLinkAtEnd(a.description + " 翻译")
        waitForText(a.description + " 原文")

        // two comments: the last free uses
        tapButton(a, 1)
        waitForText("B5 评论一")
        tapInRow("B5 评论一", "翻译")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("原文").fetchSemanticsNodes().size == 1 }
        tapInRow("B5 评论二", "翻译")
        compose.waitUntil(10_000) { compose.onAllNodesWithText("原文").fetchSemanticsNodes().size == 2 }
        compose.onNodeWithContentDescription("close").performClick()
        compose.waitForIdle()

        // the author's signature on /userCenter: no free use left, so CoinConsumeDialog asks for coins
        val coins = server.coins(user!!.uid)
        tapButton(a, 0, above = 91)
        waitForText("B5 的签名 翻译")
        tapLinkAtEnd("B5 的签名 翻译")
        waitForText("消耗2钻石翻译")
        compose.onNodeWithText("消耗2钻石翻译").performClick()
        waitForText("B5 的签名 原文")
        assertEquals(coins - 2, server.coins(user!!.uid))
        assertTrue(server.coinRecords(user!!.uid).any { it["sub_type"] == "translation" && it["type"] == "debit" })
    }

    // ------------------------------------------------------------------ helpers

    private fun swipeUp() = compose.onRoot().performTouchInput { swipeUp(startY = height * 0.8f, endY = height * 0.2f) }.also { compose.waitForIdle() }
    private fun swipeDown() = compose.onRoot().performTouchInput { swipeDown(startY = height * 0.3f, endY = height * 0.9f) }.also { compose.waitForIdle() }

    /** The first node showing this exact text that lies on the screen. */
    private fun onScreen(text: String): SemanticsNodeInteraction {
        val h = compose.activity.window.decorView.height
        val nodes = compose.onAllNodesWithText(text, useUnmergedTree = true)
        val i = nodes.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.top >= 0 && it.boundsInRoot.bottom <= h }
        assertTrue("no '$text' on screen", i >= 0)
        return nodes[i]
    }

    /** Taps a feed item's button: 0 like, 1 comment, 2 share, found by the count label under it; above=91 hits the avatar. */
    private fun tapButton(a: UserArticleModel, which: Int, above: Int = 24) {
        val labels = listOf(if (a.likes <= 0) "喜欢" else "${a.likes}", if (a.comments <= 0) "评论" else "${a.comments}",
            if (a.shares <= 0) "分享" else "${a.shares}")
        val label = labels[if (which < 0) 0 else which]
        val h = compose.activity.window.decorView.height
        val nodes = compose.onAllNodesWithText(label, useUnmergedTree = true)
        val onScreen = nodes.fetchSemanticsNodes().withIndex().filter { it.value.boundsInRoot.top >= 0 && it.value.boundsInRoot.bottom <= h }
        nodes[onScreen[labels.take(which).count { it == label }].index].performTouchInput { click(Offset(centerX, -above.dp.toPx())) }
        compose.waitForIdle()
    }

    /** Taps the clickable text (e.g. 翻译) in the row under a comment's content. */
    private fun tapInRow(content: String, button: String) {
        val c = onScreen(content).fetchSemanticsNode().boundsInRoot
        val b = compose.onAllNodesWithText(button, useUnmergedTree = true).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top > c.bottom }.minBy { it.boundsInRoot.top }.boundsInRoot
        compose.onRoot().performTouchInput { click(b.center) }
        compose.waitForIdle()
    }

    /** Taps the link that ends a text (the " 翻译" / " 原文" of TranslateText and the signature). */
    private fun tapLinkAtEnd(text: String) {
        val node = onScreen(text)
        val layouts = mutableListOf<TextLayoutResult>()
        node.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        val box = layouts[0].getBoundingBox(layouts[0].layoutInput.text.length - 1)
        node.performTouchInput { click(box.center) }
        compose.waitForIdle()
    }

    /** Whether a toast (ToastUtils draws it in a view of its own, as a toast or in a window) shows this text. */
    private fun toastShows(text: String): Boolean {
        shadowOf(Looper.getMainLooper()).idle() // the answer comes on OkHttp's thread; ToastUtils posts to the main looper
        fun has(v: View?): Boolean = (v as? TextView)?.text?.toString() == text ||
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).any { has(g.getChildAt(it)) } } == true
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val names = global.javaClass.getMethod("getViewRootNames").invoke(global) as Array<String>
        return ShadowToast.getLatestToast()?.view.let { has(it) } ||
            names.any { has(global.javaClass.getMethod("getRootView", String::class.java).invoke(global, it) as View) }
    }

    /** Types into the open comment input, taps Send and waits until the server holds it and the input is gone. */
    private fun send(text: String) {
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithContentDescription("Send").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
    }

    /** Taps the small heart left of the like count in a comment's row. */
    private fun likeCommentOf(content: String) {
        val count = likeCountOf(content).boundsInRoot
        compose.onRoot().performTouchInput { click(Offset(count.left - 11.dp.toPx(), count.center.y)) }
        compose.waitForIdle()
    }

    /** The like count label in the row under a comment's content. */
    private fun likeCountOf(content: String): SemanticsNode {
        val c = onScreen(content).fetchSemanticsNode().boundsInRoot
        val dp = compose.activity.resources.displayMetrics.density
        return compose.onAllNodesWithText("", substring = true, useUnmergedTree = true).fetchSemanticsNodes()
            .filter { n -> n.boundsInRoot.top > c.bottom && n.boundsInRoot.top < c.bottom + 40 * dp && n.config.getOrNull(SemanticsProperties.Text)?.joinToString()?.all { it.isDigit() } == true }
            .minBy { it.boundsInRoot.top }
    }

    /** The other user posts an article; answers its content code. */
    private fun post(desc: String, vararg media: String, by: String = x): String =
        call(by, "content/saveByUgc", "description" to desc, "content_source" to "1",
            "pictures" to media.joinToString(",") { if (it.startsWith("http")) it else server.baseUrl() + it })
            .getJSONObject("data").getString("content_code")
}
