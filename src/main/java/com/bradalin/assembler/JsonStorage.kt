/*
 * Loads a small JSON key-value store from a file in a private app directory and serves string
 * lookups from it. The constructor creates the file if it is missing and reads it whole. Content
 * that starts with "{" is parsed as plain JSON; anything else is Base64-decoded and AES-decrypted
 * first. Any failure leaves an empty store.
 */
package com.bradalin.assembler

import android.content.Context
import android.util.Base64
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.StandardCharsets
import org.json.JSONObject

class JsonStorage(context: Context, isTest: Boolean) {
    private val store: JsonUtil.JsonIgnoreErrorWrapper

    init {
        // The directory name depends on isTest, keeping test and production data apart.
        val dir = context.getDir(Constants.Lazy.getContextDir(isTest), Context.MODE_PRIVATE)
        val target = File(dir, "${Constants.uData.stfl}.mo")
        // Creation failures are only logged; a file that still cannot be read ends in an empty
        // store via the catch below.
        if (!target.exists()) {
            val parent = target.parentFile
            if (!parent!!.exists() && !parent.mkdirs()) {
                BaseLog.e("TF", "Failed mkdirs:${parent.absolutePath}")
            }
            try {
                if (!target.createNewFile()) {
                    BaseLog.e("TF", "Failed createNewFile:${target.absolutePath}")
                }
            } catch (e: IOException) {
                BaseLog.e(
                    "TF",
                    "Failed createNewFile io error:%s %s",
                    target.absolutePath,
                    e.message
                )
            }
        }
        // The cipher key is assembled from a fixed literal, so every run and every instance uses
        // the same key.
        val key = StringBuilder(32).apply {
            repeat(2) {
                append("JsonStorage")
            }
            append("JsonStorage".substring(0, 10))
        }.toString()
        // Any Throwable, including a missing file, bad Base64 or invalid JSON, yields an empty
        // JSONObject instead of failing construction.
        val json = try {
            val reader: Reader = InputStreamReader(FileInputStream(target), StandardCharsets.UTF_8)
            val content = try {
                val cs = CharArray(1024)
                val sb = StringBuilder(1024)
                // Reads in 1024-char chunks until read returns -1.
                while (true) {
                    val c = reader.read(cs)
                    if (-1 == c) break
                    sb.append(cs, 0, c)
                }
                sb.toString()
            } finally {
                IoUtil.close(reader)
            }
            content?.let {
                if (it.startsWith("{")) {
                    JSONObject(it)
                } else {
                    // A null decrypt result becomes an empty byte array; the resulting empty text
                    // fails to parse and ends in the catch.
                    val result = String(
                        AesCipher.decrypt(
                            key,
                            Base64.decode(it, Base64.DEFAULT)
                        ) ?: byteArrayOf(),
                        StandardCharsets.UTF_8
                    )
                    JSONObject(result)
                }
            } ?: JSONObject()
        } catch (e: Throwable) {
            JSONObject()
        }
        store = JsonUtil.with(json)
    }

    /**
     * Lookups go to the wrapper built in init, with def supplied as the default.
     */
    fun getString2(key: String, def: String): String {
        return store.getString(key, def)
    }
}
