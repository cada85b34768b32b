/*
 * Wraps the backend's schedule endpoints in suspend functions that return an ApiResponse instead
 * of throwing. Every call builds its URL from Constants.baseUrl() and sends it through
 * apiService.httpClient with apiService.addCommonHeaders. It then reads the body as text and
 * parses it by hand with Gson's JsonParser: first code, then message or msg, then the data field,
 * decoded with apiService.gson. A code of 100004 also fires a TokenInvalid event on AppEventBus
 * from GlobalScope, while the response is still returned to the caller. Coroutine cancellation is
 * rethrown; any other exception becomes code -1 with a unified network message.
 */
package com.renvozo.wearwow.data.repository

import android.util.Log
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.renvozo.wearwow.data.model.ScheduleDateData
import com.renvozo.wearwow.data.model.WearCalendarScheduleDateData
import com.renvozo.wearwow.data.remote.api.ApiService
import com.renvozo.wearwow.data.remote.model.ApiResponse
import com.renvozo.wearwow.platform.logDebug
import com.renvozo.wearwow.platform.logError
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import io.ktor.client.request.get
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
 * Holds no state of its own. The HTTP client, header setup, body conversion and Gson instance all
 * come from the injected apiService, so calls from several coroutines share whatever that object
 * holds.
 */
class ScheduleRepository(
    private val apiService: ApiService
) {
    
    /**
     * 获取日程日历列表（日期范围）
     *
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @return API响应，包含日程日历数据列表
     */
    suspend fun getScheduleListByRange(
        startDate: String,
        endDate: String
    ): ApiResponse<List<ScheduleDateData>> {
        // Both dates are put into the query string exactly as given, with no URL encoding. They
        // must already be in the form the server expects and must not contain characters such as &
        // or spaces.
        val path = "/api/schedule/list?start_date=$startDate&end_date=$endDate"
        android.util.Log.d("ScheduleRepository", "Requesting: $path")
        // The try is an expression. Its value, either the parsed response or the -1 fallback from
        // a catch, flows into the also block at the end, which logs it before it is returned.
        return try {
            // baseUrl() is called on each request, so whatever it returns at call time is used.
            val url = Constants.baseUrl() + path
            logDebug("ApiService", "GET request: $url")

            val client = apiService.httpClient
            val response: HttpResponse = client.get {
                // addCommonHeaders is handed the request builder itself, so it has to run inside
                // this lambda to affect the request being sent.
                url(url)
                apiService.addCommonHeaders(this)
            }
            // The HTTP status is never inspected. A 4xx or 5xx body is parsed like any other, and
            // only the JSON code field decides the returned code.
            val responseText = response.bodyAsText()
            // The whole body goes to the debug log, including any schedule data it carries.
            logDebug("ApiService", "Response text: $responseText")

            // 手动解析JSON，处理data字段的类型问题
            val jsonObject = JsonParser.parseString(responseText).asJsonObject

            // A missing code becomes -1, the same value the catch uses for a failed request, so
            // callers cannot tell the two apart by code alone. A non-numeric code such as "abc"
            // makes asInt throw, which lands in the catch. A body that is not a JSON object makes
            // asJsonObject throw there as well.
            val code = jsonObject.get("code")?.asInt ?: -1
            // Both keys are read because the text may come under either one. "message" wins when
            // both are present. A JSON null value counts as absent.
            val message = jsonObject.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = jsonObject.get("msg")?.takeIf { !it.isJsonNull }?.asString

            // 处理token失效错误码100004
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                // The event is launched in GlobalScope, so it is neither awaited nor cancelled
                // with the caller's coroutine. This method carries on and still returns the
                // response with code 100004 and whatever data it holds.
                GlobalScope.launch { com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid) }
            }

            // get returns Kotlin null when the key is absent, which is different from a JSON null
            // value. The chain below turns both into null data, and an empty array too, so callers
            // get null rather than an empty list.
            val dataElement = jsonObject.get("data")

            val data: List<ScheduleDateData>? = if (dataElement == null) {
                null
            } else if (dataElement.isJsonArray && dataElement.asJsonArray.isEmpty) {
                // 空数组，视为null
                null
            } else if (dataElement.isJsonArray) {
                // data是数组，检查类型并解析
                val typeName = List::class.java.name
                // List::class.java names the Java interface java.util.List, so on the JVM this
                // test is true and the whole array is decoded below.
                val isListType = typeName.startsWith("java.util.List") ||
                    typeName.startsWith("kotlin.collections.List")

                if (isListType) {
                    // 期望类型是List，直接解析
                    try {
                        // The anonymous TypeToken subclass keeps the element type at runtime, so
                        // Gson builds ScheduleDateData items rather than plain maps. A data array
                        // with two objects yields a two-item list.
                        apiService.gson
                            .fromJson<List<ScheduleDateData>>(
                                dataElement,
                                object : TypeToken<List<ScheduleDateData>>() {}.type
                            )
                    } catch (e: Exception) {
                        // A parse failure is logged and gives null data, while code and message
                        // are kept. A server success with unreadable data therefore still reports
                        // the server's code.
                        logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                        null
                    }
                } else {
                    // 期望类型是单个对象，如果数组有元素，取第一个
                    val firstElement = dataElement.asJsonArray.get(0)
                    try {
                        apiService.gson
                            .fromJson<List<ScheduleDateData>>(
                                firstElement,
                                object : TypeToken<List<ScheduleDateData>>() {}.type
                            )
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                        null
                    }
                }
            } else if (!dataElement.isJsonNull) {
                // data是单个对象，直接解析
                try {
                    // Data that is an object or primitive is still read with the list type token.
                    // It yields a value only if Gson accepts it as a list; otherwise the catch
                    // below gives null.
                    apiService.gson
                        .fromJson<List<ScheduleDateData>>(
                            dataElement,
                            object : TypeToken<List<ScheduleDateData>>() {}.type
                        )
                } catch (e: Exception) {
                    logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                    null
                }
            } else {
                // Reached only when data is present as a JSON null value.
                null
            }

            // message takes precedence over msg; if neither is present, the message is null.
            ApiResponse(code, message ?: msg, data = data)
        } catch (e: CancellationException) {
            // On the JVM, kotlinx.coroutines signals cancellation with
            // java.util.concurrent.CancellationException. Rethrowing it lets a cancelled caller
            // stop instead of receiving a -1 response.
            throw e
        } catch (e: Exception) {
            logError("ApiService", "Request failed: ${e.message}", e)
            // Any other failure, whether network, JSON syntax or a field of the wrong JSON type,
            // becomes code -1. Its message is built by toUnifiedNetworkMessage with 请求失败 passed to
            // it.
            ApiResponse<List<ScheduleDateData>>(-1, e.toUnifiedNetworkMessage("请求失败"), data = null)
        }.also { response ->
            android.util.Log.d("ScheduleRepository", "Response code: ${response.code}, message=${response.messageText}")
            // A null data list is logged as size 0. The log therefore does not separate an empty
            // or missing data field from a failed request.
            android.util.Log.d("ScheduleRepository", "Response data list size: ${response.data?.size ?: 0}")
        }
    }

    /**
     * 获取日程日历列表（单日期）
     *
     * @param date 日期
     * @return API响应，包含日程日历数据列表
     */
    suspend fun getScheduleListByDate(date: String): ApiResponse<List<ScheduleDateData>> {
        // A single day is queried as a range whose start and end are the same string, so it shares
        // all parsing and logging with the range call.
        return getScheduleListByRange(date, date)
    }

    /**
     * 获取手表日历日程（日期范围列表）
     */
    suspend fun getWearCalendarScheduleList(
        startDate: String,
        endDate: String
    ): ApiResponse<List<WearCalendarScheduleDateData>> {
        // Sends the same GET as getScheduleListByRange but decodes each item as
        // WearCalendarScheduleDateData, without that method's extra path and result logging.
        return try {
            val url = Constants.baseUrl() + "/api/schedule/list?start_date=$startDate&end_date=$endDate"
            logDebug("ApiService", "GET request: $url")

            val client = apiService.httpClient
            val response: HttpResponse = client.get {
                url(url)
                apiService.addCommonHeaders(this)
            }
            // Status codes are not checked here either; only the JSON code field reaches the
            // result.
            val responseText = response.bodyAsText()
            logDebug("ApiService", "Response text: $responseText")

            val jsonObject = JsonParser.parseString(responseText).asJsonObject

            // A missing code becomes -1 here too. A non-object body or a non-numeric code throws
            // into the catch at the bottom.
            val code = jsonObject.get("code")?.asInt ?: -1
            val message = jsonObject.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = jsonObject.get("msg")?.takeIf { !it.isJsonNull }?.asString

            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                GlobalScope.launch { com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid) }
            }

            val dataElement = jsonObject.get("data")
            // The when tests null and the empty array before the general array branch, so branch
            // order matters. With the array branch first, an empty array would go to Gson and come
            // back as an empty list instead of null.
            val data: List<WearCalendarScheduleDateData>? = when {
                dataElement == null -> null
                dataElement.isJsonArray && dataElement.asJsonArray.isEmpty -> null
                dataElement.isJsonArray -> {
                    // As above, this name is java.util.List, so the array is decoded whole.
                    val typeName = List::class.java.name
                    val isListType = typeName.startsWith("java.util.List") ||
                        typeName.startsWith("kotlin.collections.List")
                    if (isListType) {
                        try {
                            apiService.gson
                                .fromJson<List<WearCalendarScheduleDateData>>(
                                    dataElement,
                                    object : TypeToken<List<WearCalendarScheduleDateData>>() {}.type
                                )
                        } catch (e: Exception) {
                            logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                            // Unlike the range method, a parse failure here returns from the whole
                            // function at once, with the parsed code and message and null data.
                            // The caller gets the same value the normal path would give with null
                            // data.
                            return ApiResponse(code, message ?: msg, data = null)
                        }
                    } else {
                        val firstElement = dataElement.asJsonArray.get(0)
                        try {
                            apiService.gson
                                .fromJson<List<WearCalendarScheduleDateData>>(
                                    firstElement,
                                    object : TypeToken<List<WearCalendarScheduleDateData>>() {}.type
                                )
                        } catch (e: Exception) {
                            logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                            return ApiResponse(code, message ?: msg, data = null)
                        }
                    }
                }
                // Comes after the array branches; a JSON null data value gives null.
                dataElement.isJsonNull -> null
                else -> {
                    try {
                        apiService.gson
                            .fromJson<List<WearCalendarScheduleDateData>>(
                                dataElement,
                                object : TypeToken<List<WearCalendarScheduleDateData>>() {}.type
                            )
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                        // Same early return as above, for data that is present but cannot be read
                        // as a list.
                        return ApiResponse(code, message ?: msg, data = null)
                    }
                }
            }

            ApiResponse(code, message ?: msg, data = data)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logError("ApiService", "Request failed: ${e.message}", e)
            // The fallback's list type is inferred from the function's return type.
            ApiResponse(-1, e.toUnifiedNetworkMessage("请求失败"), data = null)
        }
    }

    /**
     * 将搭配加入日程
     */
    suspend fun addOutfitToSchedule(params: Map<String, Any?>?): ApiResponse<Any> {
        // params may be null, and that decides below whether the POST carries a JSON body at all.
        return try {
            val url = Constants.baseUrl() + "/api/schedule/add_outfit"
            
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: Any")
            if (params != null) {
                // Each entry is logged with the simple class name of its value, so the log shows,
                // for example, whether a number was passed as Int or as String.
                Log.d("ApiService", "Request body: $params")
                Log.d("ApiService", "Request body type: ${params::class.simpleName}")
                Log.d("ApiService", "Request body class: ${params.javaClass.name}")
                Log.d("ApiService", "Request body is Map, size: ${params.size}")
                params.forEach { (key, value) ->
                    Log.d("ApiService", "  $key = $value (${value?.javaClass?.simpleName})")
                }
            } else {
                Log.d("ApiService", "Request body is null")
            }
            
            val response: HttpResponse = if (params != null) {
                Log.d("ApiService", "发送带body的POST请求...")
                val bodyString = apiService.convertBodyToString(params)
                val client = apiService.httpClient
                val response = client.post {
                    url(url)
                    contentType(ContentType.Application.Json)
                    apiService.addCommonHeaders(this)
                    // A null from convertBodyToString is sent as an empty string, still with the
                    // JSON content type set above.
                    val posted = bodyString ?: ""
                    setBody(posted)
                    }
                response
            } else {
                Log.d("ApiService", "发送无body的POST请求...")
                val client = apiService.httpClient
                // Without params, the POST has no body and no content type; only the common
                // headers are added.
                val response = client.post {
                    url(url)
                    apiService.addCommonHeaders(this)
                    }
                response
            }
            
            Log.d("ApiService", "========== POST 请求完成 ==========")
            
            // As in the GET calls, the status code is not checked and the body is parsed
            // regardless.
            val responseText = response.bodyAsText()
            logDebug("ApiService", "Response text: $responseText")

            // 手动解析JSON，处理data字段的类型问题
            val jsonObject = JsonParser.parseString(responseText).asJsonObject

            val code = jsonObject.get("code")?.asInt ?: -1
            val message = jsonObject.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = jsonObject.get("msg")?.takeIf { !it.isJsonNull }?.asString

            // 处理token失效错误码100004
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                GlobalScope.launch { com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid) }
            }

            val dataElement = jsonObject.get("data")

            // Data is typed Any, so callers get whatever Gson's untyped reading produces: objects
            // become maps, numbers become doubles, strings stay strings.
            val data: Any? = if (dataElement == null) {
                null
            } else if (dataElement.isJsonArray && dataElement.asJsonArray.isEmpty) {
                // 空数组，视为null
                null
            } else if (dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty) {
                // data是非空数组
                // 如果泛型T是List类型（如T=List<String>），直接解析整个数组
                // 如果T不是List类型，取第一个元素
                val typeName = Any::class.java.name
                // Any::class.java is java.lang.Object, so this test is false and a non-empty array
                // is cut down to its first element. For example, data ["a","b"] yields "a", and
                // data [{"id":3}] yields a map whose id is 3.0.
                val isListType = typeName.startsWith("java.util.List") ||
                    typeName.startsWith("kotlin.collections.List")

                if (isListType) {
                    // 期望类型是List，解析整个数组
                    try {
                        apiService.gson
                            .fromJson<Any>(dataElement, object : TypeToken<Any>() {}.type)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                        null
                    }
                } else {
                    // 期望类型不是List（如T=String），取第一个元素
                    val firstElement = dataElement.asJsonArray.get(0)
                    try {
                        // Only the first element is decoded; later elements are dropped without a
                        // log line.
                        apiService.gson
                            .fromJson<Any>(firstElement, object : TypeToken<Any>() {}.type)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                        null
                    }
                }
            } else if (!dataElement.isJsonNull) {
                // data是单个对象，直接解析
                try {
                    // An object or primitive is decoded with the untyped token, giving a map,
                    // string, number or boolean.
                    apiService.gson
                        .fromJson<Any>(dataElement, object : TypeToken<Any>() {}.type)
                } catch (e: Exception) {
                    logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                    null
                }
            } else {
                null
            }

            // The data type logged below reflects that untyped decoding, so an object shows up as
            // a map class rather than a model type.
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
            // The failure is logged several times: through Log.e with the exception, as separate
            // type and message lines, via printStackTrace and once more through logError, before
            // the -1 response is built.
            Log.e("ApiService", "========== POST 请求异常 ==========", e)
            Log.e("ApiService", "异常类型: ${e::class.simpleName}")
            Log.e("ApiService", "异常消息: ${e.message}")
            Log.e("ApiService", "异常堆栈:")
            e.printStackTrace()
            logError("ApiService", "Request failed: ${e.message}", e)
            ApiResponse(-1, e.toUnifiedNetworkMessage("请求失败"), data = null)
        }
    }

    /**
     * 替换日程中的搭配
     */
    suspend fun replaceOutfitInSchedule(params: Map<String, Any>?): ApiResponse<Any> {
        // Same request, parsing and logging as addOutfitToSchedule, sent to the replace_outfit
        // path. Here the map's values are non-null, though the map itself may still be null.
        return try {
            val url = Constants.baseUrl() + "/api/schedule/replace_outfit"
            
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: Any")
            if (params != null) {
                Log.d("ApiService", "Request body: $params")
                Log.d("ApiService", "Request body type: ${params::class.simpleName}")
                Log.d("ApiService", "Request body class: ${params.javaClass.name}")
                Log.d("ApiService", "Request body is Map, size: ${params.size}")
                params.forEach { (key, value) ->
                    Log.d("ApiService", "  $key = $value (${value?.javaClass?.simpleName})")
                }
            } else {
                Log.d("ApiService", "Request body is null")
            }
            
            val response: HttpResponse = if (params != null) {
                Log.d("ApiService", "发送带body的POST请求...")
                val bodyString = apiService.convertBodyToString(params)
                val client = apiService.httpClient
                val response = client.post {
                    url(url)
                    contentType(ContentType.Application.Json)
                    apiService.addCommonHeaders(this)
                    val posted = bodyString ?: ""
                    setBody(posted)
                    }
                response
            } else {
                Log.d("ApiService", "发送无body的POST请求...")
                val client = apiService.httpClient
                val response = client.post {
                    url(url)
                    apiService.addCommonHeaders(this)
                    }
                response
            }
            
            Log.d("ApiService", "========== POST 请求完成 ==========")
            
            val responseText = response.bodyAsText()
            logDebug("ApiService", "Response text: $responseText")

            // 手动解析JSON，处理data字段的类型问题
            val jsonObject = JsonParser.parseString(responseText).asJsonObject

            val code = jsonObject.get("code")?.asInt ?: -1
            val message = jsonObject.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = jsonObject.get("msg")?.takeIf { !it.isJsonNull }?.asString

            // 处理token失效错误码100004
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                // Each call that sees 100004 launches its own event, so several requests failing
                // together emit several TokenInvalid events.
                GlobalScope.launch { com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid) }
            }

            val dataElement = jsonObject.get("data")

            val data: Any? = if (dataElement == null) {
                null
            } else if (dataElement.isJsonArray && dataElement.asJsonArray.isEmpty) {
                // 空数组，视为null
                null
            } else if (dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty) {
                // data是非空数组
                // 如果泛型T是List类型（如T=List<String>），直接解析整个数组
                // 如果T不是List类型，取第一个元素
                val typeName = Any::class.java.name
                // Again false for Any, so only the first element of a non-empty data array is
                // returned.
                val isListType = typeName.startsWith("java.util.List") ||
                    typeName.startsWith("kotlin.collections.List")

                if (isListType) {
                    // 期望类型是List，解析整个数组
                    try {
                        apiService.gson
                            .fromJson<Any>(dataElement, object : TypeToken<Any>() {}.type)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                        null
                    }
                } else {
                    // 期望类型不是List（如T=String），取第一个元素
                    val firstElement = dataElement.asJsonArray.get(0)
                    try {
                        apiService.gson
                            .fromJson<Any>(firstElement, object : TypeToken<Any>() {}.type)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                        null
                    }
                }
            } else if (!dataElement.isJsonNull) {
                // data是单个对象，直接解析
                try {
                    apiService.gson
                        .fromJson<Any>(dataElement, object : TypeToken<Any>() {}.type)
                } catch (e: Exception) {
                    logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                    null
                }
            } else {
                null
            }

            // Built the same way as in addOutfitToSchedule. Callers should check code rather than
            // data, because a success with an empty or missing data field gives null data.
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
            Log.e("ApiService", "========== POST 请求异常 ==========", e)
            Log.e("ApiService", "异常类型: ${e::class.simpleName}")
            Log.e("ApiService", "异常消息: ${e.message}")
            Log.e("ApiService", "异常堆栈:")
            e.printStackTrace()
            logError("ApiService", "Request failed: ${e.message}", e)
            ApiResponse(-1, e.toUnifiedNetworkMessage("请求失败"), data = null)
        }
    }

    /**
     * 删除日程
     */
    suspend fun deleteSchedule(date: String): ApiResponse<Any> {
        // Sends the date as the only field of a JSON body to the del path and handles the reply
        // like the other POST calls.
        return try {
            // mapOf returns a non-null map, so the request always carries this one-field JSON
            // body.
            val params = mapOf("date" to date)
            val url = Constants.baseUrl() + "/api/schedule/del"
            
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: Any")
            if (params != null) {
                Log.d("ApiService", "Request body: $params")
                Log.d("ApiService", "Request body type: ${params::class.simpleName}")
                Log.d("ApiService", "Request body class: ${params.javaClass.name}")
                Log.d("ApiService", "Request body is Map, size: ${params.size}")
                params.forEach { (key, value) ->
                    Log.d("ApiService", "  $key = $value (${value.javaClass.simpleName})")
                }
            } else {
                Log.d("ApiService", "Request body is null")
            }
            
            val response: HttpResponse = if (params != null) {
                Log.d("ApiService", "发送带body的POST请求...")
                val bodyString = apiService.convertBodyToString(params)
                val client = apiService.httpClient
                val response = client.post {
                    url(url)
                    contentType(ContentType.Application.Json)
                    apiService.addCommonHeaders(this)
                    val posted = bodyString ?: ""
                    setBody(posted)
                }
                response
            } else {
                Log.d("ApiService", "发送无body的POST请求...")
                val client = apiService.httpClient
                val response = client.post {
                    url(url)
                    apiService.addCommonHeaders(this)
                }
                response
            }
            
            Log.d("ApiService", "========== POST 请求完成 ==========")
            
            val responseText = response.bodyAsText()
            logDebug("ApiService", "Response text: $responseText")

            // 手动解析JSON，处理data字段的类型问题
            val jsonObject = JsonParser.parseString(responseText).asJsonObject

            val code = jsonObject.get("code")?.asInt ?: -1
            val message = jsonObject.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = jsonObject.get("msg")?.takeIf { !it.isJsonNull }?.asString

            // 处理token失效错误码100004
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                GlobalScope.launch { com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid) }
            }

            val dataElement = jsonObject.get("data")

            // A missing data field and an empty array both come back as null, so a delete result
            // is judged by its code.
            val data: Any? = if (dataElement == null) {
                null
            } else if (dataElement.isJsonArray && dataElement.asJsonArray.isEmpty) {
                // 空数组，视为null
                null
            } else if (dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty) {
                // data是非空数组
                // 如果泛型T是List类型（如T=List<String>），直接解析整个数组
                // 如果T不是List类型，取第一个元素
                val typeName = Any::class.java.name
                val isListType = typeName.startsWith("java.util.List") ||
                    typeName.startsWith("kotlin.collections.List")

                if (isListType) {
                    // 期望类型是List，解析整个数组
                    try {
                        apiService.gson
                            .fromJson<Any>(dataElement, object : TypeToken<Any>() {}.type)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                        null
                    }
                } else {
                    // 期望类型不是List（如T=String），取第一个元素
                    val firstElement = dataElement.asJsonArray.get(0)
                    try {
                        apiService.gson
                            .fromJson<Any>(firstElement, object : TypeToken<Any>() {}.type)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                        null
                    }
                }
            } else if (!dataElement.isJsonNull) {
                // data是单个对象，直接解析
                try {
                    apiService.gson
                        .fromJson<Any>(dataElement, object : TypeToken<Any>() {}.type)
                } catch (e: Exception) {
                    logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                    null
                }
            } else {
                null
            }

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
            Log.e("ApiService", "========== POST 请求异常 ==========", e)
            Log.e("ApiService", "异常类型: ${e::class.simpleName}")
            Log.e("ApiService", "异常消息: ${e.message}")
            Log.e("ApiService", "异常堆栈:")
            e.printStackTrace()
            logError("ApiService", "Request failed: ${e.message}", e)
            ApiResponse(-1, e.toUnifiedNetworkMessage("请求失败"), data = null)
        }
    }

    /**
     * 心情打卡
     */
    suspend fun addMood(date: String, mood: String): ApiResponse<Any> {
        // Posts date and mood as a two-field JSON body to the same add_outfit path that
        // addOutfitToSchedule uses; the reply is handled exactly as there.
        return try {
            val params = mapOf("date" to date, "mood" to mood)
            val url = Constants.baseUrl() + "/api/schedule/add_outfit"
            
            Log.d("ApiService", "========== POST 请求开始 ==========")
            Log.d("ApiService", "URL: $url")
            Log.d("ApiService", "Response type: Any")
            if (params != null) {
                Log.d("ApiService", "Request body: $params")
                Log.d("ApiService", "Request body type: ${params::class.simpleName}")
                Log.d("ApiService", "Request body class: ${params.javaClass.name}")
                Log.d("ApiService", "Request body is Map, size: ${params.size}")
                params.forEach { (key, value) ->
                    Log.d("ApiService", "  $key = $value (${value.javaClass.simpleName})")
                }
            } else {
                Log.d("ApiService", "Request body is null")
            }
            
            val response: HttpResponse = if (params != null) {
                Log.d("ApiService", "发送带body的POST请求...")
                val bodyString = apiService.convertBodyToString(params)
                val client = apiService.httpClient
                val response = client.post {
                    url(url)
                    contentType(ContentType.Application.Json)
                    apiService.addCommonHeaders(this)
                    val posted = bodyString ?: ""
                    setBody(posted)
                }
                response
            } else {
                Log.d("ApiService", "发送无body的POST请求...")
                val client = apiService.httpClient
                val response = client.post {
                    url(url)
                    apiService.addCommonHeaders(this)
                }
                response
            }
            
            Log.d("ApiService", "========== POST 请求完成 ==========")
            
            val responseText = response.bodyAsText()
            logDebug("ApiService", "Response text: $responseText")

            // 手动解析JSON，处理data字段的类型问题
            val jsonObject = JsonParser.parseString(responseText).asJsonObject

            val code = jsonObject.get("code")?.asInt ?: -1
            val message = jsonObject.get("message")?.takeIf { !it.isJsonNull }?.asString
            val msg = jsonObject.get("msg")?.takeIf { !it.isJsonNull }?.asString

            // 处理token失效错误码100004
            if (code == 100004) {
                logDebug("ApiService", "Token invalid (code=100004), emitting TokenInvalid event")
                // As in the other calls, the event is fire-and-forget, and this method goes on to
                // build its result.
                GlobalScope.launch { com.renvozo.wearwow.utils.AppEventBus.emit(com.renvozo.wearwow.utils.AppEvent.TokenInvalid) }
            }

            val dataElement = jsonObject.get("data")

            val data: Any? = if (dataElement == null) {
                null
            } else if (dataElement.isJsonArray && dataElement.asJsonArray.isEmpty) {
                // 空数组，视为null
                null
            } else if (dataElement.isJsonArray && !dataElement.asJsonArray.isEmpty) {
                // data是非空数组
                // 如果泛型T是List类型（如T=List<String>），直接解析整个数组
                // 如果T不是List类型，取第一个元素
                val typeName = Any::class.java.name
                // False for Any as above, so a data array yields only its first element.
                val isListType = typeName.startsWith("java.util.List") ||
                    typeName.startsWith("kotlin.collections.List")

                if (isListType) {
                    // 期望类型是List，解析整个数组
                    try {
                        apiService.gson
                            .fromJson<Any>(dataElement, object : TypeToken<Any>() {}.type)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 List 类型 data 失败: ${e.message}", e)
                        null
                    }
                } else {
                    // 期望类型不是List（如T=String），取第一个元素
                    val firstElement = dataElement.asJsonArray.get(0)
                    try {
                        apiService.gson
                            .fromJson<Any>(firstElement, object : TypeToken<Any>() {}.type)
                    } catch (e: Exception) {
                        logError("ApiService", "解析 data 数组首项失败: ${e.message}", e)
                        null
                    }
                }
            } else if (!dataElement.isJsonNull) {
                // data是单个对象，直接解析
                try {
                    apiService.gson
                        .fromJson<Any>(dataElement, object : TypeToken<Any>() {}.type)
                } catch (e: Exception) {
                    logError("ApiService", "解析 data 字段失败: ${e.message}", e)
                    null
                }
            } else {
                null
            }

            // The result passes through the logging unchanged and is returned. Neither a token
            // error nor a failure code from the server is turned into an exception.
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
            Log.e("ApiService", "========== POST 请求异常 ==========", e)
            Log.e("ApiService", "异常类型: ${e::class.simpleName}")
            Log.e("ApiService", "异常消息: ${e.message}")
            Log.e("ApiService", "异常堆栈:")
            e.printStackTrace()
            logError("ApiService", "Request failed: ${e.message}", e)
            // Network or parse failures end here with code -1, as in every other method in this
            // repository.
            ApiResponse(-1, e.toUnifiedNetworkMessage("请求失败"), data = null)
        }
    }
}
