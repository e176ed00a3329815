package com.obvovo.app

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import stubs.api.ApiServer

/** One stand-in API server for the whole test run; the app is pointed at it. */
object TestServer {
    val server: ApiServer by lazy {
        ApiServer.start(0).also { System.setProperty("obvovo.api.baseUrl", it.baseUrl()) }
    }
}

/** Runs a suspend call (Retrofit answers on the main looper) while idling the main looper. */
fun <T> await(block: suspend () -> T): T {
    var result: Result<T>? = null
    CoroutineScope(Dispatchers.Unconfined).launch { result = runCatching { block() } }
    val deadline = System.currentTimeMillis() + 10_000
    while (result == null && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return (result ?: error("timed out")).getOrThrow()
}
