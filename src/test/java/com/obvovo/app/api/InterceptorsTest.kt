/*
 * Tests the API client's interceptors against the shared test server. One test puts a stub
 * interceptor after SignInterceptor to capture the form it signed and answer with a canned 200, so
 * nothing reaches the network. The other tests make real Api calls after expiring tokens on the
 * server, then check what the client stored in Config. Each test's setUp initialises Utils and
 * Config first.
 */
package com.obvovo.app.api

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.Utils
import com.obvovo.app.TestServer
import com.obvovo.app.await
import com.obvovo.app.utils.Config
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

// the graphics mode of the app's tests: one Robolectric sandbox, so one TestServer for the whole run
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InterceptorsTest {
    private val server = TestServer.server

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Utils.init(app)
        Config.init(app)
    }

    @Test
    fun signsTheSortedFormFieldsAndAddsTimeAndNonce() {
        var sent: FormBody? = null
        // Interceptors run in the order they are added, so the stub sees the body after
        // SignInterceptor has rewritten it.
        val client = OkHttpClient.Builder().addInterceptor(SignInterceptor()).addInterceptor(Interceptor { chain ->
            sent = chain.request().body as FormBody
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{}".toResponseBody()).build()
        }).build()
        // The fields are added as b then a, so a signature over "a=1&b=2" shows that they were
        // sorted.
        val body = FormBody.Builder().add("b", "2").add("a", "1").build()
        client.newCall(Request.Builder().url("http://127.0.0.1/x").post(body).build()).execute().close()

        val fields = (0 until sent!!.size).associate { sent!!.name(it) to sent!!.value(it) }
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(ApiClient.signKey.toByteArray(), "HmacSHA256")) }
        // The HMAC bytes become uppercase hex, two digits per byte, to compare with the "s" field.
        val expected = mac.doFinal("a=1&b=2".toByteArray()).joinToString("") { "%02X".format(it) }
        assertEquals(expected, fields["s"])
        // "s" is checked on its own above; t and n sit beside it but are not part of the signed
        // "a=1&b=2".
        assertTrue(fields.keys.containsAll(listOf("a", "b", "t", "n")))
    }

    @Test
    fun renewsAnExpiredAccessTokenAndRetries() {
        Config.logout()
        Config.saveAccessToken(Api.getAccessToken("").execute().body()!!.data)
        val old = Config.getAccessToken()!!.token
        // Expiring only the access token leaves the refresh path open, so the call below must
        // renew and retry.
        server.expireAccessToken(old)

        val answer = Api.userProfile(server.uidByPhone("13800000001")!!).execute().body()!!

        assertEquals(0, answer.code)
        assertNotEquals(old, Config.getAccessToken()!!.token)
    }

    @Test
    fun logsOutWhenTheRefreshTokenIsRefused() {
        Config.saveAccessToken(Api.getAccessToken("").execute().body()!!.data)
        await { Api.getLoginSmsCode("13900000001") }
        val login = await { Api.loginBySmsCode("13900000001", server.smsCode("13900000001")) }.body()!!
        Config.saveLoginUser(login.data)
        // Both tokens are expired, so renewal is tried and refused; the call still answers code 0
        // but the stored login user is cleared.
        server.expireRefreshToken(login.data.refreshToken)
        server.expireAccessToken(login.data.accessToken)

        val answer = Api.userProfile(server.uidByPhone("13800000001")!!).execute().body()!!

        assertEquals(0, answer.code)
        assertNull(Config.loginUser.value)
    }
}
