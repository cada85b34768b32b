/*
 * Converts an OkHttp request and its URL into the plain maps, strings and bytes that HttpSign
 * signs. Every helper returns an empty map, empty string or null rather than throwing on missing
 * parts, except optRequestBody, whose body write may throw IOException.
 */
package com.renvozo.library.httpsign

import android.net.Uri
import java.io.IOException
import kotlin.jvm.JvmStatic
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request
import okio.Buffer

object UrlUtils {

    @JvmStatic
    fun parserURLPath(url: String): String {
        return (Uri.parse(url).path ?: return "").run { if (startsWith("/")) substring(1) else this }
    }

    @JvmStatic
    fun optQueryParamsMap(url: HttpUrl): Map<String, String> {
        val paramMap = mutableMapOf<String, String>()
        val names = url.queryParameterNames
        for (key in names) {
            // queryParameter gives only the first value of a repeated name, and null for a bare
            // key such as "?flag", which is then left out of the map.
            url.queryParameter(key)?.also {
                paramMap[key] = it
            }
        }
        return paramMap
    }

    @JvmStatic
    @Throws(IOException::class)
    fun optRequestBody(request: Request): ByteArray? {
        // Returns null when the request has no body; otherwise the body is written into an okio
        // Buffer and read back as bytes.
        return request.body?.let {
            Buffer().also {
                request.body!!.writeTo(it)
            }.readByteArray()
        }
    }

    @JvmStatic
    fun optHeaderParamsMap(headers: Headers): Map<String, String> {
        val paramMap = mutableMapOf<String, String>()
        val size = headers.size
        for (idx in 0 until size) {
            // Headers with a repeated name collapse to the last value, since later entries
            // overwrite earlier ones.
            paramMap[headers.name(idx)] = headers.value(idx)
        }
        return paramMap
    }
}
