/*
 * Builds, signs and sends form-encoded HTTP requests for subclasses that supply the endpoint
 * parameters, the common parameters, the signature and the result callbacks. Both entry points run
 * the same steps in order: fetch parameters (an empty map aborts), merge them over the common
 * parameters, merge in the signature, place everything in a POST body or GET query, set headers,
 * check the network, then run a synchronous OkHttp call. Every response updates A/B grouping from
 * the hit_ab_code header and records a statistics event. agencyRequest passes the parsed JSON to
 * an AgencyRequestCallback, while request checks the JSON envelope and parses it into the caller's
 * class before calling successCallback or failCallback.
 */
package com.renvozo.library.mtsub.core.api

import android.util.SparseBooleanArray
import com.renvozo.library.abtesting.ABTestingManager
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.ac.ACValue
import com.renvozo.library.mtsub.bean.AgentData
import com.renvozo.library.mtsub.bean.GetConfigAllData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.gson.GsonUtils
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.net.MTSubscriptionOkHttpHttpClient
import com.renvozo.library.mtsub.core.net.MTSubscriptionServerException
import com.renvozo.library.mtsub.core.utils.NetworkUtils
import java.io.Closeable
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.HashMap
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

/**
 * <b>Description：这是一个网络请求的基类，post或get请求都继承此类，<br></b>
 * <b>统一了参数的签名及网络回调。<br></b>
 */
abstract class BaseFormUrlEncodedRequest constructor(val apiPath: String) {

    /**
     * 当前接口环境对应的基础地址
     */
    private val baseUrl: String
        get() = when (RuntimeInfo.apiEnvironment) {
            // The environment is mapped to an index for ACValue: ONLINE is 0, PRE is 1, BETA is 2
            // and DEV is 3.
            MTSubAppOptions.ApiEnvironment.BETA -> getBaseUrl(2)
            MTSubAppOptions.ApiEnvironment.PRE -> getBaseUrl(1)
            MTSubAppOptions.ApiEnvironment.ONLINE -> getBaseUrl(0)
            MTSubAppOptions.ApiEnvironment.DEV -> getBaseUrl(3)
        }

    /**
     * An apiPath containing "http" is used as the whole URL; any other path is appended to the
     * environment base URL as it stands, so it must carry its own leading slash.
     */
    val subApiUrl: String
        get() = if (apiPath.contains("http")) apiPath else baseUrl + apiPath

    /**
     * Any Throwable from ACValue gives an empty base, so subApiUrl then becomes apiPath alone.
     */
    private fun getBaseUrl(envType: Int): String {
        return try {
            ACValue.getBaseUrl(envType)
        } catch (e: Throwable) {
            return ""
        }
    }

    abstract fun createCommonParams(): HashMap<String, String>

    /**
     * 参数签名
     */
    protected abstract fun addParamsSignHashMap(params: Map<String, String>): HashMap<String, String>

    /**
     * Each closeable is closed separately and an IOException is only printed, so one failure does
     * not stop the rest from closing; null entries are skipped.
     */
    private fun close(vararg closeables: Closeable?) {
        for (closeable in closeables) {
            try {
                if (closeable != null) {
                    closeable.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 设置公共请求头部
     */
    protected open fun setCommonRequestHeaders(requestBuilder: Request.Builder) {
        // header() replaces any Content-Type already on the builder rather than adding a second
        // one.
        requestBuilder.header(CONTENT_TYPE, X_WWW_FORM_URLENCODED)
    }

    /**
     * 设置公共请求体
     */
    @Throws(IOException::class)
    protected open fun setCommonRequestBody(requestBuilder: Request.Builder, map: Map<String, String>) {
        // Each map entry becomes one form field, encoded by FormBody, and the finished body is
        // attached with POST.
        val formBody = FormBody.Builder().apply {
            for ((key, value) in map) {
                add(key, value)

            }
        }.build()
        requestBuilder.post(formBody)
    }

    /**
     * 组织抽象层获取差异化的请求参数
     */
    @Throws(JSONException::class)
    protected abstract fun createFetchRequestParams(): Map<String, String>

    /**
     * Runs the whole exchange on the calling thread, since execute() blocks until the response or
     * an exception arrives. Every exit reports once to the callback, as AgentData with the parsed
     * body, an empty string, the HTTP code or 0, and the headers or null.
     */
    fun agencyRequest(callback: MTSub.AgencyRequestCallback, isPost: Boolean) {
        val requestBuilder = Request.Builder()
        var request: Request?
        var response: Response? = null
        // 获取请求开始时间
        val start = System.currentTimeMillis()
        try {

            // 1.获取差异化的请求参数
            val fetchRequestParams = createFetchRequestParams()
            // An empty parameter map ends the call before any signing or network work, with code 0
            // and no headers.
            if (fetchRequestParams.isEmpty()) {
                callback.onCallback(AgentData("", 0, null))
                return
            }

            // 2.获取公共参数
            val commonRequestParams = createCommonParams()
            // On a shared key the endpoint value wins over the common value.
            commonRequestParams.putAll(fetchRequestParams)

            // 3.为参数添加签名后的Map
            val paramsSign = addParamsSignHashMap(commonRequestParams)
            // The signature is computed over the merged map before its own keys are added, and it
            // then overwrites any parameter with the same key.
            commonRequestParams.putAll(paramsSign)

            // 4.添加POST or GET
            if (isPost) {
                requestBuilder.url(subApiUrl).build()
                // 5.设置请求体
                setCommonRequestBody(requestBuilder, commonRequestParams)
            } else {
                // For GET, each merged parameter is added as a query parameter on the parsed base
                // URL, which the builder percent-encodes.
                val url = subApiUrl.toHttpUrlOrNull()
                val builder = url?.newBuilder()
                for ((key, value) in commonRequestParams) {
                    builder?.addQueryParameter(key, value)
                }
                requestBuilder.url(builder.toString()).get().build()

            }

            // 6.设置请求头
            setCommonRequestHeaders(requestBuilder)
            request = requestBuilder.build()

            // 7.检查网络是否可用
            if (!NetworkUtils.isNetworkEnable(RuntimeInfo.applicationContext)) {
                // The network check comes after the request is built, so parameter and signing
                // errors still surface when offline.
                callback.onCallback(AgentData("", 0, null))
                return
            }
            val rpcStartTime = System.currentTimeMillis()
            // 8.执行请求并获取返回数据
            response = MTSubscriptionOkHttpHttpClient.defaultHttpClient()
                .newCall(request).execute()
            // A non-numeric entry in the header makes parseInt in setABResult throw before its
            // try, so it reaches this method's catch block.
            setABResult(response.header(HIT_AB_CODE))
            val duration_time = System.currentTimeMillis() - rpcStartTime
            val code = response.code

            // This event is sent for every response, including successful ones, and records the
            // path, the elapsed time of the call only, the response summary and every parameter as
            // key=value pairs.
            val errMap = HashMap<String, String>()
            errMap["path"] = apiPath
            errMap["caller"] = 1.toString()
            errMap["duration_time"] = duration_time.toString()
            errMap["msg"] = response.toString()
            errMap["sub_data"] = commonRequestParams.entries.joinToString(", ") { "${it.key}=${it.value}" }
            StatisticsUtils.mtsubExceptionEvent(errMap, "4", "0")

            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // goes to the else branch.
            if (code == FIELD_HTTP_SUCCESS_CODE) {
                val responseBody = response.body
                if (responseBody != null) {
                    val responseText: String = responseBody.string()
                    // The body is parsed into a generic Any, so the callback gets Gson's map, list
                    // or primitive form of the JSON.
                    val e = GsonUtils.safeParse(responseText, Any::class.java)!!
                    callback.onCallback(AgentData(e, code, response.headers))
                    return
                }
            } else {
                StatisticsUtils.mtsubExceptionEvent(errMap, "4")
                // The callback is given the HTTP status here, before the throw, which is why the
                // catch block below does not call it again for MTSubscriptionServerException.
                callback.onCallback(AgentData("", code, response.headers))
                throw MTSubscriptionServerException(code, response)
            }

        } catch (e: Exception) {
            // Here the duration runs from the start of the whole method, including parameter
            // building, not only from the network call.
            val errMap = HashMap<String, String>()
            errMap["path"] = apiPath
            errMap["caller"] = 1.toString()
            errMap["duration_time"] = (System.currentTimeMillis() - start).toString()
            errMap["msg"] = e.message.toString()
            StatisticsUtils.mtsubExceptionEvent(errMap, "4")
            if (e !is MTSubscriptionServerException) {
                callback.onCallback(AgentData("", 0, null))
            }
        } finally {
            // Runs on every exit, including the early returns; response is still null when the
            // failure came before execute().
            close(response)
        }
    }

    /**
     * 发起请求并回调结果
     */
    fun <T> request(callbackWeak: WeakReference<MTSub.RequestCallback<T>>? = null, callback: MTSub.RequestCallback<T>? = null, clz: Class<T>, isPost: Boolean, isNewDomain: Boolean = false) {
        // Either a weak or a strong callback may be given; both are passed on unchanged to
        // successCallback and failCallback, which decide how to use them.
        val requestBuilder = Request.Builder()
        var request: Request?
        var response: Response? = null
        var response_str: String? = ""
        val start = System.currentTimeMillis()
        try {

            // 1.获取差异化的请求参数
            val fetchRequestParams = createFetchRequestParams()
            if (fetchRequestParams.isEmpty()) {
                // Invalid parameters are reported with an empty request map and a time of 0.
                failCallback(HashMap(), ERROR_CODE_INVALID_DATA, ERROR_MSG_INVALID_DATA, callbackWeak, callback, 0L)
                return
            }

            // 2.获取公共参数
            val commonRequestParams = createCommonParams()
            commonRequestParams.putAll(fetchRequestParams)

            // 3.为参数添加签名后的Map
            val paramsSign = addParamsSignHashMap(commonRequestParams)
            commonRequestParams.putAll(paramsSign)

            // 4.添加POST or GET
            if (isPost) {
                requestBuilder.url(subApiUrl).build()
                // 5.设置请求体
                setCommonRequestBody(requestBuilder, commonRequestParams)
            } else {
                val url = subApiUrl.toHttpUrlOrNull()
                val builder = url?.newBuilder()
                for ((key, value) in commonRequestParams) {
                    builder?.addQueryParameter(key, value)
                }
                requestBuilder.url(builder.toString()).get().build()
            }

            // 6.设置请求头
            setCommonRequestHeaders(requestBuilder)
            request = requestBuilder.build()

            // 7.检查网络是否可用
            val networkEnable = NetworkUtils.isNetworkEnable(RuntimeInfo.applicationContext)
            if (!networkEnable) {
                // When the network is down the result is code 30404 and no call is made.
                failCallback(HashMap(), "30404", "network_not_work", callbackWeak, callback, 0L)
                return
            }

            val rpcStartTime = System.currentTimeMillis()

            // 8.执行请求并获取返回数据
            var call = MTSubscriptionOkHttpHttpClient.defaultHttpClient().newCall(request)
            // With isNewDomain the call from newHttpClient replaces the default client's call
            // before it runs.
            if (isNewDomain) {
                call = MTSubscriptionOkHttpHttpClient.newHttpClient().newCall(request)
            }
            response = call.execute()
            val duration_time = System.currentTimeMillis() - rpcStartTime
            setABResult(response.header(HIT_AB_CODE))
            val code = response.code

            val errMap = HashMap<String, String>()
            errMap["path"] = apiPath
            errMap["caller"] = 0.toString()
            errMap["duration_time"] = duration_time.toString()
            errMap["msg"] = response.toString()
            errMap["sub_data"] = commonRequestParams.entries.joinToString(", ") { "${it.key}=${it.value}" }
            StatisticsUtils.mtsubExceptionEvent(errMap, "4", "0")

            if (code == FIELD_HTTP_SUCCESS_CODE) {
                val responseBody = response.body
                if (responseBody != null) {
                    response_str = responseBody.string()
                    SSLog.d("response", "url:" + apiPath + " \n params:" + commonRequestParams + " \n response:" + response_str)
                    // Expected envelope, for example {"code":0,"data":{...}} for success or
                    // {"code":1,"error_code":"e1","message":"m"} for a business error, where e1
                    // and m go straight to failCallback. A missing code, error_code or message
                    // field throws JSONException, which ends in the catch block as 10003.
                    val jsonObject = JSONObject(response_str)
                    if (jsonObject.getInt(FIELD_CODE) != FIELD_SUCCESS_CODE) {
                        val errorCode = jsonObject.getString(FIELD_ERROR_CODE)
                        val message = jsonObject.getString(FIELD_MESSAGE)
                        failCallback(commonRequestParams, errorCode, message, callbackWeak, callback, duration_time)
                        return
                    }
                    // The data field is unwrapped only when the top-level object has a "data" key
                    // and clz is not GetConfigAllData or a subtype of it.
                    val e = if (jsonObject.has(FIELD_DATA) && !GetConfigAllData::class.java.isAssignableFrom(clz)) {
                        // 业务数据包裹在 data 字段中
                        GsonUtils.safeParse(jsonObject.getString(FIELD_DATA), clz)
                    } else {
                        GsonUtils.safeParse(response_str, clz)
                    }
                    // When parsing yields null, failCallback reports invalid data.
                    if (e != null) {
                        // The raw response text is passed along with the parsed object, so
                        // subclasses can keep or log the unparsed JSON.
                        successCallback(commonRequestParams, e, callbackWeak, callback, duration_time, response_str)
                    } else {
                        failCallback(commonRequestParams, ERROR_CODE_INVALID_DATA, ERROR_MSG_INVALID_DATA, callbackWeak, callback, duration_time)
                    }
                    return
                } else {
                    // A 200 with no body is reported as 10005 rather than as invalid data.
                    failCallback(commonRequestParams, ERROR_CODE_SERVICE_RESPONSE_NIL, "responseBody is null", callbackWeak, callback, duration_time)
                    return
                }
            } else {
                StatisticsUtils.mtsubExceptionEvent(errMap, "4")
                // This is raised so that non-200 results follow the same catch path, and the
                // status event is therefore recorded twice: once here and once in the catch block.
                throw MTSubscriptionServerException(code, response)
            }

        } catch (e: Exception) {
            val errMap = HashMap<String, String>()
            errMap["path"] = apiPath
            errMap["caller"] = 0.toString()
            errMap["duration_time"] = (System.currentTimeMillis() - start).toString()
            errMap["msg"] = e.message.toString()
            StatisticsUtils.mtsubExceptionEvent(errMap, "4")
            // Every exception, including HTTP status errors and JSON errors, is reported as 10003
            // with the exception text, an empty parameter map and a time of 0.
            failCallback(HashMap(), ERROR_CODE_INVALID_DATA, e.toString(), callbackWeak, callback, 0)
        } finally {
            close(response)
        }

    }

    /**
     * AB测试入组
     */
    private fun setABResult(hit_abtest_code: String?) {
        // The header holds comma-separated integers; for "12,34" the array marks keys 12 and 34 as
        // true, and the set is handed to ABTestingManager. A missing header changes nothing.
        hit_abtest_code?.let {
            val hitAbTesting = it.split(",").toTypedArray()
            val abTestingResult = SparseBooleanArray()
            for (aHitAbTesting in hitAbTesting) {
                abTestingResult.append(Integer.parseInt(aHitAbTesting), true)
            }

            // Only the ABTestingManager call is guarded; a failure there is logged and dropped.
            try {
                ABTestingManager.setIsInABTesting(RuntimeInfo.applicationContext, abTestingResult)
                SSLog.d("abCode", "setIsInABTesting:" + hit_abtest_code)
            } catch (e: Throwable) {
                SSLog.d("abCode", "abtest null")
            }

        }
    }

    /**
     * RequestBody转String
     */
    private fun bodyToString(request: Request): String {
        try {
            // The rebuilt request shares the original body, which is written into an in-memory
            // buffer and read back as UTF-8; an IOException while writing returns "error".
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            val body = copy.body!!
            body.writeTo(buffer)
            return buffer.readUtf8()
        } catch (e: IOException) {
            return "error"
        }

    }


    /**
     * 结果回调
     * @param request 请求参数
     * @param requestBody 解析后的结果
     * @param data 原始返回内容
     * @param <T>
     */
    protected abstract fun <T> successCallback(request: HashMap<String, String>, requestBody: T, callbackWeak: WeakReference<MTSub.RequestCallback<T>>? = null, callback: MTSub.RequestCallback<T>? = null, time: Long, data: String)

    /**
     * 失败回调
     * @param request 请求参数
     * @param errorCode 错误码
     * @param failInfo 错误信息
     * @param <T>
     */
    protected abstract fun <T> failCallback(request: HashMap<String, String>, errorCode: String, failInfo: String, callbackWeak: WeakReference<MTSub.RequestCallback<T>>? = null, callback: MTSub.RequestCallback<T>? = null, time: Long)

    companion object {
        const val RELEASE_BASE_URL = "https://subscription.example"
        const val PRE_BASE_URL = "http://subscription-pre.example"
        const val BETA_BASE_URL = "http://subscription-beta.example"
        const val DEV_BASE_URL = "http://subscription-pre.example"
        // Compared with the top-level "code" field of the response JSON; any other value is
        // treated as a business error.
        const val FIELD_SUCCESS_CODE = 0
        const val FIELD_FAIL_CODE = 1
        private const val CONTENT_TYPE = "Content-Type"
        private const val X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded"
        private const val ERROR_CODE_INVALID_DATA = "10003"
        private const val ERROR_MSG_INVALID_DATA = "参数不合法"
        private const val ERROR_CODE_SERVICE_RESPONSE_NIL = "10005"
        // Only this HTTP status is treated as success by both request methods.
        private const val FIELD_HTTP_SUCCESS_CODE = 200
        private const val FIELD_MESSAGE = "message"
        private const val FIELD_ERROR_CODE = "error_code"
        private const val FIELD_DATA = "data"
        private const val FIELD_CODE = "code"
        private const val HIT_AB_CODE = "hit_ab_code"
        // Parsed with toMediaTypeOrNull, so the value is null if the string cannot be parsed as a
        // media type.
        val MIME_TYPE_JSON = X_WWW_FORM_URLENCODED.toMediaTypeOrNull()
    }


}
