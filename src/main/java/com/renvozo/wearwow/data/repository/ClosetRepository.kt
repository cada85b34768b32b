/*
 * Wraps the wardrobe HTTP endpoints in suspend functions that return an ApiResponse envelope
 * instead of throwing. Most methods build a map body or a query path and pass it to the ApiService
 * post and get helpers. addClothes and saveClothes instead drive the ApiService HTTP client
 * directly: they send a JSON string with the common headers and parse the reply text themselves,
 * addClothes inline and saveClothes through handleResponse. On those direct paths, any exception
 * other than cancellation becomes a code -1 response, and a server code of 100004 emits a
 * TokenInvalid event on the app event bus. The repository holds no state beyond the injected
 * ApiService.
 */
package com.renvozo.wearwow.data.repository

import android.util.Log
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.data.model.ClosetClothesListResponse
import com.renvozo.wearwow.data.model.ClothesDetailData
import com.renvozo.wearwow.data.model.OutfitListResponse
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

/**
 * 衣橱数据仓库
 * 
 * 负责衣橱相关的网络请求
 * @property apiService API服务
 */
class ClosetRepository(
    private val apiService: ApiService
) {
    /**
     * Log tag used by getOutfitList and deleteOutfitMatchHistory; the other methods pass the same
     * text as a literal.
     */
    companion object {
        private const val TAG = "ClosetRepository"
    }

    /**
     * 获取搭配列表
     * @param page 页码
     * @param pageSize 每页数量
     * @param sceneRid 场景ID，null 或不大于 0 时不传
     */
    suspend fun getOutfitList(page: Int, pageSize: Int, sceneRid: Long?): ApiResponse<OutfitListResponse> {
        Log.d(TAG, "Requesting outfits: /api/wearwow/match_list_v2, page=$page, sceneRid=$sceneRid")
        
        // Every value is sent as a string. For example, page=2, pageSize=20 and sceneRid=5 give
        // {page: "2", page_size: "20", scene: "5"}.
        val body = mutableMapOf<String, String>().apply {
            put("page", page.toString())
            put("page_size", pageSize.toString())
            // A null, zero or negative sceneRid leaves the scene key out entirely, so the server
            // receives no scene filter.
            sceneRid?.let { if (it > 0) put("scene", it.toString()) }
        }
        // The also block only logs, so the helper's response is returned unchanged, failures
        // included.
        return apiService.post<OutfitListResponse>("/api/wearwow/match_list_v2", body).also { response ->
            Log.d(TAG, "Got outfit response: code=${response.code}, hasData=${response.data != null}")
            response.data?.let {
                // A missing list counts as 0 items. The total is read from the server's count
                // field, not derived from the page.
                val count = it.list?.size ?: 0
                Log.d(TAG, "Got $count outfit items, total=${it.count}")
            }
        }
    }

    /**
     * 获取分类列表
     * 
     * @param categoryIds 分类ID列表
     * @param tagIds 标签ID列表
     * @param status 原创状态列表
     * @param sort 排序方式
     * @param source 来源
     * @return ApiResponse 包含分类列表
     */
    suspend fun getCategories(
        categoryIds: List<Int>? = null,
        tagIds: List<Int>? = null,
        status: List<Int>? = null,
        sort: Int = 3,
        source: String? = null
    ): ApiResponse<List<ClosetCategoryInfo>> {
        Log.d("ClosetRepository", "Requesting categories: /api/closet/category")
        // Null filters go into the map as null values, and how they are serialized is left to the
        // post helper. sort defaults to 3.
        val requestBody = mapOf(
            "category_ids" to categoryIds,
            "tag_ids" to tagIds,
            "status" to status,
            "sort" to sort,
            "source" to source
        )
        // post 自行捕获请求异常并返回 code = -1 的响应
        val response = apiService.post<List<ClosetCategoryInfo>>(
            "/api/closet/category",
            requestBody
        )
        // A failed response and absent data both collapse to an empty list. Callers can iterate
        // without null checks, but they must read code to tell an error from a genuinely empty
        // result.
        val categories = if (response.isSuccess) response.data ?: emptyList() else emptyList()
        Log.d("ClosetRepository", "Got ${categories.size} categories")
        // A new envelope is built, so data is never null here, while code and the message text
        // carry over from the helper's response.
        return ApiResponse(code = response.code, message = response.messageText, data = categories)
    }

    /**
     * Sends the request through the raw ApiService client instead of the post helper, so the
     * envelope parsing below repeats the rules of handleResponse and returns data as an untyped
     * value.
     */
    suspend fun addClothes(clothesIds: List<String>, type: String): ApiResponse<Any> {
        Log.d("ClosetRepository", "Adding clothes: /app/wearwow/add_clothes, ids=$clothesIds")
        // The ids become one comma-separated string. For example, ["12", "34"] gives "12,34", and
        // an empty list gives an empty string.
        val clothesIdString = clothesIds.joinToString(",")
        val body: Map<String, Any?>? = mapOf("clothes_id" to clothesIdString, "type" to type)
        val response: ApiResponse<Any> = try {
            // The raw client needs an absolute URL, so the base URL from Constants is prepended to
            // the path.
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
                // The map is serialized to a JSON string first, and a null result from the
                // conversion is sent as an empty body.
                val bodyString = apiService.convertBodyToString(body)
                apiService.httpClient.post(url) {
                    contentType(ContentType.Application.Json)
                    // The ApiService common headers are added inside the request builder,
                    // alongside the JSON content type.
                    apiService.addCommonHeaders(this)
                    setBody(bodyString ?: "")
                }
            } else {
                Log.d("ApiService", "发送无body的POST请求...")
                apiService.httpClient.post(url) {
                    apiService.addCommonHeaders(this)
                }
            }
            Log.d("ApiService", "========== POST 请求完成 ==========")

            // Reading the body as text lets the envelope be inspected with Gson's tree API rather
            // than a typed deserializer.
            val responseText = httpResponse.bodyAsText()
            logDebug("ApiService", "Response text: $responseText")
            // A reply that is not a JSON object makes asJsonObject throw, and the outer catch
            // turns that into a code -1 response.
            val json = JsonParser.parseString(responseText).asJsonObject
            // A missing code becomes -1, the same value used for transport failures. A non-numeric
            // code throws and is caught below.
            val code = json.get("code")?.asInt ?: -1
            // Both message and msg are read, and a JSON null counts as absent. When both are
            // present, message wins.
            val message = json.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = json.get("msg")?.takeIf { !it.isJsonNull }?.asString
            // The event is launched in its own coroutine, so this request returns without waiting
            // for subscribers. The response is still built and returned as usual.
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                GlobalScope.launch {
                    com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid)
                }
            }

            val dataElement = json.get("data")
            // The data field is decoded by shape. An empty array, a missing field and JSON null
            // all give null, and other values are handed to Gson. A Gson failure is logged and
            // yields null rather than failing the whole request.
            val data: Any? = if (dataElement != null && dataElement.isJsonArray && dataElement.asJsonArray.isEmpty()) {
                null
            } else if (dataElement != null && dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty()) {
                val array = dataElement.asJsonArray
                val typeName = Any::class.java.name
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

            // For example, {"code":0,"msg":"ok"} yields code 0 with message "ok", because the
            // missing message falls back to msg.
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
            // Any other exception, including network errors and malformed JSON, becomes code -1
            // carrying the text from toUnifiedNetworkMessage.
            ApiResponse(
                code = -1,
                message = e.toUnifiedNetworkMessage("请求失败"),
                data = null
            )
        }
        // Both the parsed and the failed path end as a response value, so this log covers every
        // non-cancelled outcome.
        Log.d("ClosetRepository", "Add clothes response: code=${response.code}, message=${response.messageText}")
        return response
    }

    /**
     * 获取衣橱衣服列表
     * @param page 页码
     * @param pageSize 每页数量
     * @param categoryIds 分类ID列表（可选，支持多选）
     * @param clothing 原有分类筛选（可选）
     * @param tagIds 标签ID列表（可选）
     * @param status 状态列表（可选）
     * @param sort 排序方式
     * @param source 来源（可选）
     */
    suspend fun getClothes(
            page: Int,
            pageSize: Int,
            categoryIds: List<Long>? = null,
            clothing: Int? = null,
            tagIds: List<Long>? = null,
            status: List<Int>? = null,
            sort: Int = 0,
            source: String? = null
    ): ApiResponse<ClosetClothesListResponse> {
        Log.d(
                "ClosetRepository",
                "Requesting clothes: /api/closet/clothes, page=$page, categoryIds=$categoryIds, clothing=$clothing"
        )
        
        // 构建请求体 - 使用可变Map以便条件性添加字段
        val requestMap = mutableMapOf<String, Any?>(
            "page" to page,
            "page_size" to pageSize,
            "category_ids" to categoryIds,
            "tag_ids" to tagIds,
            "status" to status,
            "sort" to sort,
            "source" to source
        )
        // clothing：只有大于 0 时才传
        if (clothing != null && clothing > 0) {
            // For example, clothing=0 or null sends no clothing key, while clothing=4 adds
            // clothing: 4.
            requestMap["clothing"] = clothing
        }
        
        val response: ApiResponse<ClosetClothesListResponse> =
            apiService.post<ClosetClothesListResponse>("/api/closet/clothes", requestMap)
        
        Log.d("ClosetRepository", "Got clothes response: code=${response.code}, hasData=${response.data != null}")
        // This only logs the item count. The response is returned as is, so failures reach the
        // caller with their own code.
        response.data?.let { data ->
            Log.d("ClosetRepository", "Got ${data.list?.size ?: 0} clothes items")
        }
        return response
    }

    /**
     * 从搭配清单删除搭配
     * apiPath: /api/wearwow/del_match
     */
    suspend fun deleteOutfitFromMatchList(outfitId: String): ApiResponse<Any> {
        // The outfit is identified by outfit_id alone, unlike deleteOutfitMatchHistory, which also
        // sends the clothing id.
        val apiPath = "/api/wearwow/del_match"
        val bodyMap = mapOf("outfit_id" to outfitId)
        
        Log.d("ClosetRepository", "Delete outfit from match list: $apiPath, outfitId=$outfitId")
        
        // 使用 POST 方法
        val response = apiService.post<Any>(
            endpoint = apiPath,
            body = bodyMap
        )
        
        // The helper's envelope is passed through without inspection; callers decide success from
        // its code.
        return response
    }

    /**
     * Get outfit match history for a clothing item
     * 
     * @param clothesId Clothing ID
     * @param page Page number
     * @param pageSize Items per page
     * @param source Client source
     * @return API response with outfit match history data
     */
    suspend fun getOutfitMatchHistory(
        clothesId: String,
        page: Int,
        pageSize: Int,
        source: String
    ): com.renvozo.wearwow.data.remote.model.ApiResponse<com.renvozo.wearwow.data.model.OutfitMatchHistoryData> {
        // The parameters are interpolated into the query string. For example, clothesId=c1,
        // page=1, pageSize=10 and source=app give ?clothes_id=c1&page=1&page_size=10&source=app.
        val path = "/api/clothes/outfit_match_history?clothes_id=$clothesId&page=$page&page_size=$pageSize&source=$source"
        Log.d("ClosetRepository", "Requesting outfit match history: $path")
        // The get helper parses the reply into OutfitMatchHistoryData, and the result is returned
        // without further checks.
        return apiService.get<com.renvozo.wearwow.data.model.OutfitMatchHistoryData>(path)
    }

    /**
     * 从单品的搭配历史中删除一条搭配
     */
    suspend fun deleteOutfitMatchHistory(clothesId: String, outfitId: String): ApiResponse<Any> {
        Log.d(TAG, "Delete outfit match history: /api/clothes/del_outfit_match_history, clothesId=$clothesId, outfitId=$outfitId")
        // Both ids go in the JSON body, and the helper's envelope is returned directly.
        return apiService.post<Any>(
            "/api/clothes/del_outfit_match_history",
            mapOf("clothes_id" to clothesId, "outfit_id" to outfitId)
        )
    }

    /**
     * 获取衣服详情
     * GET /api/clothes/detail?clothes_id=xxx
     */
    suspend fun getClothesDetail(clothesId: String): ApiResponse<ClothesDetailData> {
        val path = "/api/clothes/detail?clothes_id=$clothesId"
        Log.d("ClosetRepository", "Requesting clothes detail: $path")
        // The shared GET helper sends the request, parses the envelope and maps failures to code -1.
        return apiService.get<ClothesDetailData>(path)
    }

    /**
     * Returns the post helper's envelope unchanged, with data typed as Any.
     */
    suspend fun changeClothesStatus(clothesId: String, status: Int): ApiResponse<Any> {
        // change_status 接口需要传递 JSON body，不是 query 参数
        val requestBody = mapOf("clothes_id" to clothesId, "status" to status)
        Log.d("ClosetRepository", "Changing clothes status: /api/closet/change_status, clothesId=$clothesId, status=$status")
        val response = apiService.post<Any>(
            "/api/closet/change_status",
            body = requestBody
        )
        return response
    }

    /**
     * 衣服保存
     */
    suspend fun saveClothes(params: Map<String, Any?>?): ApiResponse<Any> {
        // The whole params map is logged before sending, and the map may be null.
        Log.d("ClosetRepository", "Saving clothes: /api/clothes/save, params=$params")
        val service = apiService
        return try {
            val url = "${Constants.baseUrl()}/api/clothes/save"
            val responseType = Any::class
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: ${responseType.simpleName}")
            // A null params map sends a POST with no body and no JSON content type. Otherwise the
            // map is serialized and sent as JSON. Both branches pass the raw reply text to
            // handleResponse.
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
                        setBody(jsonBody ?: "")
                    }
                    Log.d("ApiService", "========== POST 请求完成 ==========")
                    // handleResponse runs inside the try, so a malformed reply throws into the
                    // catch below and becomes code -1.
                    handleResponse(service, response.bodyAsText())
                }
                else -> {
                    Log.d("ApiService", "Request body is null")
                    Log.d("ApiService", "发送无body的POST请求...")
                    val response = service.httpClient.post(url) {
                        service.addCommonHeaders(this)
                    }
                    Log.d("ApiService", "========== POST 请求完成 ==========")
                    handleResponse(service, response.bodyAsText())
                }
            }
        } catch (e: CancellationException) {
            // As in addClothes, cancellation must escape the catch-all so the calling coroutine is
            // cancelled rather than handed a failure response.
            throw e
        } catch (e: Exception) {
            Log.e("ApiService", "========== POST 请求异常 ==========", e)
            Log.e("ApiService", "异常类型: ${e.javaClass.kotlin.simpleName}")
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
     * Parses a raw envelope for saveClothes with the same rules addClothes applies inline: code
     * defaults to -1, message falls back to msg, 100004 triggers TokenInvalid, and data is decoded
     * by shape. It throws on text that is not a JSON object, and the caller maps that to a
     * failure.
     */
    private fun handleResponse(service: ApiService, text: String): ApiResponse<Any> {
        logDebug("ApiService", "Response text: $text")
        val json = JsonParser.parseString(text).asJsonObject
        val code = json.get("code")?.asInt ?: -1
        val message = json.get("message")?.takeIf { !it.isJsonNull }?.asString
        val msg = json.get("msg")?.takeIf { !it.isJsonNull }?.asString
        if (code == 100004) {
            logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
            GlobalScope.launch {
                com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid)
            }
        }

        val dataElement = json.get("data")
        // For example, {"code":0,"data":[]} gives null data, and {"code":0,"data":{"id":1}} gives
        // the object as decoded by Gson.
        val data: Any? = when {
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
                        val first = arr.get(0)
                        val fType: java.lang.reflect.Type = object : TypeToken<Any>() {}.type
                        service.gson.fromJson<Any>(first, fType)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                        null
                    }
                }
            }
            // A missing data field and an explicit JSON null are treated the same.
            dataElement == null || dataElement.isJsonNull -> null
            else -> {
                try {
                    service.gson.fromJson<Any>(dataElement, object : TypeToken<Any>() {}.type)
                } catch (e: Exception) {
                    logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                    null
                }
            }
        }

        // A non-success code is not turned into an exception; the caller reads it from the
        // returned envelope.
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
