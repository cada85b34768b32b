/*
 * Rewrites each outgoing request: it tags the User-Agent, adds a JSON Content-Type where asked,
 * applies the caller's headers, and merges requestParams.data into the query string for GET or
 * into the body for PUT, POST, PATCH and DELETE. In every merge a key from requestParams.data wins
 * over the same key already in the request. Form bodies stay form bodies; any other body is read
 * as a JSON object and written back as JSON.
 */
package com.renvozo.webview.protocol.proxy

import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.renvozo.webview.utils.GsonHelper
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.nio.charset.Charset

/**
 * 拦截器：覆盖请求参数中的 body
 */
class CoverBodyInterceptor(
    private val requestParams: RequestProxyProtocol.RequestParams,
    private val userAgent: String
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        return chain.proceed(buildNewRequest(originRequest))
    }

    private fun buildNewRequest(originRequest: Request): Request {
        val builder = originRequest.newBuilder()
        // Set first so that a User-Agent in requestParams.headers, applied later with header(),
        // replaces it.
        builder.header("User-Agent", "$userAgent MTProxy/request")
        // Content-Type is only filled in when absent, never replaced, and only for non-GET JSON
        // requests.
        if (originRequest.method != "GET" && requestParams.json) {
            val contentType = originRequest.header("Content-Type")
            if (contentType.isNullOrEmpty()) {
                builder.header("Content-Type", "application/json")
            }
        }

        // 添加请求头
        requestParams.headers?.forEach {
            builder.header(it.key, it.value)
        }

        return when (originRequest.method) {
            "GET" -> {
                // The query is rebuilt from scratch, data keys first, then unused original keys:
                // ?a=1&b=2 with data {a: 3} becomes ?a=3&b=2.
                val httpUrl = Uri.parse(originRequest.url.toString())
                val newUrlBuilder = httpUrl.buildUpon().clearQuery()
                val usedParam = ArrayList<String>()
                // 请求参数
                requestParams.data?.forEach {
                    if (!usedParam.contains(it.key)) {
                        try {
                            newUrlBuilder.appendQueryParameter(it.key, it.value.asString)
                        } catch (e: UnsupportedOperationException) {
                            // Values that asString can't render are reported with their key and
                            // value.
                            throw IllegalArgumentException("${e}, ${it.key} : ${it.value}")
                        }
                        usedParam.add(it.key)
                    }
                }
                // 原始请求的参数
                httpUrl.queryParameterNames?.forEach { key ->
                    if (!usedParam.contains(key)) {
                        // getQueryParameter gives only the first value, so a repeated key such as
                        // ?t=1&t=2 keeps just t=1.
                        newUrlBuilder.appendQueryParameter(key, httpUrl.getQueryParameter(key))
                        usedParam.add(key)
                    }
                }
                builder.url(newUrlBuilder.build().toString()).build()
            }
            "PUT" -> {
                // Without a body, the original request is passed on as it was.
                originRequest.body?.let {
                    builder.put(buildRequestBody(it)).build()
                } ?: originRequest
            }
            "POST" -> {
                originRequest.body?.let {
                    builder.post(buildRequestBody(it)).build()
                } ?: originRequest
            }
            "PATCH" -> {
                originRequest.body?.let {
                    builder.patch(buildRequestBody(it)).build()
                } ?: originRequest
            }
            "DELETE" -> {
                originRequest.body?.let {
                    builder.delete(buildRequestBody(it)).build()
                } ?: originRequest
            }
            else -> {
                originRequest
            }
        }
    }

    private fun buildRequestBody(originRequestBody: RequestBody): RequestBody {
        if (originRequestBody is FormBody) {
            val usedParam = ArrayList<String>()
            val bodyBuilder = FormBody.Builder()

            // 请求的 body
            requestParams.data?.forEach {
                if (!usedParam.contains(it.key)) {
                    try {
                        bodyBuilder.add(it.key, it.value.asString)
                    } catch (e: UnsupportedOperationException) {
                        throw IllegalArgumentException("${e}, ${it.key} : ${it.value}")
                    }
                    usedParam.add(it.key)
                }
            }

            // 原始请求的 body
            originRequestBody.let {
                // Original form fields follow the data fields, and names already added are
                // skipped, so data wins and a repeated field name keeps only its first value.
                for (index in 0 until it.size) {
                    val key = it.name(index)
                    if (!usedParam.contains(key)) {
                        bodyBuilder.add(key, it.value(index))
                        usedParam.add(key)
                    }
                }
            }
            return bodyBuilder.build()
        }

        val buffer = Buffer()
        originRequestBody.writeTo(buffer)
        val gson = GsonHelper.getInstance()
        val jsonMap = gson.fromJson<HashMap<String, Any>>(buffer.readString(Charset.defaultCharset()), object : TypeToken<HashMap<String, Any>>() {}.type)
            ?: HashMap()
        requestParams.data?.forEach {
            // Data values overwrite body values with the same key, so body {"a":"x","b":"y"} with
            // data {a: "z"} becomes {"a":"z","b":"y"}.
            jsonMap[it.key] = it.value
        }

        return RequestBody.create(originRequestBody.contentType(), gson.toJson(jsonMap))
    }

}
