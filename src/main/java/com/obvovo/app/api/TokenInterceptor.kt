/*
 * Checks each successful response for a server signal that the access token must be fetched or
 * refreshed. If so, it synchronously requests a new token with the saved refresh token, saves it
 * and replays the original request once with the new access-token header. If the refresh reply
 * asks for login instead, it logs out, fetches a token with an empty refresh token and replays
 * with that. In every other case the original response is returned.
 */
package com.obvovo.app.api

import com.obvovo.app.model.BaseModel
import com.obvovo.app.utils.Config
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Interceptor
import okhttp3.Response
import java.nio.charset.StandardCharsets

/**
 * 当token过期时，自动更新token
 */
class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.isSuccessful) {
            val responseBody = response.body
            val source = responseBody?.source()
            if (source != null) {
                // Buffers the entire body; reading a clone leaves the buffer unread, so the caller
                // can still consume the body.
                source.request(Long.MAX_VALUE)
                val buffer = source.buffer
                val bodyStr = buffer.clone().readString(StandardCharsets.UTF_8)
                if (bodyStr.isNotEmpty()) {
                    val baseModel = Gson().fromJson(
                        bodyStr, TypeToken.get(BaseModel::class.java)
                    )
                    if (baseModel.isNeedGetToken() || baseModel.isNeedRefreshToken()) {
                        // Blocking call on the thread running this interceptor, made before the
                        // original response is returned.
                        val resp =
                            Api.getAccessToken(Config.getRefreshToken()).execute()
                        if (resp.isSuccessful) {
                            val model = resp.body()
                            if (model != null && model.isSuccess()) {
                                val accessToken = model.data
                                Config.saveAccessToken(accessToken)
                                val builder = request.newBuilder()
                                // header() replaces the access-token value set earlier instead of
                                // adding a second one.
                                builder.header("access-token", accessToken.token)
                                // The first response is discarded, so it is closed to release its
                                // connection before the request is sent again.
                                response.close()
                                return chain.proceed(builder.build())
                            } else if (model != null && model.isNeedLogin()) {
                                Config.logout()
                                // After logout no refresh token is sent; an empty string is passed
                                // instead.
                                val resp2 = Api.getAccessToken("").execute()
                                val accessToken = resp2.body()
                                if (accessToken != null && accessToken.isSuccess()) {
                                    Config.saveAccessToken(accessToken.data)
                                    val builder = request.newBuilder()
                                    builder.header("access-token", accessToken.data.token)
                                    response.close()
                                    return chain.proceed(builder.build())
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when no token renewal succeeded; the body is still unread for the caller.
        return response
    }
}
