/*
 * Signs outgoing requests: it collects their parameter values, passes them with the URL path to
 * SigEntity, and appends the returned sig, sigVersion and sigTime as extra parameters. intercept
 * chooses the path by body type: non-empty form bodies are rebuilt with the signature fields,
 * requests with no body have their query string signed, and multipart or other bodies pass through
 * unsigned. A non-empty Skip_Sig header (the constant lives in RefreshTokenInterceptor) bypasses
 * signing and is removed before sending. RefreshTokenInterceptor also calls signRequest directly
 * to sign its refresh call.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.renvozo.library.account.api

import android.net.Uri
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.application.BaseApplication
import com.renvozo.secret.SigEntity
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class HttpSignInterceptor : Interceptor {

    companion object {

        const val KEY_SIG = "sig"
        const val KEY_SIG_VERSION = "sigVersion"
        const val KEY_SIG_TIME = "sigTime"

        /**
         * Builds a signature from the URL path without its leading slash plus the given values,
         * and leaves the request unmodified; for example, a path of /oauth/x.json is signed as
         * oauth/x.json.
         */
        @JvmStatic
        fun signRequest(request: Request, valuesArr: Array<String>): SigEntity? {
            val path = Uri.parse(request.url().toString()).encodedPath!!
            val cmd = path.substring(1)
            AccountSdkLog.d("signRequest $cmd")
            // 若有 accessToken，则需要将其加入签名计算中
            val accessToken = request.header(HeaderInterceptor.KEY_ACCESS_TOKEN)
            // The Access-Token header, when present, goes first so the signature covers it, which
            // means the header must already be on the request at signing time.
            val newParams =
                if (!accessToken.isNullOrEmpty()) {
                    arrayOf(accessToken, *valuesArr)
                } else {
                    valuesArr
                }
            // MTAccount.isSupportNewSig chooses between the generatorSig overload that also takes
            // the application object and the one that does not.
            return if (MTAccount.isSupportNewSig()) {
                SigEntity.generatorSig(
                    cmd,
                    newParams,
                    "CLIENT_ID_PLACEHOLDER",
                    BaseApplication.getApplication()
                )
            } else {
                SigEntity.generatorSig(
                    cmd,
                    newParams,
                    "CLIENT_ID_PLACEHOLDER"
                )
            }
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // 跳过签名
        if (!request.header(RefreshTokenInterceptor.KEY_SKIP_SIG).isNullOrEmpty()) {
            // The marker is removed so that only the request it flagged skips signing and the
            // server never sees it.
            val newRequest = request.removeHeader(RefreshTokenInterceptor.KEY_SKIP_SIG)
            return chain.proceed(newRequest)
        }

        // Branch order matters: FormBody and MultipartBody are RequestBody subtypes, so the
        // RequestBody branch catches every other non-null body, and only a null body reaches else.
        return when (val body = request.body()) {
            is FormBody -> {
                // An empty form has no values to sign and is sent as is.
                if (body.size() > 0) {
                    chain.proceed(signFormBodyRequest(request))
                } else {
                    chain.proceed(request)
                }
            }
            is MultipartBody -> {
                chain.proceed(request)
            }
            is RequestBody -> {
                chain.proceed(request)
            }
            else -> {
                // GET 请求
                chain.proceed(signUrlParams(chain))
            }
        }
    }

    /**
     * 对 GET 请求进行加签
     */
    private fun signUrlParams(chain: Interceptor.Chain): Request {
        val url = chain.request().url()
        val paramsKeys = url.queryParameterNames()
        // A URL with no query parameters is returned unchanged and unsigned.
        if (!paramsKeys.isNullOrEmpty()) {
            // Values follow the order of queryParameterNames and take only the first value per
            // name, with a missing value becoming an empty string; for example, ?b=2&a=1&b=3 signs
            // [2, 1].
            val paramsValues = Array(paramsKeys.size) { "" }
            var i = 0
            for (key in paramsKeys) {
                val value = url.queryParameter(key) ?: ""

                paramsValues[i++] = value
            }
            val uri = Uri.parse(chain.request().url().toString())
            val urlBuilder = uri.buildUpon()
            val sigEntity = signRequest(chain.request(), paramsValues)
            // A null signature leaves the rebuilt URL without signature parameters.
            if (sigEntity != null) {
                urlBuilder.appendQueryParameter(KEY_SIG, sigEntity.sig)
                urlBuilder.appendQueryParameter(KEY_SIG_VERSION, sigEntity.sigVersion)
                urlBuilder.appendQueryParameter(KEY_SIG_TIME, sigEntity.sigTime)
            }
            return newBuilder(chain.request())
                .url(urlBuilder.build().toString())
                .build()
        }
        return chain.request()
    }

    /**
     * Copies every name/value pair in order and then appends the three signature fields; only the
     * values, not the names, feed the signature.
     */
    private fun signFormBodyRequest(request: Request): Request {
        val builder = FormBody.Builder()
        val body = request.body() as FormBody
        val paramsValues = Array(body.size()) { "" }
        for (i in 0 until body.size()) {
            builder.add(body.name(i), body.value(i))
            paramsValues[i] = body.value(i)
        }

        signRequest(request, paramsValues)?.apply {
            builder.add(KEY_SIG, sig)
            builder.add(KEY_SIG_VERSION, sigVersion)
            builder.add(KEY_SIG_TIME, sigTime)
        }

        // The method and headers are kept, and only the body is swapped.
        return newBuilder(request)
            .method(request.method(), builder.build())
            .build()
    }

    private fun newBuilder(request: Request): Request.Builder {
        return request.newBuilder()
    }
}
