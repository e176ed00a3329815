/*
 * Robolectric UI tests that drive the app's Compose screens for search, search history, the
 * inclusion-request dialog, stars by region, a user's page and the followers and followings lists,
 * and check each step against the test server's records. Each test reaches the search page through
 * openSearch, then search or openUserPage. The private helpers wrap finders in waitUntil loops
 * because screens fill from network answers. The inclusion dialog's window cannot be handled by
 * the usual finders, so dialogRoot, settleDialog, dialogNode and dialogAction find that window by
 * reflection, pump the main looper and Compose clock by hand, and call its semantics actions
 * directly.
 */
package com.obvovo.app.jobs

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.Owner
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.obvovo.app.AppTestBase
import com.obvovo.app.api.Api
import com.obvovo.app.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Group D: search, stars, a user's page, followers and followings (logged in as a new user 13900004401). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class SearchUserJobsTest : AppTestBase() {
    /**
     * The account the base class logs in with; every following and blacklist assertion below reads
     * this account's server record.
     */
    override val loginPhone = "13900004401"
    /**
     * Read again on each access; the !! throws when no user is logged in.
     */
    private val me get() = user!!.uid
    /**
     * Matches nodes whose Role is Button, so the follow button is told apart from other nodes with
     * the same text, and openSearch can find the home bar's icons.
     */
    private val button = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    @Test
    fun d1_searchUsersAndPostsThenOpenAPost() {
        search("阿福")
        waitForText("橘猫阿福")
        compose.onNodeWithText("作品").performClick()
        waitForText("新买的猫窝，阿福表示很满意。")

        compose.onNodeWithText("新买的猫窝，阿福表示很满意。").performClick()

        // The post page is taken as open once the search button's text is gone and the post's text
        // shows somewhere, as a substring.
        compose.waitUntil(10_000) { nodes(hasText("搜索")) == 0 && nodes(hasText("新买的猫窝，阿福表示很满意。", substring = true)) > 0 }
        // The query must also have been stored in the server's search history.
        assertTrue("阿福" in await { Api.searchHistory() }.body()!!.data.list)
    }

    @Test
    fun d1_userResultsPageOn() {
        // 21 matching users: the server's first page holds 20, scrolling to its end loads the last
        repeat(21) { i -> call(token("139520000%02d".format(i)), "user/editProfile", "nickname" to "分页猫%02d".format(i + 1)) }
        search("分页猫")
        waitForText("分页猫01")
        // the users' list lies inside the tabs' pager: scroll the innermost one
        val list = compose.onAllNodes(hasScrollToIndexAction() and hasAnyDescendant(hasText("分页猫01"))).fetchSemanticsNodes().last().id
        // performScrollToNode throws while the 21st user is not loaded yet, so runCatching turns
        // each failure into another try until the next page arrives; matching by the saved id
        // keeps the outer pager from being scrolled instead.
        compose.waitUntil(10_000) { runCatching { compose.onNode(SemanticsMatcher("users") { it.id == list }).performScrollToNode(hasText("分页猫21")) }.isSuccess }
    }

    @Test
    fun d2_searchHistoryAndDeleteAnEntry() {
        search("晚霞")
        waitForText("用户")
        searchBack() // clears the query
        back() // leaves the search page
        openSearch()
        waitForText("晚霞")
        compose.onNodeWithText("晚霞").performClick() // searches it again
        waitForText("作品")
        searchBack()
        waitForText("晚霞")

        // The delete control is the clickable child of the history entry's row.
        compose.onNode(hasClickAction() and hasParent(hasText("晚霞"))).performClick()

        compose.waitUntil(10_000) { nodes(hasText("晚霞")) == 0 }
        // The entry is gone from the server too, not only from the screen.
        assertFalse("晚霞" in await { Api.searchHistory() }.body()!!.data.list)
    }

    @Test
    fun d3_applyForInclusionThenStarsByRegionAndFollowOne() {
        openSearch()
        compose.onNodeWithText("没有找到？申请收录").performClick()
        dialogAction("确认", SemanticsActions.OnClick) // nothing typed: the dialog stays, nothing is sent
        // dialogNode finds the title only while the dialog window is open, so this proves the
        // dialog stayed and that no inclusion from this user reached the server.
        assertTrue(dialogNode("申请收录") != null && server.inclusions().none { it["uid"] == me })
        // Null text picks the dialog's node with a SetText action, the text field; the lambda gets
        // that action and calls it with the text.
        dialogAction(null, SemanticsActions.SetText) { it(AnnotatedString("摄影师小林，电话 13900009999")) }
        dialogAction("确认", SemanticsActions.OnClick)
        awaitDialog { dialogNode("申请收录") == null } // closed once the server took it
        // single fails on zero or several matching records, so exactly one request was stored,
        // with the typed text.
        assertEquals("摄影师小林，电话 13900009999", server.inclusions().single { it["uid"] == me }["content"])

        scrollTo(hasText("日韩"))
        compose.onNodeWithText("日韩").performClick()
        // Only the follow button inside that star's row, not those of the other rows.
        val follow = hasText("关注") and hasParent(hasText("Hana Mori"))
        scrollTo(follow)

        compose.onNode(follow).performClick()

        // The row's follow button disappears once the follow went through.
        compose.waitUntil(10_000) { nodes(follow) == 0 }
        assertTrue(following(me).any { server.user(it)!!["nickname"] == "Hana Mori" })
    }

    @Test
    fun d4_aUsersPageFollowBlockReportMessageAndPosts() {
        openUserPage("橘猫阿福")
        waitForText("家有一只胖橘。")
        val afu = server.uidByPhone("13800000004")!!

        // The Role filter keeps other nodes reading the same text out of the match.
        compose.onNode(hasText("关注") and button).performClick()
        waitForText("取消关注")
        assertTrue(afu in following(me))
        compose.onNodeWithText("取消关注").performClick()
        // Unfollowing brings the follow button back.
        compose.waitUntil(10_000) { nodes(hasText("关注") and button) > 0 }
        assertFalse(afu in following(me))

        menu("拉黑")
        // Blocking is checked only on the server, polled until the request lands.
        compose.waitUntil(10_000) { afu in blacklist(me) }
        menu("取消拉黑")
        compose.waitUntil(10_000) { afu !in blacklist(me) }
        menu("举报")
        waitForText("请描述举报原因")
        back()
        compose.onNodeWithText("私信").performClick()
        waitForText("发消息")
        back()

        waitForText("私信")
        // Bounds of every clickable node, in the same order as onAllNodes(hasClickAction()) below,
        // so an index into this list addresses the same node there.
        val clickable = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().map { it.boundsInRoot }
        val cells = clickable.filter { it.width > 100 && it.width == it.height } // the posts grid (the avatar is smaller)
        // The score top*10+left puts the top row first, then the leftmost cell: cells at (top 400,
        // left 0) and (top 400, left 240) score 4000 and 4240, so the first wins.
        val cell = clickable.indexOf(cells.minBy { it.top * 10 + it.left }) // the newest post
        compose.onAllNodes(hasClickAction())[cell].performClick()
        // The post page replaced the user page: the message button is gone and the post's text
        // shows.
        compose.waitUntil(10_000) { nodes(hasText("私信")) == 0 && nodes(hasText("新买的猫窝，阿福表示很满意。", substring = true)) > 0 }
    }

    @Test
    fun d4_ownPageWalletVipAndRewardAd() {
        openUserPage(user!!.nickname)
        // The balance is read before the page renders it, so the text waited for must match it.
        val coins = server.coins(me)
        waitForText("钻石: ${coins}钻")
        waitForText("看视频得10钻(0/5)", substring = true)

        compose.onNodeWithText("看视频得10钻(0/5)", substring = true).performClick() // the ad never fills
        // Gives the tap's work time to finish before checking that nothing changed.
        compose.waitForIdle()
        waitForText("看视频得10钻(0/5)", substring = true)
        // No reward was granted, so the server's balance is unchanged.
        assertEquals(coins, server.coins(me))

        // The balance text opens the VIP page; back returns to the own page.
        compose.onNodeWithText("钻石: ${coins}钻").performClick()
        waitForText("VIP会员")
        back()
        waitForText("VIP:", substring = true)
        // The VIP text opens the wallet.
        compose.onNodeWithText("VIP:", substring = true).performClick()
        waitForText("钱包")
    }

    @Test
    fun d5_followersAndFollowingsFollowBackUnfollowAndRefresh() {
        // The first follower follows before the list opens, so it is in the first load.
        val fan = otherUserFollowsMe("13900004402")
        openUserPage(user!!.nickname)
        waitForText("粉丝")
        compose.onNodeWithText("粉丝").performClick()
        waitForText("用户4402")

        val late = otherUserFollowsMe("13900004403") // follows while the list is shown
        // The shown list changes only when it reloads, which the pull triggers.
        pullToRefresh()
        waitForText("用户4403")

        // The follow-back button in that follower's row.
        compose.onNode(hasText("回关") and hasParent(hasText("用户4402"))).performClick()
        compose.waitUntil(10_000) { nodes(hasText("互相关注") and hasParent(hasText("用户4402"))) > 0 }
        // Only the follow back was sent; the late follower stays unfollowed by the test user.
        assertTrue(fan in following(me) && late !in following(me))

        compose.onNodeWithText("关注").performClick() // the followings tab, loaded before the follow back
        // Reloads the tab so it shows the follow made after it first loaded.
        pullToRefresh()
        val unfollow = hasText("互相关注") and hasParent(hasText("用户4402"))
        // After the reload, the followed user shows with the mutual label, and the late follower,
        // never followed, is absent.
        compose.waitUntil(10_000) { nodes(unfollow) > 0 && nodes(hasText("用户4403")) == 0 }
        // Tapping the mutual label unfollows; the row then leaves the list.
        compose.onNode(unfollow).performClick()
        compose.waitUntil(10_000) { nodes(hasText("用户4402")) == 0 }
        assertFalse(fan in following(me))
    }

    // ---- steps a user takes

    private fun openSearch() {
        // the search icon is the top-left button of the home bar
        compose.waitUntil(10_000) { compose.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
        compose.mainClock.advanceTimeBy(1_000) // the home page holds still
        repeat(3) { // a tap while the home page is still starting up may not reach the icon
            // The search field is the node with SetText; once it shows, later rounds only skip,
            // since return@repeat ends just the current round.
            if (nodes(hasSetTextAction()) > 0) return@repeat
            val nodes = compose.onAllNodes(button).fetchSemanticsNodes()
            // Zero-width buttons are left out; top*10+left picks the top-left one.
            val icon = nodes.filter { it.boundsInRoot.width > 0 }.minBy { it.boundsInRoot.top * 10 + it.boundsInRoot.left }
            // The index in the fetched list addresses the same node in this finder.
            compose.onAllNodes(button)[nodes.indexOf(icon)].performClick()
            // A four-second wait that may time out; runCatching swallows the timeout so the next
            // round taps again.
            runCatching { compose.waitUntil(4_000) { nodes(hasSetTextAction()) > 0 } }
        }
        // After three rounds this wait fails the test if the search field never came.
        compose.waitUntil(10_000) { nodes(hasSetTextAction()) > 0 }
    }

    private fun search(text: String) {
        openSearch()
        // Needs the search field from openSearch; the search button then starts the query.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithText("搜索").performClick()
    }

    private fun openUserPage(nickname: String) {
        search(nickname)
        // A result row: clickable text with the nickname, excluding the search field, which holds
        // the same text.
        val row = hasText(nickname) and hasClickAction() and !hasSetTextAction()
        compose.waitUntil(10_000) { nodes(row) > 0 }
        compose.onNode(row).performClick()
        // The search field vanishing means the user page replaced the search page.
        compose.waitUntil(10_000) { nodes(hasSetTextAction()) == 0 }
        waitForText(nickname) // the page acts once the profile shows
        compose.mainClock.advanceTimeBy(1_000) // and it has slid in
    }

    /** Opens the "…" menu of someone's page and picks an entry. */
    private fun menu(item: String) {
        // The "…" icon is taken as the rightmost node with this content description; its index in
        // the fetched list maps back into the same finder.
        val more = compose.onAllNodes(hasContentDescription("Localized description")).fetchSemanticsNodes()
        compose.onAllNodes(hasContentDescription("Localized description"))[more.indexOf(more.maxBy { it.boundsInRoot.left })]
            .performClick()
        // The menu entry appears only after the menu opens.
        waitForText(item)
        compose.onNodeWithText(item).performClick()
    }

    /** The search page's own back icon: with results showing it clears the query. */
    private fun searchBack() {
        // The back icon is taken as the leftmost node with this content description.
        val icons = compose.onAllNodes(hasContentDescription("Localized description")).fetchSemanticsNodes()
        compose.onAllNodes(hasContentDescription("Localized description"))[icons.indexOf(icons.minBy { it.boundsInRoot.left })]
            .performClick()
    }

    /**
     * Under Robolectric, a Compose dialog window with a text field opened over the app never settles (its layout is
     * asked for again and again), so the test's finders, which wait for idle, would hang. ApplyInclusionDialog is
     * driven through its semantics actions instead, as accessibility services do, laying the window out by hand.
     */
    private fun dialogRoot(): ViewRootForTest? {
        // WindowManagerGlobal is a hidden platform class, reached by reflection; it keeps the view
        // roots of the app's windows.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val names = global.javaClass.getMethod("getViewRootNames").invoke(global) as Array<String>
        // Depth-first search for the first view that implements ViewRootForTest, as Compose's own
        // view does.
        fun find(v: View): ViewRootForTest? = v as? ViewRootForTest
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // drop(1) skips the first registered root, so only later windows such as the dialog's are
        // searched; a detached view yields null, as when the dialog has closed.
        return names.drop(1).map { global.javaClass.getMethod("getRootView", String::class.java).invoke(global, it) as View }
            .firstNotNullOfOrNull { find(it) }?.takeIf { it.view.isAttachedToWindow }
    }

    /**
     * Five rounds of: letting network threads post answers, running main-looper work due within 20
     * ms, one Compose frame, then a forced measure and layout of the dialog's owner, which would
     * otherwise not finish here.
     */
    private fun settleDialog() = repeat(5) {
        Thread.sleep(20) // answers come on OkHttp's threads
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        compose.mainClock.advanceTimeByFrame()
        (dialogRoot() as? Owner)?.measureAndLayout(true)
    }

    /**
     * Polls without sleeping; each dialogNode call in the condition already settles the dialog for
     * at least 100 ms, which is what moves it on. check fails after ten seconds.
     */
    private fun awaitDialog(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) check(System.currentTimeMillis() < end) { "dialog condition not met" }
    }

    /**
     * With null text, returns the first merged node having SetText; otherwise the first whose Text
     * list holds exactly that text. Null when no dialog window is open.
     */
    private fun dialogNode(text: String?): SemanticsNode? {
        settleDialog()
        return dialogRoot()?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true)?.firstOrNull { n ->
            if (text == null) SemanticsActions.SetText in n.config
            else n.config.getOrElseNullable(SemanticsProperties.Text) { null }?.any { t -> t.text == text } == true
        }
    }

    /**
     * The default call fits no-argument actions such as OnClick by casting them to () -> Boolean;
     * SetText needs its own call.
     */
    private fun <T : Function<Boolean>> dialogAction(
        text: String?, action: SemanticsPropertyKey<AccessibilityAction<T>>, call: (T) -> Unit = { @Suppress("UNCHECKED_CAST") (it as () -> Boolean)() }
    ) {
        awaitDialog { dialogNode(text) != null }
        // The node is looked up again after the wait, since the earlier tree may have been
        // replaced; the !! on action fails if the key holds no action.
        call(dialogNode(text)!!.config[action].action!!)
    }

    private fun back() {
        // Dispatches back as the system button would, then waits for Compose to settle.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    private fun pullToRefresh() {
        // Swipes from 30% down to 90% of the root's height.
        compose.onRoot().performTouchInput { swipeDown(startY = height * 0.3f, endY = height * 0.9f) }
    }

    /**
     * Counts matches; zero when none, so it never fails by itself the way onNode does.
     */
    private fun nodes(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().size

    /**
     * The server keeps users as raw maps; the field is cast to a list of uids.
     */
    @Suppress("UNCHECKED_CAST")
    private fun following(uid: Long) = server.user(uid)!!["following"] as List<Long>

    @Suppress("UNCHECKED_CAST")
    private fun blacklist(uid: Long) = server.user(uid)!!["blacklist"] as List<Long>

    /** Another person, on their own phone, logs in by SMS and follows the test user; answers their uid. */
    private fun otherUserFollowsMe(phone: String): Long {
        // The follow goes straight to the server with the other phone's token, so screens already
        // shown change only after they reload.
        call(token(phone), "user/follow", "uid" to "$me")
        // The !! fails if the server knows no user with that phone.
        return server.uidByPhone(phone)!!
    }
}
