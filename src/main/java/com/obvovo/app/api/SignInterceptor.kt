/*
 * Signs form-encoded POST requests. It copies every form field into a new body, builds a
 * key-sorted "k=v&k=v" string and computes an uppercase HMAC-SHA256 of it with ApiClient.signKey.
 * It then appends timestamp t, nonce n and signature s. Other methods and non-form bodies pass
 * through unchanged.
 */
package com.obvovo.app.api

import com.blankj.utilcode.util.EncryptUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import java.util.TreeMap
import java.util.UUID

class SignInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val originBody = request.body
        if (request.method == "POST") {
            //特定方式才添加签名和随机数
            if (originBody is FormBody) {
                val builder = FormBody.Builder()
                // The TreeMap sorts keys, so fields b=2,a=1 sign as "a=1&b=2"; with a repeated
                // name only its last value is signed, but all values are copied into the body.
                val paramsMap = TreeMap<String, String>()
                for (i in 0 until originBody.size) {
                    paramsMap[originBody.name(i)] = originBody.value(i)
                    builder.add(originBody.name(i), originBody.value(i))
                }
                val token = StringBuilder()
                for ((key, value) in paramsMap) {
                    if (token.isNotEmpty()) {
                        token.append("&")
                    }
                    token.append(key).append("=").append(value)
                }
                var sign = EncryptUtils.encryptHmacSHA256ToString(
                    token.toString(),
                    ApiClient.signKey
                )
                sign = sign.uppercase()

                //timestamp, nonce, sign
                builder.add("t", System.currentTimeMillis().toString())
                val nonce = UUID.randomUUID().toString()
                builder.add("n", nonce)
                builder.add("s", sign)

                // Only the body is replaced; URL and headers carry over.
                request = request.newBuilder().post(builder.build()).build()
            }
        }
        return chain.proceed(request)
    }
}
