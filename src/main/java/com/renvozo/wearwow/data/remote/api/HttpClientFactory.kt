/*
 * Builds the shared Ktor client on the OkHttp engine with 30-second connect, read and write
 * timeouts.
 */
package com.renvozo.wearwow.data.remote.api

import android.app.Application
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.util.concurrent.TimeUnit

/**
 * 创建全局 HttpClient（OkHttp 引擎）。响应体按文本读取，由 ApiService 自行解析。
 */
object HttpClientFactory {
    private const val TIMEOUT_SECONDS = 30L

    fun create(app: Application): HttpClient = HttpClient(OkHttp) {
        // Non-2xx responses don't throw, so callers get every status and judge success themselves.
        expectSuccess = false
        engine {
            config {
                connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            }
        }
    }
}
