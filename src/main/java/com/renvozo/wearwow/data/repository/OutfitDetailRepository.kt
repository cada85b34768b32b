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
import io.ktor.http.contentType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 服饰详情仓库
 */
class OutfitDetailRepository(private val apiService: ApiService) {

    /**
     * 提交服饰图片地址（POST /app/wearwow/clothes_upload_v4）
     */
    suspend fun clothesUploadV4(imgUrls: String): ApiResponse<ClothesUploadV4Data> {
        return try {
            val endpoint = Constants.baseUrl() + "/app/wearwow/clothes_upload_v4"
            val body = mapOf("img_urls" to imgUrls)
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $endpoint")
            Log.d("ApiService", "Response type: ${ClothesUploadV4Data::class.simpleName}")
            body?.let {
                Log.d("ApiService", "Request body: $it")
                Log.d("ApiService", "Request body type: ${it::class.simpleName}")
                Log.d("ApiService", "Request body class: ${it.javaClass.name}")
                Log.d("ApiService", "Request body is Map, size: ${it.size}")
                it.forEach { (key, value) ->
                    Log.d("ApiService", "  $key = $value (${value?.javaClass?.simpleName})")
                }
            } ?: Log.d("ApiService", "Request body is null")

            val httpResponse: HttpResponse = if (body != null) {
                Log.d("ApiService", "发送带body的POST请求...")
                val jsonString = apiService.convertBodyToString(body)
                apiService.httpClient.post(endpoint) {
                    contentType(io.ktor.http.ContentType.Application.Json)
                    apiService.addCommonHeaders(this)
                    // A null conversion result is sent as an empty body.
                    setBody(jsonString ?: "")
                }
            } else {
                Log.d("ApiService", "发送无body的POST请求...")
                apiService.httpClient.post(endpoint) {
                    apiService.addCommonHeaders(this)
                }
            }
            Log.d("ApiService", "========== POST 请求完成 ==========")
            val responseText = httpResponse.bodyAsText()
            logDebug("ApiService", "Response text: $responseText")

            // Throws if the body is not a JSON object; the catch below turns that into code -1.
            val jsonObject = JsonParser.parseString(responseText).asJsonObject
            // A missing "code" field gives -1, the same value the failure path uses.
            val code = jsonObject.get("code")?.asInt ?: -1
            val messageRaw = jsonObject.get("message")?.asString
            val msgRaw = jsonObject.get("msg")?.asString

            // The token-invalid event is emitted on GlobalScope so it is not cancelled with this
            // call; the response is still parsed and returned normally afterwards.
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                GlobalScope.launch {
                    com.renvozo.wearwow.event.AppEventBus.tokenEvents.emit(
                        com.renvozo.wearwow.event.TokenEvent.TokenInvalid("100004")
                    )
                }
            }

            val dataElement = jsonObject.get("data")
            var parsedData: ClothesUploadV4Data? = null

            if (dataElement != null) {
                // An empty array means no data: "data": [] yields null rather than a parse error.
                if (dataElement.isJsonArray && dataElement.asJsonArray.isEmpty) {
                    parsedData = null
                } else if (dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty) {
                    val jsonArray = dataElement.asJsonArray
                    val typeName = ClothesUploadV4Data::class.java.name
                    if (typeName.startsWith("java.util.List") || typeName.startsWith("kotlin.collections.List")) {
                        try {
                            val listType = object : TypeToken<List<ClothesUploadV4Data>>() {}.type
                            parsedData = apiService.gson.fromJson(dataElement, listType)
                        } catch (e: Exception) {
                            logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                            parsedData = null
                        }
                    } else {
                        // For a non-empty array only the first element is kept, e.g. [{...},{...}]
                        // gives the first object.
                        try {
                            val item = jsonArray.get(0)
                            val itemType = object : TypeToken<ClothesUploadV4Data>() {}.type
                            parsedData = apiService.gson.fromJson(item, itemType)
                        } catch (e: Exception) {
                            logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                            parsedData = null
                        }
                    }
                } else if (!dataElement.isJsonNull) {
                    try {
                        val dataType = object : TypeToken<ClothesUploadV4Data>() {}.type
                        parsedData = apiService.gson.fromJson(dataElement, dataType)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                        parsedData = null
                    }
                }
            }

            val parsedResponse = ApiResponse(
                code = code,
                message = messageRaw ?: msgRaw,
                data = parsedData
            )
            Log.d("ApiService", "Response code: ${parsedResponse.code}")
            Log.d("ApiService", "Response message: ${parsedResponse.messageText}")
            Log.d("ApiService", "Response data is null: ${parsedResponse.data == null}")
            parsedResponse.data?.let {
                Log.d("ApiService", "Response data type: ${it::class.simpleName}")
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
            // Every other failure, including non-JSON text or a non-object body at parse time,
            // becomes code -1 with a unified message, so callers never see an exception here.
            ApiResponse(
                code = -1,
                message = e.toUnifiedNetworkMessage("请求失败"),
                data = null
            )
        }
    }

}
