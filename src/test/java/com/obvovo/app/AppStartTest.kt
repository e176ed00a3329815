package com.obvovo.app

import androidx.compose.ui.test.onNodeWithText
import com.obvovo.app.api.Api
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (also the README's start command): the consent page shows on a first launch,
 * a screenshot of it is left in target/start-screen.png, and Agree leads to the home feed with
 * the server's articles.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTestBase() {
    override val agreed = false

    @Test
    fun consentThenHomeFeed() {
        waitForText("同意")
        compose.waitForIdle()
        screenshot("start-screen.png")

        compose.onNodeWithText("同意").performClick()

        // the recommendation tab opens on the newest post of the server's "publish" feed
        val newest = await { Api.getRecommendationArticleList(null, 1) }.body()!!.data.list.first()
        waitForText(newest.description, substring = true)
    }
}
