/*
 * Checks that Config writes the login user, tokens, consent and children-mode password to storage,
 * so a later init reads them back. It also checks that logout clears the session but keeps
 * consent, and that article views are collected in a batch.
 */
package com.obvovo.app.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.obvovo.app.model.LoginUserInfoModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun keepsWhatItSavesAcrossARestartAndLogoutClearsTheSession() {
        Config.init(app)
        val user = LoginUserInfoModel("a1", "", "Ann", "r1", "normal", 7, "im")
        Config.saveLoginUser(user)
        Config.saveIsAgree(true)
        Config.saveChildrenModePassword("1234")

        Config.init(app) // a new start reads everything back from storage
        assertEquals(user, Config.loginUser.value)
        assertEquals("a1", Config.getAccessToken()?.token)
        assertEquals("r1", Config.getRefreshToken())
        assertTrue(Config.isAgree && Config.isLogin())
        assertEquals("1234", Config.childrenModePassword)

        // Logout is followed by a fresh init, so the asserts show the session is also gone from
        // storage and not only from memory. Consent given earlier must outlast it.
        Config.logout()
        Config.init(app)
        assertNull(Config.loginUser.value)
        assertFalse(Config.isLogin())
        assertTrue(Config.isAgree)
    }

    @Test
    fun viewsAreReportedInBatchesThatEmptyWhenRead() {
        Config.init(app)
        assertEquals(1, Config.addArticleViews("c1", 11))
        assertEquals(2, Config.addArticleViews("c2", 0))
        assertEquals("c1:11,c2:0", Config.getArticleViewStr())
        // Reading the view string above emptied the batch, so c3 starts a new batch and the count
        // goes back to 1.
        assertEquals(1, Config.addArticleViews("c3", 3))
    }
}
