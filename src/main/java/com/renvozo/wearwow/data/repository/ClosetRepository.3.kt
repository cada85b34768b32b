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
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.lang.reflect.Type
import java.util.concurrent.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClosetRepository(
    private val apiService: ApiService
) {
    /**
     * Posts the given ids as one comma-joined string. Apart from cancellation, every failure comes
     * back as code -1 instead of being thrown.
     */
    suspend fun addClothes(clothesIds: List<String>, type: String): ApiResponse<Any> {
        Log.d("ClosetRepository", "Adding clothes: /app/wearwow/add_clothes, ids=$clothesIds")
        // ["a","b"] becomes "a,b"; an empty list sends "".
        val clothesIdString = clothesIds.joinToString(",")
        val body: Map<String, Any?>? = mapOf("clothes_id" to clothesIdString, "type" to type)
        val response: ApiResponse<Any> = try {
            val url = Constants.baseUrl() + "/app/wearwow/add_clothes"
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: ${Any::class.simpleName}")
            if (body != null) {
                Log.d("ApiService", "Request body: $body")
                Log.d("ApiService", "Request body type: ${body::class.simpleName}")
                Log.d("ApiService", "Request body class: ${body.javaClass.name}")
                Log.d("ApiService", "Request body is Map, size: ${body.size}")
                for ((key, value) in body) {
                    Log.d("ApiService", "  $key = $value (${value?.javaClass?.simpleName})")
                }
            } else {
                Log.d("ApiService", "Request body is null")
            }

            val httpResponse: HttpResponse = if (body != null) {
                Log.d("ApiService", "发送带body的POST请求...")
                val bodyString = apiService.convertBodyToString(body)
                apiService.httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    apiService.addCommonHeaders(this)
                    // If the body cannot be turned into a string, an empty body is sent under the
                    // JSON content type.
                    setBody(bodyString ?: "")
                }
            } else {
                Log.d("ApiService", "发送无body的POST请求...")
                apiService.httpClient.post(url) {
                    apiService.addCommonHeaders(this)
                }
            }
            Log.d("ApiService", "========== POST 请求完成 ==========")

            val responseText = httpResponse.bodyAsText()
            logDebug("ApiService", "Response text: $responseText")
            // The reply must be a JSON object; anything else throws here and ends up as a code -1
            // response.
            val json = JsonParser.parseString(responseText).asJsonObject
            // A missing code also reads as -1, the same as a failed request.
            val code = json.get("code")?.asInt ?: -1
            val message = json.get("message")?.asString
            val msg = json.get("msg")?.asString
            // Code 100004 fires the token-invalid event without waiting for it, and the response
            // is still built and returned to the caller as usual.
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                GlobalScope.launch {
                    ApiService.emitTokenInvalid()
                }
            }

            val dataElement = json.get("data")
            val data: Any? = if (dataElement != null && dataElement.isJsonArray && dataElement.asJsonArray.isEmpty()) {
                null
            } else if (dataElement != null && dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty()) {
                val array = dataElement.asJsonArray
                val typeName = Any::class.java.name
                // The class name of Any is java.lang.Object, so this test is false and a non-empty
                // array goes to the first-item branch: [{"a":1},{"b":2}] yields only {"a":1}.
                if (typeName.startsWith("java.util.List") || typeName.startsWith("kotlin.collections.List")) {
                    try {
                        val listType: Type = object : TypeToken<Any>() {}.type
                        apiService.gson.fromJson<Any>(dataElement, listType)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                        null
                    }
                } else {
                    // The expected type is not a list, so only the first item of the array is parsed
                    try {
                        val firstItem = array.get(0)
                        val itemType: Type = object : TypeToken<Any>() {}.type
                        apiService.gson.fromJson<Any>(firstItem, itemType)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                        null
                    }
                }
            } else if (dataElement == null || dataElement.isJsonNull) {
                null
            } else {
                try {
                    val dataType: Type = object : TypeToken<Any>() {}.type
                    apiService.gson.fromJson<Any>(dataElement, dataType)
                } catch (e: Exception) {
                    logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                    null
                }
            }

            val apiResponse = ApiResponse<Any>(
                code = code,
                message = message ?: msg,
                data = data
            )
            Log.d("ApiService", "Response code: ${apiResponse.code}")
            Log.d("ApiService", "Response message: ${apiResponse.messageText}")
            Log.d("ApiService", "Response data is null: ${apiResponse.data == null}")
            if (apiResponse.data != null) {
                Log.d("ApiService", "Response data type: ${apiResponse.data!!::class.simpleName}")
            }
            apiResponse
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
        Log.d("ClosetRepository", "Add clothes response: code=${response.code}, message=${response.messageText}")
        return response
    }

}
