package com.obvovo.app.api

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Uploads local pictures to the object store: it asks the server for temporary keys
 * (sts/getUploadTempKeys), puts each file under the allowed path and answers the stored file's
 * URL, or null for a file that failed. Results arrive on the main thread.
 */
class UploadClient private constructor() {
    private val client = OkHttpClient.Builder().callTimeout(60, TimeUnit.SECONDS).build()
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    /** Uploads the files in order; onProgress gets (done, total) after each. */
    fun upload(paths: List<String>, onProgress: (Int, Int) -> Unit, onResult: (List<String?>) -> Unit) {
        executor.execute {
            val keys = runCatching { Api.getUploadPictureSecretKey().execute().body() }.getOrNull()
            val urls = paths.mapIndexed { index, path ->
                val url = if (keys != null && keys.isSuccess()) put(path, keys.data.allowUploadPath, keys.data.sessionToken) else null
                main.post { onProgress(index + 1, paths.size) }
                url
            }
            main.post { onResult(urls) }
        }
    }

    fun upload(path: String, onProgress: () -> Unit, onResult: (String?) -> Unit) {
        upload(listOf(path), { _, _ -> onProgress() }, { onResult(it.firstOrNull()) })
    }

    private fun put(path: String, allowUploadPath: String, sessionToken: String): String? = runCatching {
        val file = File(path)
        val name = UUID.randomUUID().toString().replace("-", "") + "." + file.extension.ifEmpty { "jpg" }
        val request = Request.Builder()
            .url(ApiClient.baseUrl + "store/" + allowUploadPath.trim('/') + "/" + name)
            .header("x-session-token", sessionToken)
            .put(file.asRequestBody())
            .build()
        client.newCall(request).execute().use { response ->
            val body = response.body?.string()
            if (!response.isSuccessful || body == null) return null
            val json = JsonParser.parseString(body).asJsonObject
            if (json.get("code").asInt != 0) null else json.getAsJsonObject("data").get("url").asString
        }
    }.getOrNull()

    companion object {
        @get:JvmName("instanceValue")
        val instance: UploadClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UploadClient() }
        fun getInstance(): UploadClient = instance
    }
}
