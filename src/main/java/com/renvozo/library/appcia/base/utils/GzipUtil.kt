/*
 * Compresses bytes in memory with GZIPOutputStream. File compression builds on this by passing
 * fixed-size chunks of the source through the byte version and appending each result to the
 * destination. Failures become a null array or a false result, but opening the source file can
 * throw.
 */
package com.renvozo.library.appcia.base.utils

import com.renvozo.library.appcia.base.log.AppCIALog
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.GZIPOutputStream

object GzipUtil {

    fun processGzip(data: ByteArray, offset: Int = 0, len: Int = data.size): ByteArray? {
        var zipData: ByteArray? = null
        var gzipStream: GZIPOutputStream? = null
        val byteStream = ByteArrayOutputStream()
        try {
            gzipStream = GZIPOutputStream(byteStream)
            // Compresses data[offset, offset + len), and the default arguments cover the whole
            // array.
            gzipStream.write(data, offset, len)
            // finish writes the gzip trailer so toByteArray returns a complete stream. Any
            // exception leaves zipData null.
            gzipStream.finish()
            zipData = byteStream.toByteArray()
        } catch (e: Exception) {
            AppCIALog.d1("MtCIABase", "Failed processGzip:" + e.message)
        } finally {
            try {
                gzipStream?.close()
            } catch (_: Exception) {
            }
            try {
                byteStream.close()
            } catch (_: Exception) {
            }
        }
        return zipData
    }

    fun processGzip(filePath: String, destPath: String): Boolean {
        if (!FileUtils.isFileExist(filePath)) {
            return false
        }

        val inputStream = FileInputStream(filePath)
        val outputStream = try {
            FileOutputStream(destPath)
        } catch (e: Exception) {
            FileUtils.safeCloseIO(inputStream)
            throw e
        }
        // Each pass reads and compresses at most 204800 bytes.
        val tmpBuffer = ByteArray(204800)
        try {
            var availableLength = inputStream.available()
            while (availableLength > 0) {
                val len = if (availableLength < 204800) availableLength else 204800
                inputStream.read(tmpBuffer)
                // Each chunk becomes its own gzip member. For example, a 500000-byte file produces
                // members for 204800, 204800 and 90400 bytes, written back to back.
                val gzipData = processGzip(tmpBuffer, len = len)
                // A null compression result throws here and is caught below, which returns false.
                outputStream.write(gzipData!!)
                availableLength = inputStream.available()
            }
        } catch (e: Exception) {
            return false
        } finally {
            FileUtils.safeCloseIO(inputStream)
            FileUtils.safeCloseIO(outputStream)
        }
        return true
    }
}
