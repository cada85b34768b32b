/*
 * Carries two proxy URL options, preferred resolution and fragment caching. It either builds them
 * from a RequestBuilder or parses them back from a string. appendProxyUrl writes them as
 * "r=<size>&" and "frag=0&", and the parsing constructor expects that same order. For example,
 * "r=480&frag=0&" read from 0 gives [480, 0]: the parser reads 480 and stops at the '&' at index
 * 5, resumes at 6, and reads 0. Fragment caching is then false.
 */
package com.renvozo.lib.videocache3.bean

import com.renvozo.lib.videocache3.main.Request
import com.renvozo.lib.videocache3.main.VideoResolution

class ProxyUrlParams {

    companion object {
        private const val PARAM_VIDEO_RESOLUTION = "r="
        private const val PARAM_FRAGMENT_CACHE = "frag="
    }

    val fragmentCacheEnable: Boolean
    val videoResolution: VideoResolution?

    constructor(builder: Request.RequestBuilder) {
        fragmentCacheEnable = builder.fragmentCacheEnable
        videoResolution = builder.getPreferredVideoSize()
    }

    constructor(paramsStr: String, from: Int) {
        // A missing parameter yields -1. So frag absent means -1 != 0 and fragment caching stays
        // on, while r absent looks up a resolution of size -1.
        val paramsValue = parseTargetValue(paramsStr, from,
            arrayOf(PARAM_VIDEO_RESOLUTION, PARAM_FRAGMENT_CACHE)
        )
        videoResolution = findVideoResolution(paramsValue[0])
        fragmentCacheEnable = paramsValue[1] != 0
    }

    fun appendProxyUrl(str: String): String {
        var builder = str
        videoResolution?.let {
            // 720 is never written, and only a non-default fragment setting (false) is written.
            if (it != VideoResolution.VIDEO_720) {
                builder += "${PARAM_VIDEO_RESOLUTION}${videoResolution.size}&"
            }
        }
        if (!fragmentCacheEnable) {
            builder += "$PARAM_FRAGMENT_CACHE${0}&"
        }
        return builder
    }

    fun hasAppendParams(): Boolean {
        return !fragmentCacheEnable || videoResolution != null
    }

    private fun findVideoResolution(size: Int): VideoResolution? {
        for (resolution in VideoResolution.values()) {
            if (resolution.size == size) {
                return resolution
            }
        }
        return null
    }

    /**
     * Each parameter must begin exactly at the current position. After a match, the position moves
     * past the terminator following the number. After a miss it stays put, so "frag=0&" parsed
     * from 0 still finds frag.
     */
    private fun parseTargetValue(paramsStr: String, from: Int, params: Array<String>): IntArray {
        var start = from
        val result = IntArray(params.size)
        result.forEachIndexed { index, _ ->
            val param = params[index]
            val targetIndex = findTargetStr(paramsStr, start, param)
            if (targetIndex != -1) {
                val parseNumResult = parseNum(paramsStr, start + param.length)
                result[index] = parseNumResult.first
                start = parseNumResult.second + 1
            } else {
                result[index] = -1
            }
        }
        return result
    }

    /**
     * 从sourceStr [start] 开始匹配是否包含参数 [target]，如果匹配到则返回 [start]，
     * 否则返回-1
     */
    private fun findTargetStr(sourceStr: String, start: Int, target: String): Int {
        val sourceSize = sourceStr.length
        var sourceIndex = start - 1
        var targetIndex = 0
        while (++sourceIndex < sourceSize && targetIndex < target.length) {
            if (target[targetIndex] != sourceStr[sourceIndex]) {
                return -1
            }
            targetIndex++
        }
        return if (targetIndex >= target.length) {
            start
        } else {
            -1
        }
    }

    /**
     * Returns the parsed value and the index of the first non-digit. The number must be followed
     * by a non-digit, such as the trailing '&' appendProxyUrl writes. With no digits, the value is
     * 0.
     */
    private fun parseNum(sourceStr: String, start: Int): Pair<Int, Int> {
        var index = start - 1
        var result = 0
        while (sourceStr[++index] in '0'..'9') {
            result = result * 10 + (sourceStr[index] - '0')
        }
        return Pair(result, index)
    }

    override fun toString(): String {
        return "fragmentCacheEnable=$fragmentCacheEnable, videoResolution=$videoResolution"
    }
}
