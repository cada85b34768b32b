/*
 * Builds requests for the cache's server calls: it picks the production or test host, fills a
 * caller-owned HashMap with app and device fields, signs it, and turns it into a GET or form POST
 * builder. The map must pass through addCommonParams, then signAllParams, then buildRequest, in
 * that order. Signing covers only the values present when it runs, so fields added afterwards go
 * out unsigned.
 */
package com.renvozo.lib.videocache3.http

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.renvozo.lib.videocache3.config.VideoCacheConfig
import com.renvozo.secret.SigEntity
import kotlin.jvm.JvmStatic
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

object BaseApi {

    private const val CRACL_HOST = "https://api.example"
    private const val PRE_CRACL_HOST = "http://pre-api.example"

    private const val DISPATCH_HOST = "https://dispatch.example"
    private const val PRE_DISPATCH_HOST = "http://pre-dispatch.example"


    private const val SIG_APP_ID = "YOUR_SIG_APP_ID"

    @JvmStatic
    fun getUrl(isTestEnv: Boolean, function: String): String {
        // The function path is appended unchanged, so it must begin with a slash; for example
        // getUrl(false, "/resource/refresh_cdn_url") yields the production host followed by that
        // path.
        return (if (isTestEnv) PRE_CRACL_HOST else CRACL_HOST) + function
    }

    @JvmStatic
    fun getDispatchUrl(isTestEnv: Boolean, function: String): String {
        return (if (isTestEnv) PRE_DISPATCH_HOST else DISPATCH_HOST) + function
    }

    @JvmStatic
    fun addCommonParams(context: Context, videoCacheConfig: VideoCacheConfig, params: HashMap<String, String>) {
        params["app"] = context.packageName
        params["app_version"] =
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()

        // uid and gnum are added only when the config holds a non-null value, so requests without
        // them carry fewer fields and fewer signed values.
        videoCacheConfig.uid?.let { params["uid"] = it }
        videoCacheConfig.gid?.let { params["gnum"] = it }

        params["os_version"] = android.os.Build.VERSION.SDK_INT.toString()
        params["model"] = Build.MODEL
    }

    @JvmStatic
    fun signAllParams(context: Context, url: String, params: HashMap<String, String>) {
        // Only values are signed, not keys, in the HashMap's iteration order. They are copied
        // before sig, sigVersion and sigTime are added, so those three never sign themselves.
        val paramsValue = params.values.toTypedArray()
        val uri = Uri.parse(url)
        var signatureUri = url
        if (!TextUtils.isEmpty(uri.host)) {
            //只对host之后的路径签名
            val pathStart = signatureUri.indexOf("/", signatureUri.indexOf(uri.host!!) + uri.host!!.length) + 1
            if (pathStart <= signatureUri.length) {
                signatureUri = signatureUri.substring(pathStart)
            }
        }
        val entity = SigEntity.generatorSig(signatureUri, paramsValue, SIG_APP_ID, context.applicationContext)
        params["sig"] = entity.sig
        params["sigVersion"] = entity.sigVersion
        params["sigTime"] = entity.sigTime
    }


    fun buildRequest(url: String, params: HashMap<String, String>, getMethod: Boolean): Request.Builder {
        if (getMethod) {
            // The !! throws when the URL cannot be parsed. For GET each entry becomes a query
            // parameter; otherwise the entries form a form-encoded POST body.
            val httpUrlBuilder = url.toHttpUrlOrNull()!!.newBuilder()
            for (entry in params.entries) {
                httpUrlBuilder.addQueryParameter(entry.key, entry.value)
            }
            return Request.Builder().url(httpUrlBuilder.build())
        } else {
            val formBuilder = FormBody.Builder()
            for (entry in params.entries) {
                formBuilder.add(entry.key, entry.value)
            }
            return Request.Builder().url(url).post(formBuilder.build())
        }
    }


}
