/*
 * Bridges OkHttp's callback API to coroutines: await enqueues the call and suspends until
 * onResponse or onFailure resumes it.
 */
@file:JvmName("UploadFileProtocolKt")

package com.renvozo.webview.protocol

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

suspend fun Call.await(): Response {
    // No cancellation handler is registered, so cancelling the coroutine leaves the call running;
    // callers cancel it themselves.
    return suspendCancellableCoroutine { continuation ->
        // 将call的回调包装为挂起函数的结果
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }
        })
    }
}
