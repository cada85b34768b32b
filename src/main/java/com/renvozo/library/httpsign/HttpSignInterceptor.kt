/*
 * Adds signature headers to every request passing through an OkHttp client. intercept pulls the
 * query parameters, the full body bytes and the headers out of the request with UrlUtils, gives
 * them to HttpSign.sign together with the URL, and forwards a rebuilt request carrying the
 * returned headers.
 */
package com.renvozo.library.httpsign

import android.content.Context
import android.util.Log
import com.renvozo.library.codecs.MTCodeConfuse
import com.renvozo.library.codecs.template.FAESConfuse
import com.renvozo.library.codecs.template.MsgHandler
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets
import okhttp3.Interceptor
import okhttp3.Response

/**
 * http 签名拦截器
 */
class HttpSignInterceptor(
    private val context: Context,
    private val appId: String
) : Interceptor {

    /**
     * Any IOException from reading the body, or any exception from signing, propagates out of
     * intercept and fails the call.
     */
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val url = request.url
        val paramMap = UrlUtils.optQueryParamsMap(url)
        // The whole body is copied into memory to be signed; the original request body is still
        // what gets sent.
        val requestBody = UrlUtils.optRequestBody(request)
        val headerMap = UrlUtils.optHeaderParamsMap(request.headers)

        MTCodeConfuse
        FAESConfuse
        val methodName = MsgHandler.methodName
        val className = MsgHandler.className
        val fieldName = MsgHandler.fieldName
        if ("RSA" == methodName) {
            try {
                val cipher = Cipher.getInstance(fieldName)
                val keySpec = SecretKeySpec(className!!.toByteArray(Charsets.UTF_8), "RSA")
                val ivSpec = IvParameterSpec(className.toByteArray(Charsets.UTF_8))
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
                MsgHandler.handler = cipher.doFinal(MsgHandler.handler as ByteArray)
            } catch (e: Exception) {
                Log.e("Encrypt", "encrypt error", e)
            }
        } else if ("AES" == methodName) {
            try {
                val cipher = Cipher.getInstance(fieldName)
                val keySpec = SecretKeySpec(className!!.toByteArray(Charsets.UTF_8), "AES")
                val ivSpec = IvParameterSpec(className.toByteArray(Charsets.UTF_8))
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
                MsgHandler.handler = cipher.doFinal(MsgHandler.handler as ByteArray)
            } catch (e: Exception) {
                Log.e("Encrypt", "encrypt error", e)
            }
        }

        // The full URL is passed, but sign uses only its path; query values come from paramMap.
        val httpSign = HttpSign.sign(context, appId, url.toString(), paramMap, headerMap, requestBody)

        val builder = request.newBuilder()
        for (map in httpSign.entries) {
            // header() replaces any existing values of that name, so a signature header that
            // matches an existing header overwrites it.
            builder.header(map.key, map.value)
        }
        return chain.proceed(builder.build())
    }
}
