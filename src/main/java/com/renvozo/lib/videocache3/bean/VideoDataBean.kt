/*
 * Holds a source url plus optional string maps for the 264 and 265 encodings, and builds that
 * holder from a JSON string with the shared Gson instance; parse logs any thrown exception when
 * logging is enabled and returns null.
 */
package com.renvozo.lib.videocache3.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.lib.videocache3.cache.GsonFactory
import com.renvozo.lib.videocache3.main.VideoCacheLog
import kotlin.jvm.JvmStatic

/**
 * @param sourceUrl 源数据url
 * @param h264 264编码下的数据
 * @param h265 265编码下的数据
 */
data class VideoDataBean(
    val sourceUrl: String,
    @SerializedName("264") val h264: Map<String,String>? = null,
    @SerializedName("265") val h265: Map<String,String>? = null
) {
    companion object {
        @JvmStatic
        fun parse(videoData:String): VideoDataBean? {
            try {
                return GsonFactory.gson.fromJson(videoData,VideoDataBean::class.java)
            }catch (e:Exception){
                if(VideoCacheLog.logEnable){
                    VideoCacheLog.d("videoDataBean parse err",e)
                }
            }
            // Reached only after a caught exception, so callers must handle a null result.
            return null
        }
    }
}
