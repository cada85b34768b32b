/*
 * Holds one file entry of a dispatch answer and converts it to and from JSON under the four keys
 * kept in the companion.
 */
package com.renvozo.chaos.dispatcher.bean

import org.json.JSONObject

/**
 * One encoded file of a dispatched video: its name under a URL prefix, codec, bitrate (bits per
 * second; -1 while unfilled) and resolution.
 */
class FileBean {
    var filename: String? = null
    var codec: String? = null
    var bitrate = -1
    var resolution = 0

    /**
     * Copies all four fields from other, leaving this object equal to it field by field.
     */
    fun copyForm(other: FileBean) {
        filename = other.filename
        codec = other.codec
        bitrate = other.bitrate
        resolution = other.resolution
    }

    fun encode(): JSONObject {
        val json = JSONObject()
        // JSONObject.put with a null value removes the key, so a null filename or codec is left
        // out, and parse reads the missing key back as null.
        json.put(FILENAME, filename)
        json.put(CODEC, codec)
        json.put(BITRATE, bitrate)
        json.put(RESOLUTION, resolution)
        return json
    }

    override fun toString(): String {
        return "{filename=$filename,codec=$codec,bitrate=$bitrate,resolution=$resolution}"
    }

    companion object {
        private const val FILENAME = "filename"
        private const val CODEC = "codec"
        private const val BITRATE = "bitrate"
        private const val RESOLUTION = "resolution"

        @JvmStatic
        fun parse(json: JSONObject): FileBean {
            val bean = FileBean()
            bean.filename = if (json.isNull(FILENAME)) null else json.optString(FILENAME)
            bean.codec = if (json.isNull(CODEC)) null else json.optString(CODEC)
            // A missing or non-numeric value falls back to the field defaults, -1 and 0, matching
            // an unfilled FileBean.
            bean.bitrate = json.optInt(BITRATE, -1)
            bean.resolution = json.optInt(RESOLUTION, 0)
            return bean
        }
    }
}
