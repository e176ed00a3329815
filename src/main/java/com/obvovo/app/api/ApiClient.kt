/*
 * Builds one shared Retrofit ApiService backed by an OkHttp client with 10-second timeouts. Each
 * request passes through three interceptors in order: one adding token, network-type and device
 * headers, then SignInterceptor, then TokenInterceptor. The instance is created lazily and
 * synchronised, so the client and its header values are built once per process.
 */
package com.obvovo.app.api

import com.obvovo.app.utils.Config
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The private constructor leaves the companion's instance as the only way to obtain the client.
 */
class ApiClient private constructor() {
    var apiService: ApiService

    /**
     * Runs before commonHeaders (declared below) is initialised; that is harmless only because
     * commonHeaders is read inside intercept, after construction has finished.
     */
    init {
        val retrofit = createRetrofit()
        apiService = retrofit.create(ApiService::class.java)
    }

    private fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            .client(createOkHttpClient())
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            // Callbacks on the main thread, as Retrofit does by itself only when it detects Dalvik.
            .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            .build()
    }

    private fun createOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        // callTimeout bounds the whole call, including the retries that retryOnConnectionFailure
        // allows.
        return OkHttpClient.Builder().callTimeout(
            10L, TimeUnit.SECONDS
        ).connectTimeout(
            10L, TimeUnit.SECONDS
        ).readTimeout(
            10L, TimeUnit.SECONDS
        ).writeTimeout(
            10L, TimeUnit.SECONDS
        ).retryOnConnectionFailure(true).addInterceptor(loggingInterceptor).addInterceptor(
            object :
                Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val builder = chain.request().newBuilder()
                    // Any type not listed, such as no network or an unknown one, sends an empty
                    // network-type header.
                    val networkType = when (NetworkUtils.getNetworkType()) {
                        NetworkUtils.NetworkType.NETWORK_WIFI -> "wifi"
                        NetworkUtils.NetworkType.NETWORK_5G -> "5g"
                        NetworkUtils.NetworkType.NETWORK_4G -> "4g"
                        NetworkUtils.NetworkType.NETWORK_3G -> "3g"
                        NetworkUtils.NetworkType.NETWORK_2G -> "2g"
                        NetworkUtils.NetworkType.NETWORK_ETHERNET -> "ethernet"
                        else -> ""
                    }
                    // With no saved token the header is sent with an empty value.
                    builder.addHeader("access-token", Config.getAccessToken()?.token ?: "")
                        .addHeader("network-type", networkType)
                    commonHeaders.forEach { (i, v) ->
                        builder.addHeader(i, v)
                    }
                    return chain.proceed(builder.build())
                }
            }).addInterceptor(SignInterceptor()).addInterceptor(TokenInterceptor()).build()
    }

    /**
     * These values are read once, when the client is built, and then stay the same for every
     * request.
     */
    private val commonHeaders: HashMap<String, String> =
        hashMapOf(
            "device-id" to DeviceUtils.getAndroidID(),
            "platform" to "android",
            "platform-v" to DeviceUtils.getSDKVersionName(),
            "client-v" to AppUtils.getAppVersionName(),
            "platform-model" to DeviceUtils.getModel(),
            "platform-brand" to DeviceUtils.getManufacturer(),
        )

    companion object {
        // The getter is renamed so it does not clash on the JVM with the explicit getInstance()
        // below.
        @get:JvmName("instanceValue")
        val instance: ApiClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApiClient() }
        fun getInstance(): ApiClient = instance

        /** The system property obvovo.api.baseUrl points the app at another server (one on this machine). */
        val baseUrl: String
            get() = System.getProperty("obvovo.api.baseUrl") ?: "https://api.rd.example/"
        // The HMAC key SignInterceptor uses to sign form fields.
        val signKey: String
            get() = "YOUR_SIGN_KEY"
    }
}
