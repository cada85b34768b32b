/*
 * Writes an AIGC label as JSON into an image file's EXIF user comment when asked. The file is
 * opened with ExifInterface, and a nested object under the key AIGC is built from the PRODUCER
 * constant and random ids. That object is then saved back to the file. Errors at each stage are
 * logged and swallowed, so callers get no signal of failure.
 */
package com.renvozo.wearwow.utils

import android.media.ExifInterface
import android.util.Log
import java.util.UUID
import org.json.JSONObject

private const val TAG = "MateDataUtils"

@Suppress("SameParameterValue")
object MateDataUtils {
    private const val PRODUCER = "001191350200737895515300000"

    /**
     * @param writeAiGC   输出图片中AIGC文本水印。
     */
    fun writeImageMateData(filePath: String, writeAiGC: Boolean) {
        // With writeAiGC false the file is left untouched.
        if(!writeAiGC){
            return
        }
        try {
            readImageMateDataOfDebug(filePath, false)
            Log.d(TAG, "writeImageMateData start filePath: $filePath")
            val exifInterface: ExifInterface
            try {
                exifInterface = ExifInterface(filePath)
           } catch (e: Exception) {
                Log.e(TAG, "writeImageMateData error: $e")
                return
            }
            try {
                // One id is shared by ProduceID and PropagateID, while each ReservedCode gets its
                // own fresh id from getUUid.
                val propagator = "t_mt" + getUUid()
                val jsObject = JSONObject()
                val subJson = JSONObject().apply {
                    put("Label", 1)
                    put("ContentProducer", PRODUCER)
                    put("ProduceID", propagator)
                    put("ReservedCode1", getUUid())
                    put("ContentPropagator", PRODUCER)
                    put("PropagateID", propagator)
                    put("ReservedCode2", getUUid())
                }
                jsObject.put("AIGC", subJson)
                exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, jsObject.toString())
                // saveAttributes rewrites the file in place; if it fails, the failure is only
                // logged and the method still reaches the end log.
                exifInterface.saveAttributes()
            } catch (e: Exception) {
                Log.e(TAG, "writeImageMateData error: $e")
            }
            Log.d(TAG, "writeImageMateData end filePath: $filePath")
            readImageMateDataOfDebug(filePath, true)
        } catch (ignored: Throwable) {
            Log.e(TAG, "writeImageMateData error: $ignored")
        }
    }

    /**
     * Returns a random UUID with its hyphens removed, which leaves 32 hex characters.
     */
    private fun getUUid(): String {
        val uuid = UUID.randomUUID().toString()
        return uuid.replace("-", "")
    }

    private fun readImageMateDataOfDebug(filePath: String, writeAiGCAfter: Boolean) {
    }
}
