/*
 * Holds app-wide key/value parameters in an insertion-ordered map, capped in count and in key and
 * value length, and keeps a JSON string of them that toString returns. addParams and removeParams
 * change the map and refresh that string only when at least one entry changed; with needCache
 * false it stays "{}". putParam applies the length limits and the count rule to a single entry and
 * does not refresh the string itself.
 */
package com.renvozo.library.analytics.sdk.db

import android.content.ContentValues
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import org.json.JSONObject

private const val TAG = "AppGlobalParams"

/**
 * APP 全局参数管理对外保留
 */

class AppGlobalParams(
    private val needCache: Boolean = true,
    private val maxGlobalParamCount: Int = MAX_GLOBAL_PARAMS_COUNT
) {

    /**
     * Insertion order decides which entries toJson keeps when the map holds more than
     * maxGlobalParamCount.
     */
    private val globalParams = LinkedHashMap<String, String>(MAX_GLOBAL_PARAMS_COUNT)

    private var cachedJson = "{}"

    companion object {
        const val MAX_GLOBAL_PARAMS_COUNT = 10

        const val MAX_OVERALL_PARAMS_COUNT = 50

        // 限制 key 和 value 的长度为100个字符
        const val MAX_GLOBAL_PARAMS_CONTENT_LENGTH = 100
    }

    private fun refreshCache() {
        if (!needCache) {
            return
        }

        cachedJson = toJson()
    }

    fun addParams(params: ContentValues): Int {
        var result = 0
        // Once the map is full the flag stays false for the rest of this call, so later new keys
        // are refused while existing ones can still be updated. Example: limit 10, 9 entries,
        // three new keys: the first is added, the other two return 0, and the result is 1.
        var enableAddNewGlobalParams = true
        for (entry in params!!.valueSet()) {
            val key = entry.key!!
            val value: String = entry.value.toString()
            if (globalParams.size >= maxGlobalParamCount) {
                TeemoLog.w(
                    TAG,
                    "Global params' count exceeded %d, new won't be added",
                    maxGlobalParamCount
                )
                enableAddNewGlobalParams = false
            }
            result += putParam(enableAddNewGlobalParams, key, value)
        }

        if (result > 0) {
            refreshCache()
        }
        return result
    }

    /**
     *  增加新的全局参数,必须满足以下条件之一
     *  1. [enableAddNewGlobalParams]为true
     *  2. globalParams中已经存在key
     */
    fun putParam(
        enableAddNewGlobalParams: Boolean,
        key: String,
        value: String
    ): Int {
        var ikey = key
        var ivalue = value
        // Over-long keys and values are cut to their first 100 characters, so two long keys
        // sharing that prefix become one entry.
        if (ikey.length > MAX_GLOBAL_PARAMS_CONTENT_LENGTH) {
            TeemoLog.w(TAG, "Key length exceeded %d", MAX_GLOBAL_PARAMS_CONTENT_LENGTH)
            ikey = ikey.substring(0, MAX_GLOBAL_PARAMS_CONTENT_LENGTH)
        }
        if (ivalue.length > MAX_GLOBAL_PARAMS_CONTENT_LENGTH) {
            TeemoLog.w(TAG, "value length exceeded %d", MAX_GLOBAL_PARAMS_CONTENT_LENGTH)
            ivalue = ivalue.substring(0, MAX_GLOBAL_PARAMS_CONTENT_LENGTH)
        }

        // An empty value removes the key and still counts as 1, even if the key was absent.
        if (ivalue.isEmpty()) {
            globalParams.remove(ikey)
        } else if (enableAddNewGlobalParams || globalParams.containsKey(ikey)) {
            // 如果enableAddNewGlobalParams没有打开的时候，globalParams必须已经存在这个Key了，
            // 此时应当允许覆盖原数值（相当于Update数据）
            globalParams[ikey] = ivalue
        } else {
            return 0
        }

        return 1
    }

    fun removeParams(keys: Array<String>?): Int {
        var result = 0
        if (keys.isNullOrEmpty()) {
            return result
        }

        for (key in keys) {
            if (globalParams.remove(key) != null) {
                result++
            }
        }

        if (result > 0) {
            refreshCache()
        }
        return result
    }

    fun toJson(): String {
        val json = JsonUtil.with(JSONObject())
        var count = 0
        for ((key, value) in globalParams) {
            json.put(key, value)
            if (++count >= maxGlobalParamCount) {
                break
            }
        }
        return json.get().toString()
    }

    fun getGlobalParams(): Map<String, String> {
        return globalParams
    }

    override fun toString(): String {
        return cachedJson
    }
}
