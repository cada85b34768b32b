package com.renvozo.wearwow.data.repository

import android.util.Log
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse
import com.renvozo.wearwow.platform.logDebug
import com.renvozo.wearwow.platform.logError
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClosetRepository(
    private val apiService: ApiService
) {
    /**
     * 衣服保存
     */
    suspend fun saveClothes(params: Map<String, Any?>?): ApiResponse<Any> {
        Log.d("ClosetRepository", "Saving clothes: /api/clothes/save, params=$params")
        val service = apiService
        return try {
            val url = "${Constants.baseUrl()}/api/clothes/save"
            val responseType = Any::class
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: ${responseType.simpleName}")
            when {
                params != null -> {
                    Log.d("ApiService", "Request body: $params")
                    Log.d("ApiService", "Request body type: ${params.javaClass.kotlin.simpleName}")
                    Log.d("ApiService", "Request body class: ${params.javaClass.name}")
                    Log.d("ApiService", "Request body is Map, size: ${params.size}")
                    params.forEach { (key, value) ->
                        Log.d("ApiService", "  $key = $value (${value?.javaClass?.simpleName})")
                    }
                    Log.d("ApiService", "发送带body的POST请求...")
                    val jsonBody = service.convertBodyToString(params)
                    val response = service.httpClient.post(url) {
                        contentType(ContentType.Application.Json)
                        service.addCommonHeaders(this)
                        // If body conversion returns null, an empty string is sent, still labelled
                        // as JSON.
                        setBody(jsonBody ?: "")
                    }
                    Log.d("ApiService", "========== POST 请求完成 ==========")
                    handleResponse(service, response.bodyAsText())
                }
                else -> {
                    Log.d("ApiService", "Request body is null")
                    Log.d("ApiService", "发送无body的POST请求...")
                    // With null params the POST carries only the common headers, with no content
                    // type and no body.
                    val response = service.httpClient.post(url) {
                        service.addCommonHeaders(this)
                    }
                    Log.d("ApiService", "========== POST 请求完成 ==========")
                    handleResponse(service, response.bodyAsText())
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of turning into a code
            // -1 response. The kotlinx CancellationException is this same class.
            throw e
        } catch (e: Exception) {
            Log.e("ApiService", "========== POST 请求异常 ==========", e)
            Log.e("ApiService", "异常类型: ${e.javaClass.kotlin.simpleName}")
            Log.e("ApiService", "异常消息: ${e.message}")
            Log.e("ApiService", "异常堆栈:")
            e.printStackTrace()
            logError("ApiService", "Request failed: ${e.message}", e)
            // Every failure before or during parsing ends up here as code -1, with "请求失败" as the
            // fallback text.
            ApiResponse(
                code = -1,
                message = e.toUnifiedNetworkMessage("请求失败"),
                data = null
            )
        }
    }

    private fun handleResponse(service: ApiService, text: String): ApiResponse<Any> {
        logDebug("ApiService", "Response text: $text")
        // A body that is not a JSON object throws here. The outer catch then turns it into a code
        // -1 response.
        val json = JsonParser.parseString(text).asJsonObject
        // A missing "code" field also gives -1, the same value used for a failed request.
        val code = json.get("code")?.asInt ?: -1
        val message = json.get("message")?.asString
        val msg = json.get("msg")?.asString
        // Code 100004 launches the token-invalid event without suspending, because handleResponse
        // is not a suspend function. The parsed response is still returned to the caller.
        if (code == 100004) {
            logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
            GlobalScope.launch {
                ApiService.tokenInvalidEvent.emit(Unit)
            }
        }

        val dataElement = json.get("data")
        val data: Any? = when {
            // The array checks come before the null check. An empty array gives null data, the
            // same as a missing or JSON-null "data".
            dataElement != null && dataElement.isJsonArray && dataElement.asJsonArray.isEmpty -> null
            dataElement != null && dataElement.isJsonArray && dataElement.asJsonArray.isEmpty.not() -> {
                val arr = dataElement.asJsonArray
                val type = Any::class.java
                val isListType = type.name.startsWith("java.util.List") || type.name.startsWith("kotlin.collections.List")
                if (isListType) {
                    // 只有当期望 T 也是数组类型时，才整体解析
                    try {
                        service.gson.fromJson<Any>(dataElement, object : TypeToken<Any>() {}.type)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                        null
                    }
                } else {
                    // data 是数组但 T 不是数组，取首项
                    try {
                        // In this branch a non-empty array yields only its first element. For
                        // example, data [x, y] gives x.
                        val first = arr.get(0)
                        val fType: java.lang.reflect.Type = object : TypeToken<Any>() {}.type
                        service.gson.fromJson<Any>(first, fType)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                        null
                    }
                }
            }
            dataElement == null || dataElement.isJsonNull -> null
            else -> {
                try {
                    service.gson.fromJson<Any>(dataElement, object : TypeToken<Any>() {}.type)
                } catch (e: Exception) {
                    logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                    // A data parse failure gives null data but keeps the code and message from the
                    // body.
                    null
                }
            }
        }

        val response = ApiResponse(
            code = code,
            message = message ?: msg,
            data = data
        )
        Log.d("ApiService", "Response code: ${response.code}")
        Log.d("ApiService", "Response message: ${response.messageText}")
        Log.d("ApiService", "Response data is null: ${response.data == null}")
        response.data?.let {
            Log.d("ApiService", "Response data type: ${it::class.simpleName}")
        }
        return response
    }

}
