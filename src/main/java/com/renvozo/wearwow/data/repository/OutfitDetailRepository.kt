/*
 * Wraps several outfit and clothing endpoints behind suspend functions that return ApiResponse
 * values. Three calls (clothesUploadV4, addOutfitToUser, addMatchV2WithClothesIds) build the Ktor
 * POST themselves from apiService's httpClient, convertBodyToString and addCommonHeaders. They
 * then read the body as text and parse the envelope by hand with Gson. The other calls pass a map
 * body to apiService.post and return its result. The hand-parsed calls share one set of envelope
 * rules: code defaults to -1, message falls back to msg, empty or null data becomes null, and code
 * 100004 fires TokenInvalid on AppEventBus.
 */
package com.renvozo.wearwow.data.repository

import android.util.Log
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.OutfitDetailResponse
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse
import com.renvozo.wearwow.platform.logDebug
import com.renvozo.wearwow.platform.logError
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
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
        // Building the URL, sending the request and parsing all happen inside this try. Any
        // exception other than cancellation, including a JSON parse error, ends as a code -1
        // response instead of reaching the caller.
        return try {
            val endpoint = Constants.baseUrl() + "/app/wearwow/clothes_upload_v4"
            // The whole imgUrls string is sent as the single img_urls field. It is not split or
            // joined here, so the caller decides how several addresses are packed into it.
            val body = mapOf("img_urls" to imgUrls)
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $endpoint")
            Log.d("ApiService", "Response type: ${ClothesUploadV4Data::class.simpleName}")
            body?.let {
                Log.d("ApiService", "Request body: $it")
                Log.d("ApiService", "Request body type: ${it::class.simpleName}")
                Log.d("ApiService", "Request body class: ${it.javaClass.name}")
                Log.d("ApiService", "Request body is Map, size: ${it.size}")
                // Each entry is logged with its runtime class name, so a request with one string
                // argument logs one line ending in (String).
                it.forEach { (key, value) ->
                    Log.d("ApiService", "  $key = $value (${value?.javaClass?.simpleName})")
                }
            } ?: Log.d("ApiService", "Request body is null")

            // The map is turned into a string first and sent with an explicit JSON content type.
            // If that conversion returns null, an empty body is sent and the call does not fail.
            val httpResponse: HttpResponse = if (body != null) {
                Log.d("ApiService", "发送带body的POST请求...")
                val jsonString = apiService.convertBodyToString(body)
                apiService.httpClient.post(endpoint) {
                    contentType(io.ktor.http.ContentType.Application.Json)
                    apiService.addCommonHeaders(this)
                    setBody(jsonString ?: "")
                }
            } else {
                Log.d("ApiService", "发送无body的POST请求...")
                apiService.httpClient.post(endpoint) {
                    apiService.addCommonHeaders(this)
                }
            }
            Log.d("ApiService", "========== POST 请求完成 ==========")
            // The raw text is read once and parsed manually. This lets the envelope fields be
            // checked one by one before data is mapped to the target type.
            val responseText = httpResponse.bodyAsText()
            logDebug("ApiService", "Response text: $responseText")

            // asJsonObject throws when the top-level value is not an object, such as a bare array,
            // and parseString throws on text that is not JSON. Both land in the generic catch and
            // give code -1.
            val jsonObject = JsonParser.parseString(responseText).asJsonObject
            // A missing code becomes -1, the same value the catch block uses for failures. A code
            // that is not a number throws, and that is caught as well.
            val code = jsonObject.get("code")?.asInt ?: -1
            // takeIf drops a JSON null message so the msg fallback can apply. For example,
            // {"code":0,"message":null,"msg":"ok"} yields the message "ok".
            val messageRaw = jsonObject.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msgRaw = jsonObject.get("msg")?.takeIf { !it.isJsonNull }?.asString

            // Code 100004 means the token is invalid. The event is emitted in a coroutine launched
            // on GlobalScope, so this call does not wait for the emit, and the parsed response is
            // still returned as usual.
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                GlobalScope.launch {
                    com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid)
                }
            }

            val dataElement = jsonObject.get("data")
            var parsedData: ClothesUploadV4Data? = null

            // data is decoded according to its shape. Absent or JSON null leaves it null, and an
            // empty array gives null. A non-empty array is decoded whole only when the target
            // class name starts with a List prefix, otherwise by its first element. Any other
            // value is decoded directly.
            if (dataElement != null) {
                if (dataElement.isJsonArray && dataElement.asJsonArray.isEmpty) {
                    parsedData = null
                } else if (dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty) {
                    val jsonArray = dataElement.asJsonArray
                    val typeName = ClothesUploadV4Data::class.java.name
                    // The test compares the runtime class name of ClothesUploadV4Data with the two
                    // List prefixes, so which branch runs depends only on that class.
                    if (typeName.startsWith("java.util.List") || typeName.startsWith("kotlin.collections.List")) {
                        try {
                            val listType = object : TypeToken<List<ClothesUploadV4Data>>() {}.type
                            parsedData = apiService.gson.fromJson(dataElement, listType)
                        } catch (e: Exception) {
                            logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                            parsedData = null
                        }
                    } else {
                        try {
                            // Only element 0 is decoded. For data [{…},{…}], the second object is
                            // ignored.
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

            // message takes priority over msg when both are present and not null.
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
            // The display text comes from toUnifiedNetworkMessage applied to the exception, with
            // 请求失败 passed as its fallback argument.
            ApiResponse(
                code = -1,
                message = e.toUnifiedNetworkMessage("请求失败"),
                data = null
            )
        }
    }

    /**
     * 获取穿搭详情
     * @param outfitId 穿搭ID
     * @return ApiResponse<OutfitDetailResponse> data 直接为 OutfitDetailResponse
     */
    suspend fun getOutfitDetail(outfitId: String): ApiResponse<OutfitDetailResponse> {
        Log.d("OutfitDetailRepository", "========== 开始请求穿搭详情 ==========")
        Log.d("OutfitDetailRepository", "outfitId: $outfitId")
        
        // Only the path is given here and apiService.post receives it as the endpoint.
        // clothesUploadV4, by contrast, adds Constants.baseUrl() itself.
        val endpoint = "/app/wearwow/get_outfit_info"
        Log.d("OutfitDetailRepository", "endpoint: $endpoint")
        
        return try {
            // outfitId is sent as a string. addOutfitToUser sends its outfit_id as a Long instead.
            val requestBody = mapOf("outfit_id" to outfitId)
            Log.d("OutfitDetailRepository", "请求参数: $requestBody")
            
            // Building the request and reading the response are handed to apiService.post. This
            // method only logs what comes back and returns it unchanged.
            val response = apiService.post<OutfitDetailResponse>(
                endpoint = endpoint,
                body = requestBody
            )
            
            Log.d("OutfitDetailRepository", "========== 请求完成 ==========")
            Log.d("OutfitDetailRepository", "Response code: ${response.code}")
            Log.d("OutfitDetailRepository", "Response message: ${response.messageText}")
            Log.d("OutfitDetailRepository", "Response data is null: ${response.data == null}")
            
            if (response.data != null) {
                val detailData = response.data!!
                Log.d("OutfitDetailRepository", "Response data - id: ${detailData.id}")
                Log.d("OutfitDetailRepository", "Response data - title: ${detailData.title}")
                Log.d("OutfitDetailRepository", "Response data - img_url: ${detailData.img_url}")
                Log.d("OutfitDetailRepository", "Response data - summary: ${detailData.summary}")
                // A null items list logs a count of 0 and skips the per-item lines below.
                Log.d("OutfitDetailRepository", "Response data - items count: ${detailData.items?.size ?: 0}")
                detailData.items?.forEachIndexed { index, item ->
                    Log.d("OutfitDetailRepository", "  Item[$index]: id=${item.id}, title=${item.title}, img_url=${item.img_url}")
                }
            } else {
                Log.w("OutfitDetailRepository", "Response data 为 null!")
            }
            
            Log.d("OutfitDetailRepository", "isSuccess: ${response.isSuccess()}")
            response
        } catch (e: Exception) {
            Log.e("OutfitDetailRepository", "========== 请求异常 ==========", e)
            Log.e("OutfitDetailRepository", "异常类型: ${e::class.simpleName}")
            Log.e("OutfitDetailRepository", "异常消息: ${e.message}")
            e.printStackTrace()
            throw e
        }
    }

    
    /**
     * 加入穿搭
     * @param outfitId 穿搭ID
     * @return ApiResponse<AddOutfitToUserResponse> 响应实体
     */
    suspend fun addOutfitToUser(outfitId: Long): ApiResponse<AddOutfitToUserResponse> {
        // Follows clothesUploadV4 step by step. The differences are the target type
        // AddOutfitToUserResponse and the URL, which is set inside the request builder through
        // url() rather than passed to post.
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
            // Same envelope rules as clothesUploadV4: a missing code gives -1, a non-numeric code
            // throws into the catch, and a JSON null message or msg is treated as absent.
            val code = responseJson.get("code")?.asInt ?: -1
            val message = responseJson.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = responseJson.get("msg")?.takeIf { !it.isJsonNull }?.asString
            
            // Token 失效检查
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                kotlinx.coroutines.GlobalScope.launch {
                    com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid)
                }
            }
            
            // 处理 data 字段：如果 data 是空数组 []，或 data 为 null，转为 null
            val dataElement = responseJson.get("data")
            // The branches are checked top to bottom. The null branch must stay first, because the
            // later branches use dataElement through a smart cast that depends on it.
            val data = when {
                dataElement == null -> null
                dataElement.isJsonArray && dataElement.asJsonArray.isEmpty -> null // 空数组转为 null
                dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty -> {
                    // data 是数组且不为空
                    val array = dataElement.asJsonArray
                    val elementType = AddOutfitToUserResponse::class.java
                    when {
                        // Both branches decode with TypeToken<AddOutfitToUserResponse>. The
                        // class-name test only decides whether the whole array or its first
                        // element is passed to Gson.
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
                                // Only the first element is decoded, and further elements are
                                // ignored. A failure here is logged and gives null data, not an
                                // exception.
                                val firstElement = array[0]
                                apiService.gson.fromJson<Any>(firstElement, object : TypeToken<AddOutfitToUserResponse>() {}.type)
                            } catch (e: Exception) {
                                logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                                null
                            }
                        }
                    }
                }
                // Reached only for a value that is not an array. A JSON null gives null here
                // before the direct decode below is tried.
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
            
            val response = ApiResponse(
                code = code,
                message = message ?: msg,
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
            // message field holds the unified text, with "请求失败" as the fallback.
            ApiResponse<AddOutfitToUserResponse>(
                code = -1,
                message = userFriendlyMessage,
                data = null
            )
        }
    }
    

    /**
     * 通过服装ID列表添加搭配
     * @param clothesIds 服装ID列表
     * @param wearImage 分享图base64
     * @param addType 服装增加类型
     */
    suspend fun addMatchV2WithClothesIds(clothesIds: List<String>, wearImage: String, addType: String): ApiResponse<AddMatchV2Data> {
        // The body map is built outside the try. clothes_ids is passed as the List itself, not
        // joined into one string, and wear_image and add_type go in as given.
        val body: Map<String, Any?>? = mapOf("clothes_ids" to clothesIds, "wear_image" to wearImage, "add_type" to addType)
        val service = apiService
        return try {
            // This path begins with /api/ while clothesUploadV4 uses /app/. Both are joined to
            // Constants.baseUrl() the same way.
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
                // The request is built the same way as in the other two hand-built calls: a JSON
                // content type, the common headers, and an empty body if the conversion returns
                // null.
                val bodyText = service.convertBodyToString(body)
                service.httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    service.addCommonHeaders(this)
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
            val json = JsonParser.parseString(responseText).asJsonObject
            // The envelope rules are the same as above: a missing code gives -1, and message falls
            // back to msg when it is absent or JSON null.
            val code = json.get("code")?.asInt ?: -1
            val message = json.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = json.get("msg")?.takeIf { !it.isJsonNull }?.asString
            // As in the other calls, code 100004 launches the TokenInvalid emit on GlobalScope and
            // parsing continues without waiting for it.
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                GlobalScope.launch { com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid) }
            }

            // An empty array or null means no data; a non-empty array yields its first item
            // unless the expected type is itself a list.
            val dataElement = json.get("data")
            // Each branch repeats the dataElement null test because an if-else chain, unlike the
            // when in addOutfitToUser, gets no smart cast from earlier conditions.
            val data: AddMatchV2Data? = if (dataElement != null && dataElement.isJsonArray && dataElement.asJsonArray.isEmpty) {
                null
            } else if (dataElement != null && dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty) {
                val array = dataElement.asJsonArray
                val typeName = AddMatchV2Data::class.java.name
                // The class-name test is inverted compared with the other two methods, so the
                // first branch here is the first-element path. For data [{a},{b}], only {a} is
                // decoded.
                if (!typeName.startsWith("java.util.List") && !typeName.startsWith("kotlin.collections.List")) {
                    try {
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

            // The positional arguments are code, then message. message takes priority over msg,
            // matching the named-argument form used above.
            val result = ApiResponse(code, message ?: msg, data = data)
            Log.d("ApiService", "Response code: ${result.code}")
            Log.d("ApiService", "Response message: ${result.messageText}")
            Log.d("ApiService", "Response data is null: ${result.data == null}")
            if (result.data != null) {
                Log.d("ApiService", "Response data type: ${result.data!!::class.simpleName}")
            }
            result
        } catch (e: CancellationException) {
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

    /**
     * 添加佐配 v2
     */
    suspend fun addMatchV2CreateFreeMatch(
        date: String,
        imageUrl: String,
        clothesIds: List<String>,
        remark: String,
        sceneRids: List<String>,
        canvasDataJson: String,
        canvasColorHex: String,
        wearImage: String
    ): ApiResponse<AddMatchV2Data> {
        // Sends the create form to the shared add_match_v2 path: date is present and outfit_id is
        // not. The result of apiService.post is returned unchanged.
        return apiService.post(
            "/api/wearwow/add_match_v2",
            mapOf(
                "date" to date,
                "image_url" to imageUrl,
                "clothes_ids" to clothesIds,
                "remark" to remark,
                "scene" to sceneRids,
                "canvas_data" to canvasDataJson,
                "canvas_color" to canvasColorHex,
                "wear_image" to wearImage
            )
        )
    }

    /**
     * Uses the same path and fields as addMatchV2CreateFreeMatch, except that outfit_id replaces
     * date. That is the only difference between the two request bodies.
     */
    suspend fun addMatchV2UpdateExistingOutfit(
        outfitId: String,
        imageUrl: String,
        clothesIds: List<String>,
        remark: String,
        sceneRids: List<String>,
        canvasDataJson: String, // JSON string 格式
        canvasColorHex: String,
        wearImage: String
    ): ApiResponse<AddMatchV2Data> {
        // canvasDataJson goes out as a string field holding JSON text, not as a nested object, and
        // sceneRids is passed as a list.
        return apiService.post<AddMatchV2Data>(
            endpoint = "/api/wearwow/add_match_v2",
            body = mapOf(
                "outfit_id" to outfitId,
                "image_url" to imageUrl,
                "clothes_ids" to clothesIds,
                "remark" to remark,
                "scene" to sceneRids,
                "canvas_data" to canvasDataJson,
                "canvas_color" to canvasColorHex,
                "wear_image" to wearImage
            )
        )
    }

    /**
     * 修改穿搭的场合与备注
     */
    suspend fun updateOutfitOccasionRemark(outfitId: String, sceneRid: Long, remark: String): ApiResponse<Any> {
        // scene is sent as a one-element list holding the id as text. For example, sceneRid 12
        // gives listOf("12"), the same list-of-strings shape the add_match_v2 calls use for scene.
        return apiService.post<Any>(
            "/api/wearwow/update_match_scene",
            mapOf("outfit_id" to outfitId, "scene" to listOf(sceneRid.toString()), "remark" to remark)
        )
    }
}
