/*
 * Reads a whole stream into a string, writes a string to a stream, replaces a file's text, and
 * closes an OkHttp response without letting errors out. The stream helpers close the stream they
 * are given in a finally block, so callers cannot reuse it.
 */
package com.renvozo.lib.videocache3.util

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter

import kotlin.jvm.JvmStatic

import okhttp3.Response

internal object IOUtils {

    @Throws(IOException::class)
    @JvmStatic
    fun stringRead(input: InputStream) = BufferedReader(InputStreamReader(input)).run {
        val baos = StringBuffer()
        try {
            var line = readLine()
            while (line != null) {
                // readLine strips each terminator and the loop adds "\n" back, so "a\r\nb" becomes
                // "a\nb\n".
                baos.append(line).append("\n")
                line = readLine()
            }
        } finally {
            close()
        }
        baos.toString()
    }

    @Throws(IOException::class)
    fun stringWrite(out: OutputStream, outString: String) = BufferedWriter(OutputStreamWriter(out)).run {
        try {
            write(outString)
            flush()
        } finally {
            close()
        }
    }

    /**
     * FileWriter opens without append, so any existing content is replaced.
     */
    fun coverWrite(file: File, outString: String) {
        if (!file.exists()) {
            file.createNewFile()
        }
        val fw = FileWriter(file)
        try {
            fw.write(outString)
            fw.flush()
        } finally {
            fw.close()
        }
    }

    @JvmStatic
    fun closeHttpResponse(response: Response) {
        // Every Throwable from close is swallowed.
        try {
            response.close()
        } catch (throwable: Throwable) {
        }
    }
}
