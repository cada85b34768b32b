/*
 * Turns the top-level entries of a JSON object string into a map of key to string value, either as
 * a plain HashMap or as a ConcurrentHashMap for shared use. Nested objects and arrays are kept as
 * their JSON text. Input that does not parse is logged and yields null.
 */
package com.renvozo.library.mtsub.core.gson

import com.renvozo.library.mtsub.core.log.SSLog
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object JsonUtils {
    fun jsonToMap(jsonString: String): HashMap<String, String>? {
        try {
            val jsonObject = JSONObject(jsonString)
            val map: HashMap<String, String> = HashMap<String, String>()
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // A JSON null reads as JSONObject.NULL, so it is stored as the text null rather
                // than being skipped.
                val value = jsonObject[key]
                map[key] = value.toString()
            }
            return map
        } catch (t: Throwable) {
            SSLog.e("JsonUtils", t, t.message)
            return null
        }
    }

    fun jsonToCMap(jsonString: String): ConcurrentHashMap<String, String>? {
        try {
            val jsonObject = JSONObject(jsonString)
            val map: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>()
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = jsonObject[key]
                map[key] = value.toString()
            }
            return map
        } catch (t: Throwable) {
            SSLog.e("JsonUtils", t, t.message)
            return null
        }
    }
}
