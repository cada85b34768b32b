/*
 * Sends GET, JSON POST and form-encoded POST requests to paths joined onto Constants.baseUrl(),
 * using an HttpClient that a subclass supplies, and turns each reply into an ApiResponse. Each
 * request block calls addCommonHeaders, then passes the raw HttpResponse to parseResponse, which
 * reads code, message or msg, and data from a JSON object body. Cancellation is rethrown so
 * coroutine cancellation still propagates. Any other exception, including a parse failure thrown
 * from parseResponse, becomes an ApiResponse with code -1 and a unified network message.
 */
package com.renvozo.wearwow.data.remote.api

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.remote.CommonParamsManager
import com.renvozo.wearwow.data.remote.model.ApiResponse
import com.renvozo.wearwow.platform.logDebug
import com.renvozo.wearwow.platform.logError
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.LoginUtil
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class ApiService {
    /**
     * Public because the public inline functions below can only reach public members of this
     * class.
     */
    val gson = Gson()

    abstract val httpClient: HttpClient

    /**
     * T is reified so parseResponse can build a TypeToken<T>. The endpoint is appended to the base
     * URL as-is, with no separator added.
     */
    suspend inline fun <reified T> get(endpoint: String): ApiResponse<T> {
        return try {
            val url = Constants.baseUrl() + endpoint
            logDebug("ApiService", "GET request: $url")

            val response = httpClient.get(url) {
                addCommonHeaders()
            }

            parseResponse<T>(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logError("ApiService", "Request failed: ${e.message}", e)
            // Uses the same -1 that parseResponse assigns when the body has no code field.
            ApiResponse(
                code = -1,
                message = e.toUnifiedNetworkMessage("请求失败"),
                data = null
            )
        }
    }

    suspend inline fun <reified T> post(
        endpoint: String,
        body: Any? = null
    ): ApiResponse<T> {
        return try {
            val url = Constants.baseUrl() + endpoint
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: ${T::class.simpleName}")
            
            if (body != null) {
                Log.d("ApiService", "Request body: $body")
                Log.d("ApiService", "Request body type: ${body::class.simpleName}")
                Log.d("ApiService", "Request body class: ${body.javaClass.name}")
                // Logs each Map entry together with its value's runtime class.
                if (body is Map<*, *>) {
                    Log.d("ApiService", "Request body is Map, size: ${body.size}")
                    body.forEach { (key, value) ->
                        Log.d("ApiService", "  $key = $value (${value?.javaClass?.simpleName})")
                    }
                }
            } else {
                Log.d("ApiService", "Request body is null")
            }

            val response = if (body != null) {
                Log.d("ApiService", "发送带body的POST请求...")
                // A String body is sent verbatim, so it must already be JSON text. Here body is
                // non-null, so the ?: "" fallback below never applies.
                val jsonBody = convertBodyToString(body)
                httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    addCommonHeaders()
                    setBody(jsonBody ?: "")
                }
            } else {
                Log.d("ApiService", "发送无body的POST请求...")
                httpClient.post(url) {
                    addCommonHeaders()
                }
            }
            
            Log.d("ApiService", "========== POST 请求完成 ==========")

            // Any exception thrown while parsing falls through to the catch below.
            val parsedResponse = parseResponse<T>(response)
            Log.d("ApiService", "Response code: ${parsedResponse.code}")
            Log.d("ApiService", "Response message: ${parsedResponse.messageText}")
            Log.d("ApiService", "Response data is null: ${parsedResponse.data == null}")
            if (parsedResponse.data != null) {
                Log.d("ApiService", "Response data type: ${parsedResponse.data!!::class.simpleName}")
            }
            
            parsedResponse
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("ApiService", "========== POST 请求异常 ==========", e)
            Log.e("ApiService", "异常类型: ${e::class.simpleName}")
            Log.e("ApiService", "异常消息: ${e.message}")
            Log.e("ApiService", "异常堆栈:")
            e.printStackTrace()
            logError("ApiService", "Request failed: ${e.message}", e)
            ApiResponse(
                code = -1,
                message = e.toUnifiedNetworkMessage("请求失败"),
                data = null
            )
        }
    }

    /**
     * application/x-www-form-urlencoded 提交
     */
    suspend inline fun <reified T> postForm(
        endpoint: String,
        formParams: Map<String, String>
    ): ApiResponse<T> {
        return try {
            val url = Constants.baseUrl() + endpoint
            // Keys and values are URL-encoded separately and joined with &. For example, mapOf("a
            // b" to "x&y") becomes a+b=x%26y.
            val formBody = formParams.entries.joinToString("&") { (k, v) ->
                "${URLEncoder.encode(k, StandardCharsets.UTF_8.name())}=${URLEncoder.encode(v, StandardCharsets.UTF_8.name())}"
            }
            // Logs the parameters before encoding, not formBody.
            Log.d("ApiService", "POST form: $url params=$formParams")
            val response = httpClient.post(url) {
                contentType(ContentType.Application.FormUrlEncoded)
                addCommonHeaders()
                setBody(formBody)
            }
            parseResponse<T>(response)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logError("ApiService", "postForm failed: ${e.message}", e)
            ApiResponse(code = -1, message = e.toUnifiedNetworkMessage("请求失败"), data = null)
        }
    }

    /**
     * Extension on the request builder so request blocks can call it directly. Ktor's append adds
     * a value rather than replacing one, so calling it twice on the same request duplicates both
     * headers.
     */
    fun HttpRequestBuilder.addCommonHeaders() {
        // 添加 common_params header
        val commonParams = CommonParamsManager.configRequestParameter()
        headers.append("common_params", commonParams)

        // 已登录时添加 Mt-Access-Token header
        val accessToken = LoginUtil.getAccessToken()
        if (accessToken.isNotEmpty()) {
            headers.append("Mt-Access-Token", accessToken)
        }

        logDebug(
            "ApiService",
            "Added common_params header: $commonParams"
        )
        logDebug(
            "ApiService",
            "Added Mt-Access-Token: ${if (accessToken.isNotEmpty()) "***" else "empty"}"
        )
    }

    /**
     * The extension above and this overload would both compile to
     * addCommonHeaders(HttpRequestBuilder) on the JVM, so this one needs a distinct JVM name.
     */
    @JvmName("addCommonHeadersTo")
    fun addCommonHeaders(builder: HttpRequestBuilder) = builder.addCommonHeaders()

    /**
     * Returns null for null, passes a String through unchanged, and serialises anything else with
     * Gson. For example, mapOf("id" to 1) becomes {"id":1}.
     */
    fun convertBodyToString(body: Any?): String? {
        return when (body) {
            null -> null
            is String -> body
            else -> gson.toJson(body)
        }
    }

    suspend inline fun <reified T> parseResponse(response: HttpResponse): ApiResponse<T> {
        val bodyStr = response.bodyAsText()
        logDebug("ApiService", "Response text: $bodyStr")

        // Throws if the body is not a JSON object, for example an HTML error page or a top-level
        // array. The caller's catch turns that into code -1.
        val root = JsonParser.parseString(bodyStr).asJsonObject
        // A missing code field gives -1. A non-numeric code throws.
        val code = root.get("code")?.asInt ?: -1
        val messageText = root.get("message")?.takeIf { !it.isJsonNull }?.asString
        val msgText = root.get("msg")?.takeIf { !it.isJsonNull }?.asString
        if (code == 100004) {
            logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
            // Emitted in GlobalScope so the emit does not suspend parsing. The response is still
            // parsed and returned as usual.
            GlobalScope.launch { AppEventBus.emit(AppEvent.TokenInvalid) }
        }
        val dataElement = root.get("data")
        // An empty array yields null data even when T is a List, so callers receive null rather
        // than an empty list.
        val data: T? = when {
            dataElement == null || dataElement.isJsonNull -> null
            // 空数组视为无数据
            dataElement.isJsonArray && dataElement.asJsonArray.isEmpty -> null
            // data 是非空数组
            dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty -> {
                val jsonArray = dataElement.asJsonArray
                val className = T::class.java.name
                // List<X> reifies to java.util.List, so it matches this check. A concrete type
                // such as ArrayList, named java.util.ArrayList, does not match and takes the
                // first-element path instead.
                val isListType = className.startsWith("java.util.List") ||
                        className.startsWith("kotlin.collections.List")

                if (isListType) {
                    // T 是 List 类型，解析整个数组
                    try {
                        // The TypeToken keeps the full generic type, including the element type,
                        // because T is reified.
                        val listType = object : TypeToken<T>() {}.type
                        gson.fromJson(dataElement, listType)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                        // A failure to parse an array leaves data null but keeps the server's code
                        // and message.
                        null
                    }
                } else {
                    // T 不是 List 类型，取第一个元素解析
                    try {
                        // With data [{"id":1},{"id":2}] and a non-list T, only {"id":1} is parsed
                        // and the rest is dropped.
                        val firstElement = jsonArray.get(0)
                        val type = object : TypeToken<T>() {}.type
                        gson.fromJson<T>(firstElement, type)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                        null
                    }
                }
            }

            else -> {
                // data 不是数组，直接解析
                try {
                    val typeReference = object : TypeToken<T>() {}
                    gson.fromJson<T>(dataElement, typeReference.type)
                } catch (e: Exception) {
                    logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                    // Unlike the array cases, an object that fails to parse is rethrown, so the
                    // caller's catch replaces the whole response with code -1.
                    throw e
                }
            }
        }

        // message takes precedence over msg. If both are absent or JSON null, the message is null.
        return ApiResponse(code, messageText ?: msgText, data = data)
    }
}
