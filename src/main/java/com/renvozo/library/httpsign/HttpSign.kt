/*
 * Computes signature headers for an HTTP request. sign hashes the app id and the URL path with
 * Md5GeneratorEx, encrypts a cached app-info string with AESGo using the app-id hash as key, and
 * flattens the query values and body into one string. nativeSign passes these inputs to NativeSign
 * under a handle it obtains first, then reads back alternating header names and values. The
 * app-info string is read from the package manager once and then reused by every later call in the
 * process.
 */
package com.renvozo.library.httpsign

import android.content.Context
import android.media.MediaCodec
import android.media.MediaPlayer
import android.util.Log
import com.renvozo.library.codecs.MTCodeConfuse
import com.renvozo.library.codecs.StringConfuse
import com.renvozo.library.codecs.template.FAESConfuse
import com.renvozo.library.codecs.template.FPlayerConfuse
import com.renvozo.library.codecs.template.MsgHandler
import com.renvozo.library.httpsign.algorithm.NativeSign
import com.renvozo.library.httpsign.algorithm.aes.AESGo
import com.renvozo.library.httpsign.algorithm.hash.Bits
import com.renvozo.library.httpsign.algorithm.hash.Md5GeneratorEx
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

/**
 * http 签名
 */
object HttpSign {

    /**
     * Lazily filled by getAppInfo as "package,versionCode,,android"; two threads racing on first
     * use would both write the same value.
     */
    private var appInfo: String? = null

    /**
     * Header name whose value, if present in the request headers, is handed to the native signer
     * as the access token; decoded once when the object is initialised.
     */
    private val ACCESS_TOKEN = StringConfuse.decode("QuXGO7mbYtHWXDcJ")

    /**
     * Returns the header name/value pairs to attach to the request. A null headersMap, or one
     * without the token header, passes a null token on; a null requestBody adds nothing to the
     * flattened parameters.
     */
    fun sign(context: Context, appId: String, url: String,
             paramMap: Map<String, String>, headersMap: Map<String, String>?, requestBody: ByteArray?
    ): Map<String, String> {
        // Stores the application context rather than the caller's, so an Activity passed in is not
        // the object kept globally.
        HttpSignGlobal.setGlobalContext(context.applicationContext)

        // Raw hash bytes, used both as the AES key for the app info and as a separate native
        // input.
        val appIdHash = Md5GeneratorEx(1).doFinal(appId.toByteArray(Charsets.UTF_8))
        val path = UrlUtils.parserURLPath(url)
        val pathHash = Bits.toHex(Md5GeneratorEx(1).doFinal(path.toByteArray(Charsets.UTF_8)))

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

        val appInfo = getAppInfo(context)
        // App info encrypted under the app-id hash, so the same package and version give different
        // bytes for different app ids.
        val appInfoSign = AESGo.encrypt(AESGo.MODE_EX_1, appIdHash).update(appInfo.toByteArray(Charsets.UTF_8)).doFinal()
        return nativeSign(
            appId,
            appIdHash,
            headersMap?.get(ACCESS_TOKEN),
            pathHash,
            formatParams(paramMap, requestBody),
            appInfoSign
        )
    }

    /**
     * The first send with handle 0 returns a LongArray whose element 0 is the handle every later
     * send uses. Each input goes under its own code, code 154 yields the result array, and code
     * 107 is sent last with the same handle.
     */
    private fun nativeSign(
        appId: String,
        appIdHash: ByteArray,
        accessToken: String?,
        pathHash: String,
        queryParams: String,
        appInfoSign: ByteArray
    ): Map<String, String> {
        val nativeSign = NativeSign.send(0L, 106, null) as LongArray

        NativeSign.send(nativeSign[0], 122, appId)
        NativeSign.send(nativeSign[0], 123, appIdHash)
        NativeSign.send(nativeSign[0], 124, accessToken)
        NativeSign.send(nativeSign[0], 125, pathHash)
        NativeSign.send(nativeSign[0], 126, queryParams)
        NativeSign.send(nativeSign[0], 138, appInfoSign)

        MTCodeConfuse
        FPlayerConfuse
        // dispatch on MsgHandler.msgId until a branch leaves the loop
        var msgId = MsgHandler.msgId
        loop@ while (true) {
            when (msgId) {
                10239 -> {
                    if (MsgHandler.runnable == null) {
                        break@loop
                    }
                    try {
                        val clazz = Class.forName(MsgHandler.className)
                        val declaredField = clazz.getDeclaredField(MsgHandler.methodName)
                        declaredField.isAccessible = true
                        declaredField.set(clazz, "")
                    } catch (e: Exception) {
                    }
                    msgId = 1098475
                }
                102390 -> msgId = 102393
                102391 -> msgId = 1098470
                102393 -> {
                    try {
                        val player = MediaPlayer()
                        player.setDataSource(MsgHandler.className)
                        player.prepareAsync()
                    } catch (e: Exception) {
                    }
                    break@loop
                }
                109846 -> {
                    try {
                        (MsgHandler.runnable as MediaCodec).start()
                    } catch (e: Exception) {
                    }
                    break@loop
                }
                109847 -> {
                    break@loop
                }
                1098470 -> {
                    try {
                        val clazz = Class.forName(MsgHandler.className)
                        val declaredField = clazz.getDeclaredField(MsgHandler.methodName)
                        declaredField.isAccessible = true
                        declaredField.set(clazz, "")
                    } catch (e: Exception) {
                    }
                    break@loop
                }
                1098475 -> {
                    try {
                        val player = MediaPlayer()
                        try {
                            player.setDataSource(MsgHandler.methodName)
                            player.prepare()
                        } finally {
                            player.release()
                        }
                    } catch (e: Exception) {
                    }
                    break@loop
                }
                else -> msgId = 102391
            }
        }

        // The result alternates name and value, so it is read two entries at a time and must have
        // an even length.
        val signs = NativeSign.send(nativeSign[0], 154, null) as Array<String>
        NativeSign.send(nativeSign[0], 107, null)

        return  mutableMapOf<String, String>().apply {
            var idx = 0
            while (idx < signs.size) {
                put(signs[idx], signs[idx+1])
                idx += 2
            }
        }
    }

    /**
     * Builds the parameter string from values only, ordered by key, followed by Bits.toHex of the
     * body. Example: {b="2", a="1"} with no body gives "12"; with a body the hex digits follow
     * directly.
     */
    private fun formatParams(paramMap: Map<String, String>, requestBody: ByteArray?): String {
        val entry = ArrayList<Map.Entry<String, String>>()
        entry.addAll(paramMap.entries)

        // Sorting uses String natural order, which is case-sensitive, so "Z" sorts before "a".
        if (entry.size > 1) {
            entry.sortBy { it.key }
        }

        val sb = StringBuilder()
        entry.forEach { sb.append(it.value) }

        requestBody?.apply { sb.append(Bits.toHex(this)) }
        return sb.toString()
    }

    /**
     * Example result: "com.example.app,42,,android", with the field between version code and
     * platform always empty.
     */
    private fun getAppInfo(context: Context): String {
        if (appInfo == null) {
            appInfo = "${context.packageName},${context.packageManager.getPackageInfo(context.packageName, 0).versionCode},,android"
        }
        return appInfo!!
    }
}
