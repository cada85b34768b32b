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
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class OutfitDetailRepository(private val apiService: ApiService) {

    /**
     * 通过服装ID列表添加搭配
     * @param clothesIds 服装ID列表
     * @param wearImage 分享图base64
     * @param addType 服装增加类型
     */
    suspend fun addMatchV2WithClothesIds(clothesIds: List<String>, wearImage: String, addType: String): ApiResponse<AddMatchV2Data> {
        val body: Map<String, Any?>? = mapOf("clothes_ids" to clothesIds, "wearImage" to wearImage, "add_type" to addType)
        val service = apiService
        // Apart from cancellation, this never throws. Transport, status-body or parsing failures
        // all come back as an ApiResponse with code -1 and null data.
        return try {
            val url = Constants.baseUrl() + "/api/wearwow/add_match_v2"
            Log.d("ApiService", "========== POST \u8bf7\u6c42\u5f00\u59cb ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: ${AddMatchV2Data::class.simpleName}")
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

            val response: HttpResponse = if (body != null) {
                Log.d("ApiService", "\u53d1\u9001\u5e26body\u7684POST\u8bf7\u6c42...")
                val bodyText = service.convertBodyToString(body)
                service.httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    service.addCommonHeaders(this)
                    // A null from convertBodyToString is sent as an empty body rather than failing
                    // the request.
                    setBody(bodyText ?: "")
                }
            } else {
                Log.d("ApiService", "\u53d1\u9001\u65e0body\u7684POST\u8bf7\u6c42...")
                service.httpClient.post(url) {
                    service.addCommonHeaders(this)
                }
            }
            Log.d("ApiService", "========== POST \u8bf7\u6c42\u5b8c\u6210 ==========")

            val responseText = response.bodyAsText()
            logDebug("ApiService", "Response text: $responseText")
            // Throws if the body is not a JSON object (for example, an HTML error page). The catch
            // below then turns it into code -1.
            val json = JsonParser.parseString(responseText).asJsonObject
            // A missing "code" gives -1, the same value used for request failures, so callers
            // cannot tell the two apart by code alone.
            val code = json.get("code")?.asInt ?: -1
            val message = json.get("message")?.asString
            val msg = json.get("msg")?.asString
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                // Launched in GlobalScope so the event is still emitted if the caller's scope is
                // cancelled. The response is still parsed and returned with code 100004.
                GlobalScope.launch { ApiService.emitTokenInvalid() }
            }

            // An empty array or null means no data; a non-empty array yields its first item
            // unless the expected type is itself a list.
            val dataElement = json.get("data")
            val data: AddMatchV2Data? = if (dataElement != null && dataElement.isJsonArray && dataElement.asJsonArray.isEmpty) {
                null
            } else if (dataElement != null && dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty) {
                val array = dataElement.asJsonArray
                val typeName = AddMatchV2Data::class.java.name
                // For a single-object type, only the first array element is decoded and the rest
                // are dropped. For example, [{a},{b}] yields {a}.
                if (!typeName.startsWith("java.util.List") && !typeName.startsWith("kotlin.collections.List")) {
                    try {
                        // A decode failure here, or in the branches below, only nulls the data.
                        // The server's code and message are kept.
                        service.gson.fromJson<AddMatchV2Data>(array.get(0), object : TypeToken<AddMatchV2Data>() {}.type)
                    } catch (e: Exception) {
                        logError("ApiService", "\u89e3\u6790 data \u6570\u7ec4\u9996\u9879\u5931\u8d25: ${e.message}", e)
                        null
                    }
                } else {
                    try {
                        service.gson.fromJson<AddMatchV2Data>(dataElement, object : TypeToken<AddMatchV2Data>() {}.type)
                    } catch (e: Exception) {
                        logError("ApiService", "\u89e3\u6790 List \u7c7b\u578b data \u5931\u8d25: ${e.message}", e)
                        null
                    }
                }
            } else if (dataElement == null || dataElement.isJsonNull) {
                null
            } else {
                try {
                    service.gson.fromJson<AddMatchV2Data>(dataElement, object : TypeToken<AddMatchV2Data>() {}.type)
                } catch (e: Exception) {
                    logError("ApiService", "\u89e3\u6790 data \u5b57\u6bb5\u5931\u8d25: ${e.message}", e)
                    null
                }
            }

            // "message" takes precedence; "msg" is used only when "message" is absent.
            val result = ApiResponse(code, message ?: msg, data = data)
            Log.d("ApiService", "Response code: ${result.code}")
            Log.d("ApiService", "Response message: ${result.messageText}")
            Log.d("ApiService", "Response data is null: ${result.data == null}")
            if (result.data != null) {
                Log.d("ApiService", "Response data type: ${result.data!!::class.simpleName}")
            }
            result
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates to the caller instead of being
            // turned into a code -1 response by the catch below.
            throw e
        } catch (e: Exception) {
            Log.e("ApiService", "========== POST \u8bf7\u6c42\u5f02\u5e38 ==========", e)
            Log.e("ApiService", "\u5f02\u5e38\u7c7b\u578b: ${e::class.simpleName}")
            Log.e("ApiService", "\u5f02\u5e38\u6d88\u606f: ${e.message}")
            Log.e("ApiService", "\u5f02\u5e38\u5806\u6808:")
            e.printStackTrace()
            logError("ApiService", "Request failed: ${e.message}", e)
            ApiResponse(-1, e.toUnifiedNetworkMessage("\u8bf7\u6c42\u5931\u8d25"), data = null)
        }
    }

}
