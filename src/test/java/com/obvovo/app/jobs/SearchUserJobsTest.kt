package com.obvovo.app.jobs

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Group D: search, stars, a user's page, followers and followings (logged in as a new user 13900004401). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class SearchUserJobsTest : AppTestBase() {
    override val loginPhone = "13900004401"
    private val me get() = user!!.uid
    private val button = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    @Test
    fun d1_searchUsersAndPostsThenOpenAPost() {
        search("阿福")
        waitForText("橘猫阿福")
        compose.onNodeWithText("作品").performClick()
        waitForText("新买的猫窝，阿福表示很满意。")

        compose.onNodeWithText("新买的猫窝，阿福表示很满意。").performClick()

        compose.waitUntil(10_000) { nodes(hasText("搜索")) == 0 && nodes(hasText("新买的猫窝，阿福表示很满意。", substring = true)) > 0 }
        assertTrue("阿福" in await { Api.searchHistory() }.body()!!.data.list)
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

        compose.onNode(hasClickAction() and hasParent(hasText("晚霞"))).performClick()

        compose.waitUntil(10_000) { nodes(hasText("晚霞")) == 0 }
        assertFalse("晚霞" in await { Api.searchHistory() }.body()!!.data.list)
    }

    @Test
    fun d4_ownPageWalletVipAndRewardAd() {
        openUserPage(user!!.nickname)
        val coins = server.coins(me)
        waitForText("钻石: ${coins}钻")
        waitForText("看视频得10钻(0/5)", substring = true)

        compose.onNodeWithText("看视频得10钻(0/5)", substring = true).performClick() // the ad never fills
        compose.waitForIdle()
        waitForText("看视频得10钻(0/5)", substring = true)
        assertEquals(coins, server.coins(me))

        compose.onNodeWithText("钻石: ${coins}钻").performClick()
        waitForText("VIP会员")
        back()
        waitForText("VIP:", substring = true)
        compose.onNodeWithText("VIP:", substring = true).performClick()
        waitForText("钱包")
    }

    @Test
    fun d5_followersAndFollowingsFollowBackUnfollowAndRefresh() {
        val fan = otherUserFollowsMe("13900004402")
        openUserPage(user!!.nickname)
        waitForText("粉丝")
        compose.onNodeWithText("粉丝").performClick()
        waitForText("用户4402")

        val late = otherUserFollowsMe("13900004403") // follows while the list is shown
        pullToRefresh()
        waitForText("用户4403")

        compose.onNode(hasText("回关") and hasParent(hasText("用户4402"))).performClick()
        compose.waitUntil(10_000) { nodes(hasText("互相关注") and hasParent(hasText("用户4402"))) > 0 }
        assertTrue(fan in following(me) && late !in following(me))

        compose.onNodeWithText("关注").performClick() // the followings tab, loaded before the follow back
        pullToRefresh()
        val unfollow = hasText("互相关注") and hasParent(hasText("用户4402"))
        compose.waitUntil(10_000) { nodes(unfollow) > 0 && nodes(hasText("用户4403")) == 0 }
        compose.onNode(unfollow).performClick()
        compose.waitUntil(10_000) { nodes(hasText("用户4402")) == 0 }
        assertFalse(fan in following(me))
    }

    // ---- steps a user takes

    private fun openSearch() {
        // the search icon is the top-left button of the home bar
        compose.waitUntil(10_000) { compose.onAllNodes(button).fetchSemanticsNodes().isNotEmpty() }
        val nodes = compose.onAllNodes(button).fetchSemanticsNodes()
        val icon = nodes.filter { it.boundsInRoot.width > 0 }.minBy { it.boundsInRoot.top * 10 + it.boundsInRoot.left }
        compose.onAllNodes(button)[nodes.indexOf(icon)].performClick()
        compose.waitUntil(10_000) { nodes(hasSetTextAction()) > 0 }
    }

    private fun search(text: String) {
        openSearch()
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithText("搜索").performClick()
    }

    private fun openUserPage(nickname: String) {
        search(nickname)
        val row = hasText(nickname) and hasClickAction() and !hasSetTextAction()
        compose.waitUntil(10_000) { nodes(row) > 0 }
        compose.onNode(row).performClick()
        compose.waitUntil(10_000) { nodes(hasSetTextAction()) == 0 }
    }

    /** Opens the "…" menu of someone's page and picks an entry. */
    private fun menu(item: String) {
        val more = compose.onAllNodes(hasContentDescription("Localized description")).fetchSemanticsNodes()
        compose.onAllNodes(hasContentDescription("Localized description"))[more.indexOf(more.maxBy { it.boundsInRoot.left })]
            .performClick()
        waitForText(item)
        compose.onNodeWithText(item).performClick()
    }

    /** The search page's own back icon: with results showing it clears the query. */
    private fun searchBack() {
        val icons = compose.onAllNodes(hasContentDescription("Localized description")).fetchSemanticsNodes()
        compose.onAllNodes(hasContentDescription("Localized description"))[icons.indexOf(icons.minBy { it.boundsInRoot.left })]
            .performClick()
    }

    /** Scrolls the search page's list until a node shows (rows load while it waits). */
    private fun scrollTo(matcher: SemanticsMatcher) = compose.waitUntil(10_000) {
        runCatching { compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(matcher) }.isSuccess
    }

    private fun frames(condition: () -> Boolean) = compose.waitUntil(10_000) {
        compose.mainClock.advanceTimeBy(100)
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    private fun back() {
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    private fun pullToRefresh() {
        compose.onRoot().performTouchInput { swipeDown(startY = height * 0.3f, endY = height * 0.9f) }
    }

    private fun nodes(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().size

    @Suppress("UNCHECKED_CAST")
    private fun following(uid: Long) = server.user(uid)!!["following"] as List<Long>

    @Suppress("UNCHECKED_CAST")
    private fun blacklist(uid: Long) = server.user(uid)!!["blacklist"] as List<Long>

    /** Another person, on their own phone, logs in by SMS and follows the test user; answers their uid. */
    private fun otherUserFollowsMe(phone: String): Long {
        var token = ""
        fun post(path: String, form: String): String {
            val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("access-token", token)
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray()) }
            return c.inputStream.use { it.readBytes().decodeToString() }
        }
        token = Regex("\"token\":\"([^\"]+)\"").find(post("passport/getToken", "refresh_token="))!!.groupValues[1]
        post("sms/getSmsCode", "phone_number=$phone&type=login")
        post("passport/loginBySmsCode", "phone_number=$phone&code=${server.smsCode(phone)}")
        post("user/follow", "uid=$me")
        return server.uidByPhone(phone)!!
    }
}
