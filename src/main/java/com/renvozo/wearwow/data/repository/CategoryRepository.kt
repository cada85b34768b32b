/*
 * Keeps an in-memory list of closet categories loaded from the tags endpoint and exposes it as a
 * StateFlow, so screens can observe it while suspend calls return the raw ApiResponse.
 * getCategories serves the cached list when an earlier load succeeded and the list is not empty;
 * otherwise it calls requestCategories, which performs the GET and hand-parses the code, message
 * and data fields. The create, update and delete methods each send a JSON POST, parse the reply
 * the same way, and on success call refreshCache, which fetches the list again and replaces the
 * flow's value. State is shared through _categoryCache and isLoaded: only clearCache resets both,
 * and preload fetches only while isLoaded is false. Every request path turns a reply code of
 * 100004 into a TokenInvalid event and turns non-cancellation exceptions into a response with code
 * -1.
 */
package com.renvozo.wearwow.data.repository

import android.util.Log
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse
import com.renvozo.wearwow.platform.logDebug
import com.renvozo.wearwow.platform.logError
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * 分类 Repository
 * 负责缓存分类数据，只在首次请求时加载，后续使用缓存
 */
class CategoryRepository(private val apiService: ApiService) {
    /**
     * Backing state for the cache; every successful fetch replaces the whole list rather than
     * merging into it, so removed categories disappear from observers.
     */
    private val _categoryCache = MutableStateFlow<List<ClosetCategoryInfo>>(emptyList())
    /**
     * Read-only view of the cache; collectors are notified each time a fetch assigns a new list,
     * including the empty list produced by clearCache.
     */
    val categoryCache: StateFlow<List<ClosetCategoryInfo>> = _categoryCache.asStateFlow()

    /**
     * Becomes true only in getCategories after a successful reply with non-null data, and returns
     * to false only in clearCache; refreshCache never touches it.
     */
    private var isLoaded = false

    /**
     * 获取分类列表（带缓存）
     * @param forceRefresh 是否强制刷新缓存
     * @return 分类列表
     */
    suspend fun getCategories(forceRefresh: Boolean = false): ApiResponse<List<ClosetCategoryInfo>> {
        // All three conditions must hold to skip the network. For example, if the last load
        // returned an empty array, isLoaded is true but the list is empty, so this call still
        // makes a request.
        if (!forceRefresh && isLoaded && _categoryCache.value.isNotEmpty()) {
            Log.d(TAG, "返回缓存数据，共 ${_categoryCache.value.size} 个分类")
            // The cached answer is wrapped in a new ApiResponse so callers get the same type
            // whether the data came from memory or from the server.
            return ApiResponse(
                code = 100000,
                message = "success",
                data = _categoryCache.value
            )
        }

        Log.d(TAG, "请求分类接口...")
        // On failure the cache and isLoaded stay as they were, and the failed response is handed
        // back unchanged for the caller to inspect.
        val response = requestCategories()

        if (response.isSuccess && response.data != null) {
            // An empty list from an empty data array also passes the null check, so it replaces
            // the cache and marks it loaded.
            _categoryCache.value = response.data
            isLoaded = true
            Log.d(TAG, "缓存更新，共 ${response.data.size} 个分类")
        }

        return response
    }

    /**
     * 请求分类数据
     */
    private suspend fun requestCategories(): ApiResponse<List<ClosetCategoryInfo>> {
        Log.d(TAG, "请求接口: GET /api/comm/tags")
        // Every step, from the HTTP call to JSON parsing, runs inside this try so that any
        // exception ends up as a code -1 response instead of reaching the caller.
        return try {
            val url = Constants.baseUrl() + "/api/comm/tags"
            logDebug("ApiService", "GET request: $url")
            // The request builder is passed to addCommonHeaders so the shared headers are attached
            // before the GET is sent; the whole body is then read as text and parsed by hand.
            val responseText = apiService.httpClient.get(url) {
                apiService.addCommonHeaders(this)
            }.bodyAsText()

            logDebug("ApiService", "Response text: $responseText")
            // If the body is not a JSON object, for example an HTML error page, asJsonObject
            // throws and the outer catch turns it into a code -1 response.
            val json = JsonParser.parseString(responseText).asJsonObject
            // A missing code field becomes -1; a code that is present but not a number makes asInt
            // throw, which also ends in the catch block.
            val code = json.get("code")?.asInt ?: -1
            // A JSON null is treated the same as a missing field, so that message falls back to
            // msg further down.
            val message = json.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = json.get("msg")?.takeIf { !it.isJsonNull }?.asString

            // The event is emitted in a separate coroutine on GlobalScope, so this method does not
            // wait for it and still parses and returns the response normally.
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                GlobalScope.launch { com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid) }
            }

            // The branches are checked in order: empty array, non-empty array, any other non-null
            // value, and finally a missing field or JSON null, which yields null.
            val dataElement = json.get("data")
            val data: List<ClosetCategoryInfo>? = when {
                // An empty data array becomes an empty list, so the cache can be cleared of
                // categories that no longer exist.
                dataElement != null && dataElement.isJsonArray && dataElement.asJsonArray.isEmpty() -> emptyList()
                dataElement != null && dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty() -> {
                    val dataArray = dataElement.asJsonArray
                    // List::class.java.name is java.util.List, so the check below is false and the
                    // whole array is parsed as a list in the else branch.
                    val typeName = List::class.java.name
                    // 目标类型不是 List 时只解析数组首项
                    if (!typeName.startsWith("java.util.List") && !typeName.startsWith("kotlin.collections.List")) {
                        try {
                            apiService.gson.fromJson<List<ClosetCategoryInfo>>(
                                dataArray.get(0),
                                object : TypeToken<List<ClosetCategoryInfo>>() {}.type
                            )
                        } catch (e: Exception) {
                            logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                            null
                        }
                    } else {
                        try {
                            // Gson reads the complete array into a list of ClosetCategoryInfo; any
                            // element it cannot map makes it throw, and the whole data becomes
                            // null instead of a partial list.
                            apiService.gson.fromJson<List<ClosetCategoryInfo>>(
                                dataElement,
                                object : TypeToken<List<ClosetCategoryInfo>>() {}.type
                            )
                        } catch (e: Exception) {
                            logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                            null
                        }
                    }
                }
                // A data value that is not an array, such as an object or a string, cannot be read
                // as a list, so Gson throws here and data becomes null.
                dataElement != null && !dataElement.isJsonNull -> {
                    try {
                        apiService.gson.fromJson<List<ClosetCategoryInfo>>(
                            dataElement,
                            object : TypeToken<List<ClosetCategoryInfo>>() {}.type
                        )
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                        null
                    }
                }
                else -> null
            }

            // The text in message takes priority and msg is used only when message is missing or
            // JSON null.
            ApiResponse(code = code, message = message ?: msg, data = data)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine actually stops; without this it
            // would be turned into an ordinary failure response.
            throw e
        } catch (e: Exception) {
            logError("ApiService", "Request failed: ${e.message}", e)
            // The failure response uses code -1, the same value given to a reply that has no code
            // field, so callers cannot tell the two apart by code alone.
            ApiResponse(
                code = -1,
                message = e.toUnifiedNetworkMessage("请求失败"),
                data = null
            )
        }
    }

    /**
     * 创建分类
     */
    suspend fun createCategory(name: String, parentId: Long): ApiResponse<ClosetCategoryInfo> {
        // The new category's name and parent id are sent as a two-entry JSON map.
        val body = mapOf(
            "name" to name,
            "mrid" to parentId
        )
        Log.d(TAG, "创建分类: name=$name, mrid=$parentId")
        val response: ApiResponse<ClosetCategoryInfo> = try {
            val url = Constants.baseUrl() + "/api/closet/create_category"
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: ${ClosetCategoryInfo::class.simpleName}")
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

            val httpResponse = if (body != null) {
                Log.d("ApiService", "发送带body的POST请求...")
                // The map is turned into a string by convertBodyToString; if that returns null, an
                // empty body is sent with the JSON content type still set.
                val bodyString = apiService.convertBodyToString(body)
                apiService.httpClient.post(url) {
                    contentType(ContentType.Application.Json)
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
            // The body is read only after the POST completes; the parsing below follows the same
            // steps as requestCategories.
            val responseText = httpResponse.bodyAsText()

            logDebug("ApiService", "Response text: $responseText")
            val json = JsonParser.parseString(responseText).asJsonObject
            val code = json.get("code")?.asInt ?: -1
            val message = json.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = json.get("msg")?.takeIf { !it.isJsonNull }?.asString

            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                GlobalScope.launch { com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid) }
            }

            val dataElement = json.get("data")
            val data: ClosetCategoryInfo? = when {
                // Unlike the list case, an empty array yields null here, so a create that answers
                // with an empty array does not refresh the cache.
                dataElement != null && dataElement.isJsonArray && dataElement.asJsonArray.isEmpty() -> null
                dataElement != null && dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty() -> {
                    val dataArray = dataElement.asJsonArray
                    // ClosetCategoryInfo lives in the app's model package, so its class name does
                    // not start with either List prefix and only the first array element is
                    // parsed.
                    val typeName = ClosetCategoryInfo::class.java.name
                    // 目标类型不是 List 时只解析数组首项
                    if (!typeName.startsWith("java.util.List") && !typeName.startsWith("kotlin.collections.List")) {
                        try {
                            // For example, a reply with data holding two category objects returns
                            // just the first one, and the second is ignored.
                            apiService.gson.fromJson<ClosetCategoryInfo>(
                                dataArray.get(0),
                                object : TypeToken<ClosetCategoryInfo>() {}.type
                            )
                        } catch (e: Exception) {
                            logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                            null
                        }
                    } else {
                        try {
                            apiService.gson.fromJson<ClosetCategoryInfo>(
                                dataElement,
                                object : TypeToken<ClosetCategoryInfo>() {}.type
                            )
                        } catch (e: Exception) {
                            logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                            null
                        }
                    }
                }
                // A single JSON object is the usual shape here and is mapped straight onto
                // ClosetCategoryInfo.
                dataElement != null && !dataElement.isJsonNull -> {
                    try {
                        apiService.gson.fromJson<ClosetCategoryInfo>(
                            dataElement,
                            object : TypeToken<ClosetCategoryInfo>() {}.type
                        )
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                        null
                    }
                }
                else -> null
            }

            // The summary is logged from the built result so the logged values match what the
            // caller receives.
            val result = ApiResponse(code = code, message = message ?: msg, data = data)
            Log.d("ApiService", "Response code: ${result.code}")
            Log.d("ApiService", "Response message: ${result.messageText}")
            Log.d("ApiService", "Response data is null: ${result.data == null}")
            if (result.data != null) {
                val resultData = result.data!!
                Log.d("ApiService", "Response data type: ${resultData::class.simpleName}")
            }
            result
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

        // The cache is refreshed only when the created category could be parsed; a success reply
        // with missing or unreadable data leaves the cache stale.
        if (response.isSuccess && response.data != null) {
            Log.d(TAG, "创建分类成功，刷新缓存")
            // The refresh waits for a second network request before returning, and its own result
            // is not merged into the create response.
            refreshCache()
        }

        return response
    }

    /**
     * 更新分类
     */
    suspend fun updateCategory(categoryId: Long, name: String): ApiResponse<Any> {
        // The category id and the new name are sent as the request body.
        val body = mapOf(
            "rid" to categoryId,
            "name" to name
        )
        Log.d(TAG, "更新分类: rid=$categoryId, name=$name")
        val response: ApiResponse<Any> = try {
            val url = Constants.baseUrl() + "/api/closet/update_category"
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

            val httpResponse = if (body != null) {
                Log.d("ApiService", "发送带body的POST请求...")
                val bodyString = apiService.convertBodyToString(body)
                apiService.httpClient.post(url) {
                    contentType(ContentType.Application.Json)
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
            val responseText = httpResponse.bodyAsText()

            logDebug("ApiService", "Response text: $responseText")
            val json = JsonParser.parseString(responseText).asJsonObject
            val code = json.get("code")?.asInt ?: -1
            val message = json.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = json.get("msg")?.takeIf { !it.isJsonNull }?.asString

            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                GlobalScope.launch { com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid) }
            }

            val dataElement = json.get("data")
            // The target type is Any, so Gson returns its generic representation, such as a map
            // for a JSON object or a Double for a number.
            val data: Any? = when {
                dataElement != null && dataElement.isJsonArray && dataElement.asJsonArray.isEmpty() -> null
                dataElement != null && dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty() -> {
                    val dataArray = dataElement.asJsonArray
                    // Any::class.java.name is java.lang.Object, so a non-empty array is always cut
                    // down to its first element here.
                    val typeName = Any::class.java.name
                    // 目标类型不是 List 时只解析数组首项
                    if (!typeName.startsWith("java.util.List") && !typeName.startsWith("kotlin.collections.List")) {
                        try {
                            apiService.gson.fromJson<Any>(
                                dataArray.get(0),
                                object : TypeToken<Any>() {}.type
                            )
                        } catch (e: Exception) {
                            logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                            null
                        }
                    } else {
                        try {
                            apiService.gson.fromJson<Any>(
                                dataElement,
                                object : TypeToken<Any>() {}.type
                            )
                        } catch (e: Exception) {
                            logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                            null
                        }
                    }
                }
                dataElement != null && !dataElement.isJsonNull -> {
                    try {
                        apiService.gson.fromJson<Any>(
                            dataElement,
                            object : TypeToken<Any>() {}.type
                        )
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                        null
                    }
                }
                else -> null
            }

            // The data in this result is not inspected later; only the success flag decides
            // whether the cache is refreshed.
            val result = ApiResponse(code = code, message = message ?: msg, data = data)
            Log.d("ApiService", "Response code: ${result.code}")
            Log.d("ApiService", "Response message: ${result.messageText}")
            Log.d("ApiService", "Response data is null: ${result.data == null}")
            if (result.data != null) {
                val resultData = result.data!!
                Log.d("ApiService", "Response data type: ${resultData::class.simpleName}")
            }
            result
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

        // Unlike createCategory, this refreshes on any success, even when data is null or an empty
        // array.
        if (response.isSuccess) {
            Log.d(TAG, "更新分类成功，刷新缓存")
            refreshCache()
        }

        return response
    }

    /**
     * 删除分类
     */
    suspend fun deleteCategory(categoryId: Long): ApiResponse<Any> {
        // Deletion only needs the id, so the body is a one-entry map.
        val body = mapOf("rid" to categoryId)
        Log.d(TAG, "删除分类: rid=$categoryId")
        val response: ApiResponse<Any> = try {
            val url = Constants.baseUrl() + "/api/closet/delete_category"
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

            val httpResponse = if (body != null) {
                Log.d("ApiService", "发送带body的POST请求...")
                val bodyString = apiService.convertBodyToString(body)
                apiService.httpClient.post(url) {
                    contentType(ContentType.Application.Json)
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
            val responseText = httpResponse.bodyAsText()

            logDebug("ApiService", "Response text: $responseText")
            val json = JsonParser.parseString(responseText).asJsonObject
            val code = json.get("code")?.asInt ?: -1
            val message = json.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = json.get("msg")?.takeIf { !it.isJsonNull }?.asString

            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                GlobalScope.launch { com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid) }
            }

            val dataElement = json.get("data")
            // This follows the same rules as the update path: an empty array gives null and a
            // non-empty array gives its first element in Gson's generic form.
            val data: Any? = when {
                dataElement != null && dataElement.isJsonArray && dataElement.asJsonArray.isEmpty() -> null
                dataElement != null && dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty() -> {
                    val dataArray = dataElement.asJsonArray
                    val typeName = Any::class.java.name
                    // 目标类型不是 List 时只解析数组首项
                    if (!typeName.startsWith("java.util.List") && !typeName.startsWith("kotlin.collections.List")) {
                        try {
                            apiService.gson.fromJson<Any>(
                                dataArray.get(0),
                                object : TypeToken<Any>() {}.type
                            )
                        } catch (e: Exception) {
                            logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                            null
                        }
                    } else {
                        try {
                            apiService.gson.fromJson<Any>(
                                dataElement,
                                object : TypeToken<Any>() {}.type
                            )
                        } catch (e: Exception) {
                            logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                            null
                        }
                    }
                }
                dataElement != null && !dataElement.isJsonNull -> {
                    try {
                        apiService.gson.fromJson<Any>(
                            dataElement,
                            object : TypeToken<Any>() {}.type
                        )
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                        null
                    }
                }
                else -> null
            }

            val result = ApiResponse(code = code, message = message ?: msg, data = data)
            Log.d("ApiService", "Response code: ${result.code}")
            Log.d("ApiService", "Response message: ${result.messageText}")
            Log.d("ApiService", "Response data is null: ${result.data == null}")
            if (result.data != null) {
                val resultData = result.data!!
                Log.d("ApiService", "Response data type: ${resultData::class.simpleName}")
            }
            result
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

        // The refresh fetches the list again from the server instead of removing the entry
        // locally, so the cache matches whatever the server now returns.
        if (response.isSuccess) {
            Log.d(TAG, "删除分类成功，刷新缓存")
            refreshCache()
        }

        return response
    }

    /**
     * 刷新缓存
     */
    private suspend fun refreshCache() {
        // A failed refresh keeps the old list, and the caller's create, update or delete response
        // is still returned as a success. A cancellation during the refresh propagates, though,
        // even though the server change already happened.
        val response = requestCategories()
        if (response.isSuccess && response.data != null) {
            // isLoaded is not set here, so after clearCache a refresh fills the flow, but the next
            // getCategories call still requests the list again.
            _categoryCache.value = response.data
            Log.d(TAG, "缓存已刷新，共 ${response.data.size} 个分类")
        }
    }

    /**
     * 清除缓存
     */
    fun clearCache() {
        // Emptying the list notifies collectors immediately, and resetting isLoaded makes the next
        // getCategories or preload fetch from the server.
        _categoryCache.value = emptyList()
        isLoaded = false
        Log.d(TAG, "缓存已清除")
    }

    /**
     * 预加载分类数据
     */
    suspend fun preload() {
        // Only isLoaded is checked, so after a successful load that returned an empty list this
        // does nothing, while getCategories would still refetch.
        if (!isLoaded) {
            Log.d(TAG, "预加载分类数据...")
            // The response is discarded; a successful result reaches observers through
            // categoryCache, and a failure leaves isLoaded false so a later preload tries again.
            getCategories()
        }
    }

    companion object {
        /**
         * Used only for repository-level messages; request and response details are logged under
         * the ApiService tag instead.
         */
        private const val TAG = "CategoryRepository"
    }
}
