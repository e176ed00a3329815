package com.obvovo.app.jobs

import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.obvovo.app.AppTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

/**
 * Group D, D6: a new user (13900004601) edits their profile from their own page. The phone holds two
 * pictures in its MediaStore (PhoneMediaStore, in PostingJobsTest.kt) for the avatar.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class EditProfileJobsTest : AppTestBase() {
    override val loginPhone = "13900004601"
    private val me get() = user!!.uid

    @get:Rule(order = Int.MIN_VALUE)
    val phone = phoneWithTwoPictures()

    @Test
    fun d6_editAvatarAgeGenderNicknameAndSignature() {
        // home -> own page (the last button on the feed's right) -> the avatar opens 编辑资料
        tap(homeButtons().last())
        waitForProfile(me)
        val avatar = { clickables().filter { it.boundsInRoot.center.x < screenWidth / 3 && it.boundsInRoot.top > screenHeight / 20 } }
        compose.waitUntil(10_000) { avatar().isNotEmpty() }
        tap(avatar().minBy { it.boundsInRoot.top })
        waitForText("编辑资料")

        // avatar: 编辑 -> the picker -> upload -> user/editProfile
        val before = server.user(me)!!["avatar"]
        compose.onNodeWithText("编辑").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.onNodeWithText("确定(1)").performClick()
        waitForText("编辑资料")
        compose.waitUntil(15_000) { server.user(me)!!["avatar"] != before }
        val stored = server.storedFile((server.user(me)!!["avatar"] as String).substringAfter("store/"))!!
        assertTrue(stored[0] == 0xFF.toByte() && stored[1] == 0xD8.toByte()) // the picked JPEG
        val picked = BitmapFactory.decodeByteArray(stored, 0, stored.size).let { it.getPixel(it.width / 2, it.height / 2) }
        compose.waitUntil(15_000) { // the page shows it: the avatar, centred at the top
            val shot = screenshot("d6-user-info.png").inputStream().use(BitmapFactory::decodeStream)
            (0 until shot.height / 2).any { y -> close(shot.getPixel(shot.width / 2, y), picked) }
        }

        // gender and age: the centred list
        choose("性别", "女")
        compose.waitUntil(10_000) { server.user(me)!!["gender"] == "女" && nodes(hasText("男")) == 0 && nodes(hasText("女")) == 1 }
        choose("年龄", "95后")
        compose.waitUntil(10_000) { server.user(me)!!["age"] == "95" && nodes(hasText("00后")) == 0 && nodes(hasText("95后")) == 1 }

        // nickname and signature: /editInfo/{type}
        edit("昵称", "修改昵称", "小鹿D6")
        compose.waitUntil(10_000) { server.user(me)!!["nickname"] == "小鹿D6" }
        edit("签名", "修改签名", "今天也要开心")
        assertEquals("今天也要开心", server.user(me)!!["signature"])
        waitForText("小鹿D6")
        waitForText("女")

        // the own page shows the new nickname
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(10_000) { nodes(hasText("编辑资料")) == 0 && nodes(hasText("小鹿D6")) > 0 }
    }

    /** Taps a row of 编辑资料 and picks an entry of the list it opens. */
    private fun choose(row: String, item: String) {
        compose.onNodeWithText(row).performClick()
        waitForText(item)
        compose.onNode(hasText(item) and hasClickAction()).performClick()
    }

    /** Taps a row of 编辑资料, types the new text on the page it opens and saves it. */
    private fun edit(row: String, title: String, text: String) {
        compose.onNodeWithText(row).performClick()
        waitForText(title)
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithText("保存").performClick()
        compose.waitUntil(10_000) { nodes(hasText(title)) == 0 && nodes(hasText(text)) > 0 }
    }

    private fun close(a: Int, b: Int) =
        abs(Color.red(a) - Color.red(b)) < 40 && abs(Color.green(a) - Color.green(b)) < 40 && abs(Color.blue(a) - Color.blue(b)) < 40

    private fun nodes(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().size
}
