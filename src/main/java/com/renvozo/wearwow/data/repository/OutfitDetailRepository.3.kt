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
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OutfitDetailRepository(private val apiService: ApiService) {
    
    /**
     * 加入穿搭
     * @param outfitId 穿搭ID
     * @return ApiResponse<AddOutfitToUserResponse> 响应实体
     */
    suspend fun addOutfitToUser(outfitId: Long): ApiResponse<AddOutfitToUserResponse> {
        return try {
            // 构建请求体
            val requestBody = mapOf("outfit_id" to outfitId)
            
            val endpoint = "/api/outfit/add_to_user"
            val url = "${Constants.baseUrl()}$endpoint"
            
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: ${AddOutfitToUserResponse::class.simpleName}")
            if (requestBody != null) {
                Log.d("ApiService", "Request body: $requestBody")
                Log.d("ApiService", "Request body type: ${requestBody::class.simpleName}")
                Log.d("ApiService", "Request body class: ${requestBody.javaClass.name}")
                if (requestBody is Map<*, *>) {
                    Log.d("ApiService", "Request body is Map, size: ${requestBody.size}")
                    requestBody.forEach { (k, v) ->
                        Log.d("ApiService", "  $k = $v (${v?.javaClass?.simpleName})")
                    }
                }
            } else {
                Log.d("ApiService", "Request body is null")
            }
            
            val httpResponse = if (requestBody != null) {
                Log.d("ApiService", "发送带body的POST请求...")
                // 将请求体转换为字符串传递
                val bodyString = apiService.convertBodyToString(requestBody)
                apiService.httpClient.post {
                    url(url)
                    // 显式设置 Content-Type 为 application/json
                    contentType(ContentType.Application.Json)
                    apiService.addCommonHeaders(this)
                    // 转换结果为空时发送空字符串
                    setBody(bodyString ?: "")
                }
            } else {
                Log.d("ApiService", "发送无body的POST请求...")
                apiService.httpClient.post {
                    url(url)
                    apiService.addCommonHeaders(this)
                }
            }
            
            Log.d("ApiService", "========== POST 请求完成 ==========")
            
            // 手动解析响应文本（不经过 Ktor 自动反序列化）
            // 这样可以正确处理 data 为空数组或 null 的情况
            val responseText = httpResponse.bodyAsText()
            logDebug("ApiService", "Response text: $responseText")
            
            // 解析外层响应结构
            val responseJson = JsonParser.parseString(responseText).asJsonObject
            // A missing "code" gives -1, the same code as a thrown request, so callers cannot tell
            // the two apart by code alone.
            val code = responseJson.get("code")?.asInt ?: -1
            val message = responseJson.get("message")?.asString
            val msg = responseJson.get("msg")?.asString
            
            // Token 失效检查
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                // The event is emitted on GlobalScope so it outlives this call's scope. The
                // response is still parsed and returned as usual.
                kotlinx.coroutines.GlobalScope.launch {
                    ApiService.tokenInvalidEvent.emit(Unit)
                }
            }
            
            // 处理 data 字段：如果 data 是空数组 []，或 data 为 null，转为 null
            val dataElement = responseJson.get("data")
            val data = when {
                dataElement == null -> null
                // An empty array and a JSON null both leave data as null, the same as a missing
                // "data" field.
                dataElement.isJsonArray && dataElement.asJsonArray.isEmpty -> null // 空数组转为 null
                dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty -> {
                    // data 是数组且不为空
                    val array = dataElement.asJsonArray
                    val elementType = AddOutfitToUserResponse::class.java
                    when {
                        elementType.name.startsWith("java.util.List") || elementType.name.startsWith("kotlin.collections.List") -> {
                            try {
                                apiService.gson.fromJson<Any>(dataElement, object : TypeToken<AddOutfitToUserResponse>() {}.type)
                            } catch (e: Exception) {
                                logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                                null
                            }
                        }
                        else -> {
                            // 期望单个对象但 data 是数组，取首项
                            try {
                                // When one object is expected but an array arrives, only the first
                                // item is parsed and the rest are dropped.
                                val firstElement = array[0]
                                apiService.gson.fromJson<Any>(firstElement, object : TypeToken<AddOutfitToUserResponse>() {}.type)
                            } catch (e: Exception) {
                                logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                                null
                            }
                        }
                    }
                }
                dataElement.isJsonNull -> null
                else -> {
                    // data 不是数组，直接解析
                    try {
                        apiService.gson.fromJson<Any>(dataElement, object : TypeToken<AddOutfitToUserResponse>() {}.type)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                        null
                    }
                }
            }
            
            // "message" takes priority over "msg". The as? cast turns any mismatched or failed
            // parse into null data rather than an exception.
            val response = ApiResponse(
                code = code,
                info = message ?: msg,
                data = data as? AddOutfitToUserResponse
            )
            
            Log.d("ApiService", "Response code: ${response.code}")
            Log.d("ApiService", "Response message: ${response.messageText}")
            Log.d("ApiService", "Response data is null: ${response.data == null}")
            if (response.data != null) {
                Log.d("ApiService", "Response data type: ${response.data!!::class.simpleName}")
            }
            
            response
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stays cancelled instead of
            // becoming a code -1 response. This clause must stay above the generic Exception
            // catch, since CancellationException is an Exception and would be swallowed there.
            throw e
        } catch (e: Exception) {
            Log.e("ApiService", "========== POST 请求异常 ==========", e)
            Log.e("ApiService", "异常类型: ${e::class.simpleName}")
            Log.e("ApiService", "异常消息: ${e.message}")
            Log.e("ApiService", "异常堆栈:")
            e.printStackTrace()
            logError("ApiService", "Request failed: ${e.message}", e)
            // 统一异常处理：转换为用户友好的错误信息
            val userFriendlyMessage = e.toUnifiedNetworkMessage("请求失败")
            // Every failure after the request starts ends here with code -1 and null data. The
            // info field holds the unified text, with "请求失败" as the fallback.
            ApiResponse<AddOutfitToUserResponse>(
                code = -1,
                info = userFriendlyMessage,
                data = null
            )
        }
    }
    
}
