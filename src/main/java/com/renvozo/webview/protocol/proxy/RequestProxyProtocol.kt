/*
 * Carries out an HTTP request on behalf of web page script and sends the result back to that page.
 * execute asks the page for its parameters and parses them into RequestParams. request then builds
 * a fresh OkHttpClient and Request and runs the call on an IO coroutine. The response, or a status
 * code chosen from the exception type, goes back as a WebViewResult that carries a ProxyResponse.
 * Every client shares one in-memory cookie jar kept in the companion object.
 */
package com.renvozo.webview.protocol.proxy

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.renvozo.library.httpsign.HttpSignInterceptor
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.await
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.Utils
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class RequestProxyProtocol(
    activity: Activity,
    commonWebView: CommonWebView,
    protocolUri: Uri
) : MTScript(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        // Parsing happens in notify, so malformed JSON is answered with 422 and the raw string,
        // before onReceiveValue is reached.
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun notify(value: String) {
                try {
                    onReceiveValue(GsonHelper.fromJson(value, RequestParams::class.java))
                } catch (e: Exception) {
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(422, e.toString(), value)
                        )
                    )
                }
            }

            override fun onReceiveValue(model: RequestParams) {
                try {

                    // buildRequest runs here, outside the coroutine, so an invalid url that makes
                    // Request.Builder.url throw IllegalArgumentException is answered by the 400
                    // branch below, not 422.
                    request(model)

                } catch (e: Exception) {
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(400, e.toString(), model)
                        )
                    )
                }
            }
        })
        // Returns true once the parameter request is issued; the result arrives later through the
        // callback.
        return true
    }

    class RequestParams : UnProguard {
        @SerializedName("url")
        var url: String = "";

        /**
         * Milliseconds; the default of 10 * 1000 gives a 10 second limit, applied to the call,
         * connect, write and read timeouts alike.
         */
        @SerializedName("timeout")
        var timeout: Long = 10 * 1000;

        @SerializedName("data")
        var data: Map<String, JsonElement>? = null;

        @SerializedName("method")
        var method: String = "GET";

        @SerializedName("header")
        var headers: Map<String, String>? = null;

        @SerializedName("responseType")
        var responseType: String? = null;

        @SerializedName("verifyFields")
        var verifyFields: Array<String>? = null

        /**
         * Checks header values, not keys, and needs an exact match: {"Content-Type":
         * "application/x-www-form-urlencoded"} gives false, while
         * "application/x-www-form-urlencoded; charset=utf-8" gives true.
         */
        val json: Boolean
            get() {
                return if (headers?.containsValue("application/x-www-form-urlencoded") == true) {
                    false
                } else {
                    true
                }
            }
    }

    /**
     * Gson-serialised payload for the page; with a null response every field except profile ends
     * up null.
     */
    private class ProxyResponse(
        response: Response? = null,
        responseType: String? = null,
        profile: ProfileEventListener.Profile
    ) {
        @SerializedName("data")
        var data: Any?;

        @SerializedName("statusCode")
        var statusCode: Int? = null;

        @SerializedName("header")
        var headers: Map<String, String>? = null;

        @SerializedName("cookies")
        var cookies: List<String>? = null

        @SerializedName("profile")
        val profile = profile

        init {
            // A responseType of "arrayBuffer" reads the body as a byte array; any other value,
            // null included, reads it as a string, and either read uses up the body.
            data = if (responseType == RESPONSE_BYTES) {
                response?.body?.bytes()
            } else {
                response?.body?.string()
            }
            statusCode = response?.code
            val tempHeaderMap = response?.headers
            if (tempHeaderMap != null) {
                val count = tempHeaderMap.size
                val headers = HashMap<String, String>()
                val cookies = ArrayList<String>()
                // Set-Cookie headers are returned separately from the other headers
                for (i in 0 until count) {
                    // Exact, case-sensitive name match. Other repeated headers collapse into the
                    // map, so the last value wins.
                    if ("Set-Cookie" == tempHeaderMap.name(i)) {
                        cookies.add(tempHeaderMap.value(i))
                    } else {
                        headers[tempHeaderMap.name(i)] = tempHeaderMap.value(i)
                    }
                }
                this.headers = headers
                this.cookies = cookies
            } else {
                this.cookies = null
                this.headers = null
            }
        }
    }

    private fun request(model: RequestParams) {
        // Does nothing when the web view is gone, so the page then gets no reply.
        webView?.let { commonWebView ->

            val okHttpClient = buildOkHttpClient(model, commonWebView)
            val request = buildRequest(model)
            val call = okHttpClient.newCall(request)
            // Blocking body reads inside ProxyResponse happen on this IO dispatcher as well.
            commonWebView.viewScope.launch(Dispatchers.IO) {
                var meta: Meta
                var proxy: ProxyResponse?
                try {
                    val response = call.await()
                    meta = Meta(params = model)
                    proxy = ProxyResponse(
                        response,
                        model.responseType,
                        ProfileEventListener.getProfile(call)
                    )

                    reportAb(commonWebView.context, response)

                } catch (e: IllegalArgumentException) {
                    meta = Meta(422, e.toString(), model)
                    proxy = ProxyResponse(null, model.responseType, ProfileEventListener.getProfile(call))

                } catch (e: UnknownHostException) {
                    meta = Meta(503, e.toString(), model)
                    proxy = ProxyResponse(null, model.responseType, ProfileEventListener.getProfile(call))

                } catch (e: ConnectException) {
                    meta = Meta(503, e.toString(), model)
                    proxy = ProxyResponse(null, model.responseType, ProfileEventListener.getProfile(call))

                } catch (e: InterruptedIOException) {
                    meta = Meta(408, e.toString(), model)
                    proxy = ProxyResponse(null, model.responseType, ProfileEventListener.getProfile(call))

                } catch (e: Exception) {
                    meta = Meta(400, e.toString(), model)
                    proxy = ProxyResponse(null, model.responseType, ProfileEventListener.getProfile(call))

                }

                // Runs on every path, so the page always gets exactly one reply with the profile
                // of this call.
                evaluateJavascript(WebViewResult(handlerCode, meta, proxy))
            }

        }
    }

    suspend private fun reportAb(context: Context, response: Response?) {
        try {
            // A header of "101,202" gives [101, 202]. A value such as "101, 202" makes toInt
            // throw, which is only logged, and no codes are entered.
            val ab = response?.header("Ab-Current-List")
            if (!ab.isNullOrEmpty()) {
                abTestingListener.enterABTestingCodes(
                    context,
                    ab.split(",").map { it.toInt() }.toIntArray()
                )
            }
            // Logs even when the header is absent, printing null.
            Utils.i("CommonWebView", "Ab-Current-List: " + ab)
        } catch (e: Exception) {
            Utils.w("CommonWebView", e.toString())
        }

    }

    /**
     * A new client is built for each request, so the timeouts follow that request's model. The
     * shared cookieJar carries state across calls.
     */
    private fun buildOkHttpClient(model: RequestParams, commonWebView: CommonWebView): OkHttpClient {
        return OkHttpClient.Builder()
            .apply {
                eventListener(ProfileEventListener)
                cookieJar(cookieJar)
                callTimeout(model.timeout, TimeUnit.MILLISECONDS)
                connectTimeout(model.timeout, TimeUnit.MILLISECONDS)
                writeTimeout(model.timeout, TimeUnit.MILLISECONDS)
                readTimeout(model.timeout, TimeUnit.MILLISECONDS)

                // Application interceptors run in the order they are added: the listener's ones
                // for verifyFields first (none are asked for when that is null), then
                // CoverBodyInterceptor, then HttpSignInterceptor last.
                appCommandScriptListener.getRequestInterceptors(model.verifyFields ?: emptyArray()).forEach {
                    addInterceptor(it)
                }
                addInterceptor(CoverBodyInterceptor(model, commonWebView.settings.userAgentString))
                addInterceptor(
                    HttpSignInterceptor(
                        activity,
                        appCommandScriptListener.getHttpSigAppId()
                    )
                )
            }
            .build()
    }

    private fun buildRequest(model: RequestParams): Request {
        return Request.Builder()
            .apply {
                // The token and linked-id headers are sent only when non-empty.
                eventListener.getGnumToken().takeIf { it.isNotEmpty() }?.let {
                    header("Gnum-Token", it)
                }
                eventListener.getGid().takeIf { it.isNotEmpty() }?.let {
                    header("Linked-Gnum", it)
                }
                url(model.url)
                // Matching is case-sensitive; an unmatched method such as "get" or "HEAD" leaves
                // the builder at its default GET.
                when (model.method) {
                    "GET" -> get()
                    "POST" -> post(buildRequestBody(model))
                    "PUT" -> put(buildRequestBody(model))
                    "DELETE" -> delete(buildRequestBody(model))
                    "PATCH" -> patch(buildRequestBody(model))
                }
            }
            .build()
    }

    /**
     * Builds only a placeholder body, "{}" with no media type for JSON or an empty form.
     * model.data is not written here; the model is passed to CoverBodyInterceptor instead.
     */
    private fun buildRequestBody(model: RequestParams): RequestBody {
        return if (model.json) {
            RequestBody.create(null, GsonHelper.getInstance().toJson(emptyMap<String, String>()))
        } else {
            FormBody.Builder().build()
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    companion object {
        const val PROTOCOL = "request"
        /**
         * Compared with RequestParams.responseType to choose byte output in ProxyResponse.
         */
        const val RESPONSE_BYTES = "arrayBuffer"

        // In-memory cookie store shared by all proxied requests
        val cookieJar = object : CookieJar {
            val cookiesCache = ArrayList<Cookie>()
            // Synchronized because clients on different IO threads share this one list.
            @Synchronized
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                for (cookie in cookies) {
                    // Removes the latest cached cookie that is identical in name, value, domain,
                    // path and flags, then appends the new one. A cookie with the same name but a
                    // new value does not replace the old entry, so both stay cached.
                    cookiesCache.lastOrNull {
                        cookie.name == it.name
                                && cookie.value == it.value
                                && cookie.domain == it.domain
                                && cookie.path == it.path
                                && cookie.hostOnly == it.hostOnly
                                && cookie.httpOnly == it.httpOnly
                                && cookie.secure == it.secure
                    }?.let {
                        cookiesCache.remove(it)
                    }
                    cookiesCache.add(cookie)
                }
            }

            @Synchronized
            override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
                // Returns a fresh list of every cached cookie whose domain, path and secure flag
                // match the url, keeping insertion order.
                return ArrayList<Cookie>().apply {
                    cookiesCache.forEach {
                        if (it.matches(url)) {
                            add(it)
                        }
                    }
                }
            }
        }
    }

}
