/*
 * Sends JSON POST requests to the backend through ApiService's shared Ktor client and Gson
 * instance, and turns each reply into an ApiResponse. Every method follows the same sequence:
 * build the request model, turn it into a string with convertBodyToString, post it with the common
 * headers, read the whole reply as text, then pick code, message and data out of the JSON by hand.
 * A reply code of 100004 also fires a global TokenInvalid event, which is not awaited. Any
 * Exception thrown during the network call or the parsing, other than coroutine cancellation, is
 * logged and becomes an ApiResponse with code -1 and a unified network message, so callers get a
 * value instead of an exception.
 */
package com.renvozo.wearwow.data.repository

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClothesUploadV2Request
import com.renvozo.wearwow.data.model.ClothesUploadV2Response
import com.renvozo.wearwow.data.model.ClothesUploadV3Request
import com.renvozo.wearwow.data.model.ClothesUploadV3Response
import com.renvozo.wearwow.data.model.InspoRequest
import com.renvozo.wearwow.data.model.InspoResponse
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
import kotlinx.coroutines.launch

/**
 * InspoRepository - Inspo data repository
 * Wraps the inspo and clothes upload endpoints and returns the parsed ApiResponse
 */
class InspoRepository(private val apiService: ApiService) {

    /**
     * Add inspo
     * @param imgUrl Image URL
     * @return ApiResponse with InspoResponse
     */
    suspend fun addInspo(imgUrl: String): ApiResponse<InspoResponse> {
        // The raw image URL is logged first. The request model is built outside the try below, so
        // the error mapping covers only the network call and the reply parsing.
        Log.d(
            "InspoRepository",
            "请求试同款接口: /app/wearwow/inspo, img_url=$imgUrl"
        )
        // InspoRequest is built from the URL alone. It is the object convertBodyToString
        // serializes further down, and its toString is what the request-body log line prints.
        val request = InspoRequest(imgUrl)
        // The try is an expression. Either apiResponse, its last value, or the catch branch's
        // fallback becomes the return value, so no Exception other than cancellation reaches the
        // caller.
        return try {
            // The path is appended to Constants.baseUrl() on every call, so the base address is
            // read fresh each time and is not stored in this class.
            val url = Constants.baseUrl() + "/app/wearwow/inspo"
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: ${InspoResponse::class.simpleName}")
            Log.d("ApiService", "Request body: $request")
            Log.d("ApiService", "Request body type: ${request::class.simpleName}")
            Log.d("ApiService", "Request body class: ${request.javaClass.name}")

            // Log each entry if the body is a Map
            val reflectedMap: Map<*, *>? = request as? Map<*, *>
            // This branch runs only when the request object implements Map. For a plain model
            // object the safe cast gives null and nothing extra is logged.
            if (reflectedMap != null) {
                Log.d("ApiService", "Request body is Map, size: ${reflectedMap.size}")
                reflectedMap.entries.forEach { entry ->
                    Log.d(
                        "ApiService",
                        "  ${entry.key} = ${entry.value} (${entry.value?.javaClass?.simpleName})"
                    )
                }
            }

            Log.d("ApiService", "发送带body的POST请求...")
            // The elvis on setBody shows that convertBodyToString may return null. In that case
            // the post still goes out, with an empty body and a JSON content type.
            val bodyJson = apiService.convertBodyToString(request)
            // The request goes through ApiService's httpClient, not a client owned by this class,
            // so the client's configuration comes from ApiService.
            val response = apiService.httpClient.post(url) {
                contentType(ContentType.Application.Json)
                // addCommonHeaders receives this request builder and adds its headers to it. It
                // runs inside the same block, after the content type is set and before the body.
                apiService.addCommonHeaders(this)
                setBody(bodyJson ?: "")
            }

            Log.d("ApiService", "========== POST 请求完成 ==========")
            // The HTTP status is not checked here. The body text is parsed whatever the status,
            // and only the JSON code field decides the result callers see. If the body is not a
            // JSON object, parseString or asJsonObject throws, the catch below handles it, and the
            // result has code -1.
            val responseText = response.bodyAsText()
            logDebug(tag = "ApiService", msg = "Response text: $responseText")

            // 使用Gson直接解析，处理data字段可能是数组或对象的情况
            val jsonResponse = com.google.gson.JsonParser.parseString(responseText).asJsonObject

            // 手动解析ApiResponse
            val code = jsonResponse.get("code")?.asInt ?: -1
            // "message" wins over "msg" when both are present, and with neither the message is
            // null. An explicit JSON null in message or msg counts as absent; one in code makes
            // asInt throw, so the whole call goes to the catch below and returns code -1.
            val messageFromMessage = jsonResponse.get("message")?.takeIf { !it.isJsonNull }?.asString
            val messageFromMsg = jsonResponse.get("msg")?.takeIf { !it.isJsonNull }?.asString
            
            // 处理 code=100004（Token无效/未登录），发送全局事件
            if (code == 100004) {
                // Processing does not stop here. data is still parsed, and the response is
                // returned normally with code 100004, so callers see both the global event and the
                // code.
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                // GlobalScope.launch is fire-and-forget. The emit is not awaited, is not cancelled
                // with the caller's coroutine, and may run after this method has returned.
                kotlinx.coroutines.GlobalScope.launch {
                    com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid)
                }
            }

            // 特殊处理data字段，如果是空数组则当作null
            // 如果是数组，取第一个元素；如果是对象，直接解析
            val dataField = jsonResponse.get("data")
            // The shape of data picks the branch. "data":[] gives null. "data":[{…},{…}] gives
            // only the first object parsed. A missing or null data gives null. "data":{…} is
            // parsed as one object. A parse failure in any branch is caught locally and gives
            // null, while code and message are kept.
            val dataT = if (dataField != null && dataField.isJsonArray && dataField.asJsonArray.isEmpty) {
                // data是空数组，当作null处理
                null
            } else if (dataField != null && dataField.isJsonArray && !dataField.asJsonArray.isEmpty) {
                // data是数组但不为空，需要区分是 List<InspoResponse> 还是 InspoResponse
                val dataArray = dataField.asJsonArray
                // 从原始类型中提取类名，而不是使用 getSimpleName()
                val rawTypeName = InspoResponse::class.java.name
                val isListType = rawTypeName.startsWith("java.util.List") || 
                                rawTypeName.startsWith("kotlin.collections.List")
                
                if (isListType) {
                    // T是 List<InspoResponse>，直接将整个数组反序列化为 List
                    try {
                        val listType = object : TypeToken<InspoResponse>() {}.type
                        apiService.gson.fromJson<InspoResponse?>(dataField, listType)
                    } catch (e: Exception) {
                        logError(tag = "ApiService", msg = "解析 List 类型 data 失败: ${e.message}", throwable = e)
                        null
                    }
                } else {
                    // T是 InspoResponse，取数组第一个元素
                    try {
                        // The enclosing condition requires a non-empty array, so index 0 always
                        // exists. Any later elements are dropped, and if this element fails to
                        // parse, the request still succeeds with null data.
                        val firstElement = dataArray[0]
                        // TypeToken.get with the plain class and the anonymous TypeToken subclass
                        // used in the other branches both give the same non-generic InspoResponse
                        // type.
                        val itemType = com.google.gson.reflect.TypeToken.get(InspoResponse::class.java).type
                        apiService.gson.fromJson<InspoResponse?>(firstElement, itemType)
                    } catch (e: Exception) {
                        logError(tag = "ApiService", msg = "解析 data 数组首项失败: ${e.message}", throwable = e)
                        null
                    }
                }
            } else if (dataField == null || dataField.isJsonNull) {
                // data是null
                null
            } else {
                // data是对象，直接解析
                try {
                    // Besides JSON objects, this branch also receives any other non-null,
                    // non-array value, such as a bare string or number. Gson cannot read those
                    // into the model class, and the caught failure leaves data null.
                    val dataType = object : TypeToken<InspoResponse>() {}.type
                    apiService.gson.fromJson<InspoResponse?>(dataField, dataType)
                } catch (e: Exception) {
                    logError(tag = "ApiService", msg = "解析 data 字段失败: ${e.message}", throwable = e)
                    null
                }
            }

            // code and message are kept whatever their values, so the caller decides success from
            // code. data can be null even when code reports success, for example when the reply
            // carried an empty array.
            val apiResponse = ApiResponse<InspoResponse>(
                code = code,
                message = messageFromMessage ?: messageFromMsg,
                data = dataT
            )

            Log.d("ApiService", "Response code: ${apiResponse.code}")
            Log.d("ApiService", "Response message: ${apiResponse.messageText}")
            Log.d("ApiService", "Response data is null: ${apiResponse.data == null}")
            apiResponse.data?.let { data ->
                Log.d("ApiService", "Response data type: ${data::class.simpleName}")
            }
            apiResponse
        } catch (e: kotlinx.coroutines.CancellationException) {
            // 协程取消异常，必须重新抛出，不能捕获（协程取消是正常的，不算错误）
            // CancellationException 是 IllegalStateException 的子类，必须排除
            throw e
        }  catch (e: Exception) {
            // Only Exceptions other than cancellation reach this catch, because the more specific
            // catch above is checked first. If the two were swapped, cancellation would return
            // code -1 instead of stopping the coroutine.
            Log.e("ApiService", "========== POST 请求异常 ==========", e)
            Log.e("ApiService", "异常类型: ${e::class.simpleName}")
            Log.e("ApiService", "异常消息: ${e.message}")
            Log.e("ApiService", "异常堆栈:")
            e.printStackTrace()
            // The failure is logged three times: through android Log, printStackTrace and
            // logError. The returned code -1 is the same value used when a reply has no code
            // field, so the two cases differ only in the message, which toUnifiedNetworkMessage
            // derives from the exception and the fallback text.
            logError(tag = "ApiService", msg = "Request failed: ${e.message}", throwable = e)
            // Mapping layer: map exceptions to unified messages
            ApiResponse(code = -1, message = toUnifiedNetworkMessage(e, "请求失败"), data = null)
        }
    }

    /**
     * Clothes upload v2
     * @param imgUrls Image URLs
     * @return ApiResponse with ClothesUploadV2Response
     */
    suspend fun clothesUploadV2(imgUrls: String): ApiResponse<ClothesUploadV2Response?> {
        // Same request, parse and error flow as addInspo, aimed at clothes_upload_v2 and typed
        // with a nullable ClothesUploadV2Response. imgUrls is passed on as one string; it is not
        // split or checked here.
        Log.d(
            "InspoRepository",
            "请求衣服上传接口: /app/wearwow/clothes_upload_v2, img_urls=$imgUrls"
        )
        // This one-argument call leaves the other request fields to ClothesUploadV2Request itself.
        // clothesUploadV2Flatten fills the same type positionally with five arguments.
        val request = ClothesUploadV2Request(imgUrls)
        return try {
            val url = Constants.baseUrl() + "/app/wearwow/clothes_upload_v2"
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: ${ClothesUploadV2Response::class.simpleName}")
            Log.d("ApiService", "Request body: $request")
            Log.d("ApiService", "Request body type: ${request::class.simpleName}")
            Log.d("ApiService", "Request body class: ${request.javaClass.name}")

            // Log each entry if the body is a Map
            val reflectedMap: Map<*, *>? = request as? Map<*, *>
            if (reflectedMap != null) {
                Log.d("ApiService", "Request body is Map, size: ${reflectedMap.size}")
                reflectedMap.entries.forEach { entry ->
                    Log.d(
                        "ApiService",
                        "  ${entry.key} = ${entry.value} (${entry.value?.javaClass?.simpleName})"
                    )
                }
            }
            Log.d("ApiService", "发送带body的POST请求...")
            // The request is turned into a string before the post, so the client sends plain text
            // and needs no serializer of its own for this request type.
            val bodyJson = apiService.convertBodyToString(request)
            val response = apiService.httpClient.post(url) {
                contentType(ContentType.Application.Json)
                apiService.addCommonHeaders(this)
                setBody(bodyJson ?: "")
            }

            Log.d("ApiService", "========== POST 请求完成 ==========")
            // bodyAsText reads the whole reply into memory before any parsing, and the full raw
            // text goes to logDebug.
            val responseText = response.bodyAsText()
            logDebug(tag = "ApiService", msg = "Response text: $responseText")

            // 使用Gson直接解析，处理data字段可能是数组或对象的情况
            val jsonResponse = com.google.gson.JsonParser.parseString(responseText).asJsonObject

            // 手动解析ApiResponse
            val code = jsonResponse.get("code")?.asInt ?: -1
            // "message" takes precedence over "msg"; an explicit JSON null in either counts as
            // absent.
            val messageFromMessage = jsonResponse.get("message")?.takeIf { !it.isJsonNull }?.asString
            val messageFromMsg = jsonResponse.get("msg")?.takeIf { !it.isJsonNull }?.asString
            
            // 处理 code=100004（Token无效/未登录），发送全局事件
            if (code == 100004) {
                // As in addInspo, the token-invalid event does not short-circuit the method. data
                // is still parsed and returned together with code 100004.
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                kotlinx.coroutines.GlobalScope.launch {
                    com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid)
                }
            }

            // 特殊处理data字段，如果是空数组则当作null
            // 如果是数组，取第一个元素；如果是对象，直接解析
            val dataField = jsonResponse.get("data")
            // Same four cases as in addInspo: an empty array or missing or null data gives null, a
            // non-empty array gives its first element, and an object is parsed directly.
            val dataT = if (dataField != null && dataField.isJsonArray && dataField.asJsonArray.isEmpty) {
                // data是空数组，当作null处理
                null
            } else if (dataField != null && dataField.isJsonArray && !dataField.asJsonArray.isEmpty) {
                // data是数组但不为空，需要区分是 List<ClothesUploadV2Response> 还是 ClothesUploadV2Response
                val dataArray = dataField.asJsonArray
                // 从原始类型中提取类名，而不是使用 getSimpleName()
                val rawTypeName = ClothesUploadV2Response::class.java.name
                val isListType = rawTypeName.startsWith("java.util.List") || 
                                rawTypeName.startsWith("kotlin.collections.List")
                
                if (isListType) {
                    // T是 List<ClothesUploadV2Response>，直接将整个数组反序列化为 List
                    try {
                        val listType = object : TypeToken<ClothesUploadV2Response>() {}.type
                        apiService.gson.fromJson<ClothesUploadV2Response?>(dataField, listType)
                    } catch (e: Exception) {
                        logError(tag = "ApiService", msg = "解析 List 类型 data 失败: ${e.message}", throwable = e)
                        null
                    }
                } else {
                    // T是 ClothesUploadV2Response，取数组第一个元素
                    try {
                        // If element 0 is JSON null, Gson returns null, so data ends up null just
                        // as it would for an empty array.
                        val firstElement = dataArray[0]
                        val itemType = com.google.gson.reflect.TypeToken.get(ClothesUploadV2Response::class.java).type
                        apiService.gson.fromJson<ClothesUploadV2Response?>(firstElement, itemType)
                    } catch (e: Exception) {
                        logError(tag = "ApiService", msg = "解析 data 数组首项失败: ${e.message}", throwable = e)
                        null
                    }
                }
            } else if (dataField == null || dataField.isJsonNull) {
                // data是null
                null
            } else {
                // data是对象，直接解析
                try {
                    // The anonymous TypeToken subclass captures ClothesUploadV2Response as a plain
                    // type, so this is an ordinary read of one JSON object into the model class.
                    val dataType = object : TypeToken<ClothesUploadV2Response>() {}.type
                    apiService.gson.fromJson<ClothesUploadV2Response?>(dataField, dataType)
                } catch (e: Exception) {
                    logError(tag = "ApiService", msg = "解析 data 字段失败: ${e.message}", throwable = e)
                    null
                }
            }

            // The type argument is nullable here, unlike in addInspo, so the result type itself
            // states that data may be absent.
            val apiResponse = ApiResponse<ClothesUploadV2Response?>(
                code = code,
                message = messageFromMessage ?: messageFromMsg,
                data = dataT
            )

            Log.d("ApiService", "Response code: ${apiResponse.code}")
            Log.d("ApiService", "Response message: ${apiResponse.messageText}")
            Log.d("ApiService", "Response data is null: ${apiResponse.data == null}")
            apiResponse.data?.let { data ->
                Log.d("ApiService", "Response data type: ${data::class.simpleName}")
            }
            apiResponse
        } catch (e: kotlinx.coroutines.CancellationException) {
            // 协程取消异常，必须重新抛出，不能捕获（协程取消是正常的，不算错误）
            // CancellationException 是 IllegalStateException 的子类，必须排除
            throw e
        }  catch (e: Exception) {
            // Transport failures, bodies that are not JSON objects, and a code field that is null
            // or not numeric all end here and give the same code -1 response.
            Log.e("ApiService", "========== POST 请求异常 ==========", e)
            Log.e("ApiService", "异常类型: ${e::class.simpleName}")
            Log.e("ApiService", "异常消息: ${e.message}")
            Log.e("ApiService", "异常堆栈:")
            e.printStackTrace()
            logError(tag = "ApiService", msg = "Request failed: ${e.message}", throwable = e)
            // Mapping layer: map exceptions to unified messages
            ApiResponse(code = -1, message = toUnifiedNetworkMessage(e, "请求失败"), data = null)
        }
    }

    /**
     * Clothes upload v2 for flatten feature
     * @param clothesId Clothes ID
     * @return ApiResponse with ClothesUploadV2Response
     */
    suspend fun clothesUploadV2Flatten(clothesId: String): ApiResponse<ClothesUploadV2Response?> {
        // The timestamp is taken once per call, in milliseconds since the epoch, and converted to
        // a decimal string before it goes into the request.
        val timestamp = System.currentTimeMillis().toString()
        Log.d(
            "InspoRepository",
            "请求变平铺接口: /app/wearwow/clothes_upload_v2, clothes_ids=$clothesId"
        )
        // The arguments are positional, so their meaning follows ClothesUploadV2Request's
        // constructor order: an empty string, the string "3", the integer 0, then the clothes ID
        // and the timestamp. The first two are both strings, so swapping those constructor
        // parameters would still compile and would silently change this body.
        val request = ClothesUploadV2Request(
            "",
            "3",
            0,
            clothesId,
            timestamp
        )
        // From here on the flow matches clothesUploadV2, including the endpoint path. A change to
        // reply parsing in one of the two has to be made in the other as well.
        return try {
            val url = Constants.baseUrl() + "/app/wearwow/clothes_upload_v2"
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: ${ClothesUploadV2Response::class.simpleName}")
            Log.d("ApiService", "Request body: $request")
            Log.d("ApiService", "Request body type: ${request::class.simpleName}")
            Log.d("ApiService", "Request body class: ${request.javaClass.name}")

            // Log each entry if the body is a Map
            val reflectedMap: Map<*, *>? = request as? Map<*, *>
            if (reflectedMap != null) {
                Log.d("ApiService", "Request body is Map, size: ${reflectedMap.size}")
                reflectedMap.entries.forEach { entry ->
                    Log.d(
                        "ApiService",
                        "  ${entry.key} = ${entry.value} (${entry.value?.javaClass?.simpleName})"
                    )
                }
            }
            Log.d("ApiService", "发送带body的POST请求...")
            // The body sent is the serialized five-field request built above. The only per-call
            // values in it are the clothes ID and the fresh timestamp.
            val bodyJson = apiService.convertBodyToString(request)
            val response = apiService.httpClient.post(url) {
                contentType(ContentType.Application.Json)
                apiService.addCommonHeaders(this)
                setBody(bodyJson ?: "")
            }

            Log.d("ApiService", "========== POST 请求完成 ==========")
            val responseText = response.bodyAsText()
            logDebug(tag = "ApiService", msg = "Response text: $responseText")

            // 使用Gson直接解析，处理data字段可能是数组或对象的情况
            val jsonResponse = com.google.gson.JsonParser.parseString(responseText).asJsonObject

            // 手动解析ApiResponse
            val code = jsonResponse.get("code")?.asInt ?: -1
            // "message" takes precedence over "msg"; an explicit JSON null in either counts as
            // absent.
            val messageFromMessage = jsonResponse.get("message")?.takeIf { !it.isJsonNull }?.asString
            val messageFromMsg = jsonResponse.get("msg")?.takeIf { !it.isJsonNull }?.asString
            
            // 处理 code=100004（Token无效/未登录），发送全局事件
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                kotlinx.coroutines.GlobalScope.launch {
                    com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid)
                }
            }

            // 特殊处理data字段，如果是空数组则当作null
            // 如果是数组，取第一个元素；如果是对象，直接解析
            val dataField = jsonResponse.get("data")
            // Same data-shape handling as the other methods: an empty array or missing or null
            // data gives null, and a non-empty array yields only its first element.
            val dataT = if (dataField != null && dataField.isJsonArray && dataField.asJsonArray.isEmpty) {
                // data是空数组，当作null处理
                null
            } else if (dataField != null && dataField.isJsonArray && !dataField.asJsonArray.isEmpty) {
                // data是数组但不为空，需要区分是 List<ClothesUploadV2Response> 还是 ClothesUploadV2Response
                val dataArray = dataField.asJsonArray
                // 从原始类型中提取类名，而不是使用 getSimpleName()
                val rawTypeName = ClothesUploadV2Response::class.java.name
                val isListType = rawTypeName.startsWith("java.util.List") || 
                                rawTypeName.startsWith("kotlin.collections.List")
                
                if (isListType) {
                    // T是 List<ClothesUploadV2Response>，直接将整个数组反序列化为 List
                    try {
                        val listType = object : TypeToken<ClothesUploadV2Response>() {}.type
                        apiService.gson.fromJson<ClothesUploadV2Response?>(dataField, listType)
                    } catch (e: Exception) {
                        logError(tag = "ApiService", msg = "解析 List 类型 data 失败: ${e.message}", throwable = e)
                        null
                    }
                } else {
                    // T是 ClothesUploadV2Response，取数组第一个元素
                    try {
                        val firstElement = dataArray[0]
                        val itemType = com.google.gson.reflect.TypeToken.get(ClothesUploadV2Response::class.java).type
                        apiService.gson.fromJson<ClothesUploadV2Response?>(firstElement, itemType)
                    } catch (e: Exception) {
                        logError(tag = "ApiService", msg = "解析 data 数组首项失败: ${e.message}", throwable = e)
                        null
                    }
                }
            } else if (dataField == null || dataField.isJsonNull) {
                // data是null
                null
            } else {
                // data是对象，直接解析
                try {
                    val dataType = object : TypeToken<ClothesUploadV2Response>() {}.type
                    apiService.gson.fromJson<ClothesUploadV2Response?>(dataField, dataType)
                } catch (e: Exception) {
                    logError(tag = "ApiService", msg = "解析 data 字段失败: ${e.message}", throwable = e)
                    null
                }
            }

            // This method and clothesUploadV2 return the same result type from the same endpoint,
            // so callers can treat both replies with one code path.
            val apiResponse = ApiResponse<ClothesUploadV2Response?>(
                code = code,
                message = messageFromMessage ?: messageFromMsg,
                data = dataT
            )

            Log.d("ApiService", "Response code: ${apiResponse.code}")
            Log.d("ApiService", "Response message: ${apiResponse.messageText}")
            Log.d("ApiService", "Response data is null: ${apiResponse.data == null}")
            apiResponse.data?.let { data ->
                Log.d("ApiService", "Response data type: ${data::class.simpleName}")
            }
            apiResponse
        } catch (e: kotlinx.coroutines.CancellationException) {
            // 协程取消异常，必须重新抛出，不能捕获（协程取消是正常的，不算错误）
            // CancellationException 是 IllegalStateException 的子类，必须排除
            throw e
        }  catch (e: Exception) {
            // As in the other methods, any Exception from posting or parsing becomes code -1 with
            // a unified message. Only cancellation is rethrown.
            Log.e("ApiService", "========== POST 请求异常 ==========", e)
            Log.e("ApiService", "异常类型: ${e::class.simpleName}")
            Log.e("ApiService", "异常消息: ${e.message}")
            Log.e("ApiService", "异常堆栈:")
            e.printStackTrace()
            logError(tag = "ApiService", msg = "Request failed: ${e.message}", throwable = e)
            // Mapping layer: map exceptions to unified messages
            ApiResponse(code = -1, message = toUnifiedNetworkMessage(e, "请求失败"), data = null)
        }
    }

    /**
     * Clothes upload v3 - 抠图后加入衣橱
     * @param imgUrls 图片URL
     * @return ApiResponse with ClothesUploadV3Response
     */
    suspend fun clothesUploadV3(imgUrls: String): ApiResponse<ClothesUploadV3Response?> {
        // Same flow as clothesUploadV2, but it posts to clothes_upload_v3 and parses into
        // ClothesUploadV3Response. imgUrls again goes through as one unsplit string.
        Log.d(
            "InspoRepository",
            "请求抠图加入衣橱接口: /app/wearwow/clothes_upload_v3, img_urls=$imgUrls"
        )
        // The v3 request type is built from the image URLs alone. Any further fields it sends are
        // decided by ClothesUploadV3Request itself.
        val request = ClothesUploadV3Request(imgUrls)
        return try {
            val url = Constants.baseUrl() + "/app/wearwow/clothes_upload_v3"
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: ${ClothesUploadV3Response::class.simpleName}")
            Log.d("ApiService", "Request body: $request")
            Log.d("ApiService", "Request body type: ${request::class.simpleName}")
            Log.d("ApiService", "Request body class: ${request.javaClass.name}")

            // Log each entry if the body is a Map
            val reflectedMap: Map<*, *>? = request as? Map<*, *>
            if (reflectedMap != null) {
                Log.d("ApiService", "Request body is Map, size: ${reflectedMap.size}")
                reflectedMap.entries.forEach { entry ->
                    Log.d(
                        "ApiService",
                        "  ${entry.key} = ${entry.value} (${entry.value?.javaClass?.simpleName})"
                    )
                }
            }

            Log.d("ApiService", "发送带body的POST请求...")
            // As elsewhere, a null result from convertBodyToString still leads to a post, with an
            // empty body.
            val bodyJson = apiService.convertBodyToString(request)
            val response = apiService.httpClient.post(url) {
                contentType(ContentType.Application.Json)
                apiService.addCommonHeaders(this)
                setBody(bodyJson ?: "")
            }

            Log.d("ApiService", "========== POST 请求完成 ==========")
            val responseText = response.bodyAsText()
            logDebug(tag = "ApiService", msg = "Response text: $responseText")

            // 使用 Gson 直接解析，处理 data 字段可能是数组或对象的情况
            val jsonResponse = com.google.gson.JsonParser.parseString(responseText).asJsonObject

            // 手动解析 ApiResponse
            val code = jsonResponse.get("code")?.asInt ?: -1
            // "message" takes precedence over "msg"; an explicit JSON null in either counts as
            // absent.
            val messageFromMessage = jsonResponse.get("message")?.takeIf { !it.isJsonNull }?.asString
            val messageFromMsg = jsonResponse.get("msg")?.takeIf { !it.isJsonNull }?.asString
            
            // 处理 code=100004（Token无效/未登录），发送全局事件
            if (code == 100004) {
                // After the event is fired, processing continues. The caller still receives code
                // 100004 and whatever data parsed.
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                // The event reaches AppEventBus through the application-wide GlobalScope, so it is
                // emitted even if the calling coroutine is cancelled right after this point.
                kotlinx.coroutines.GlobalScope.launch {
                    com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid)
                }
            }

            // 特殊处理 data 字段，如果是空数组则当作 null
            // 如果是数组，取第一个元素；如果是对象，直接解析
            val dataField = jsonResponse.get("data")
            // Example: a reply of {"code":0,"data":[{…}]} gives data parsed from the first object,
            // while {"code":0,"data":[]} gives null data with code 0.
            val dataT = if (dataField != null && dataField.isJsonArray && dataField.asJsonArray.isEmpty) {
                // data 是空数组，当作 null 处理
                null
            } else if (dataField != null && dataField.isJsonArray && !dataField.asJsonArray.isEmpty) {
                // data 是数组但不为空，需要区分是 List<ClothesUploadV3Response> 还是 ClothesUploadV3Response
                val dataArray = dataField.asJsonArray
                // 从原始类型中提取类名
                val rawTypeName = ClothesUploadV3Response::class.java.name
                val isListType = rawTypeName.startsWith("java.util.List") || 
                                rawTypeName.startsWith("kotlin.collections.List")
                
                if (isListType) {
                    // T 是 List<ClothesUploadV3Response>，直接将整个数组反序列化为 List
                    try {
                        val listType = object : TypeToken<ClothesUploadV3Response>() {}.type
                        apiService.gson.fromJson<ClothesUploadV3Response?>(dataField, listType)
                    } catch (e: Exception) {
                        logError(tag = "ApiService", msg = "解析 List 类型 data 失败: ${e.message}", throwable = e)
                        null
                    }
                } else {
                    // T 是 ClothesUploadV3Response，取数组第一个元素
                    try {
                        // A failure here is logged with its own message and only nulls data. code
                        // and message from the same reply still reach the caller.
                        val firstElement = dataArray[0]
                        val itemType = com.google.gson.reflect.TypeToken.get(ClothesUploadV3Response::class.java).type
                        apiService.gson.fromJson<ClothesUploadV3Response?>(firstElement, itemType)
                    } catch (e: Exception) {
                        logError(tag = "ApiService", msg = "解析 data 数组首项失败: ${e.message}", throwable = e)
                        null
                    }
                }
            } else if (dataField == null || dataField.isJsonNull) {
                // data 是 null
                null
            } else {
                // data 是对象，直接解析
                try {
                    // This branch also catches bare strings and numbers in data. Gson cannot map
                    // them into ClothesUploadV3Response, and the caught failure gives null.
                    val dataType = object : TypeToken<ClothesUploadV3Response>() {}.type
                    apiService.gson.fromJson<ClothesUploadV3Response?>(dataField, dataType)
                } catch (e: Exception) {
                    logError(tag = "ApiService", msg = "解析 data 字段失败: ${e.message}", throwable = e)
                    null
                }
            }

            val apiResponse = ApiResponse<ClothesUploadV3Response?>(
                code = code,
                message = messageFromMessage ?: messageFromMsg,
                data = dataT
            )

            Log.d("ApiService", "Response code: ${apiResponse.code}")
            Log.d("ApiService", "Response message: ${apiResponse.messageText}")
            Log.d("ApiService", "Response data is null: ${apiResponse.data == null}")
            apiResponse.data?.let { data ->
                Log.d("ApiService", "Response data type: ${data::class.simpleName}")
            }
            // This is the value of the try expression. The log lines above only read the response
            // and do not change it.
            apiResponse
        } catch (e: kotlinx.coroutines.CancellationException) {
            // 协程取消异常，必须重新抛出
            throw e
        } catch (e: Exception) {
            // Throwables that are not Exception subclasses, such as an OutOfMemoryError, are
            // caught by neither branch and still propagate to the caller.
            Log.e("ApiService", "========== POST 请求异常 ==========", e)
            Log.e("ApiService", "异常类型: ${e::class.simpleName}")
            Log.e("ApiService", "异常消息: ${e.message}")
            Log.e("ApiService", "异常堆栈:")
            e.printStackTrace()
            logError(tag = "ApiService", msg = "Request failed: ${e.message}", throwable = e)
            // Mapping layer: map exceptions to unified messages
            ApiResponse(code = -1, message = toUnifiedNetworkMessage(e, "请求失败"), data = null)
        }
    }
}
