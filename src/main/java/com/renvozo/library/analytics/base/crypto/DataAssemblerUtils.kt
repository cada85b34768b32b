/*
 * Writes nullable fields to an Avro-style binary Encoder: union branch 0 marks null, and branch 1
 * marks a present value followed by its payload. Each writer takes a loosely typed source and
 * picks the branch from it. Sources are a bracketed number list, a JSON object or array string, or
 * a number where zero or a negative means absent. Arrays and maps follow the encoder's order:
 * start, set the item count, call startItem before each element, then end. The count must equal
 * the number of items written. Parse failures are logged or ignored rather than thrown.
 */
package com.renvozo.library.analytics.base.crypto

import android.text.TextUtils

import com.renvozo.library.analytics.base.crypto.lightavro.Encoder
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.JsonUtil

import java.io.IOException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object DataAssemblerUtils {

    @JvmStatic
    @Throws(IOException::class)
    fun writeNullableArrayInt(encoder: Encoder, values: String) {
        var array: IntArray?
        if (TextUtils.isEmpty(values)) {
            array = null
        } else {
            // Brackets and spaces are removed before splitting. "[1, 2,3]" becomes 1,2,3 and gives
            // [1,2,3]. "[]" leaves one empty piece, which dropLastWhile removes, so the null
            // branch is written.
            var strings = values.replace("[", "")
                .replace("]", "")
                .replace(" ", "").split(
                    ",".toRegex()
                ).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (strings.isEmpty()) {
                array = null
            } else {
                array = IntArray(strings.size)
                for (i in strings.indices) {
                    try {
                        // A piece that fails to parse keeps the array's default 0, so the item
                        // count still matches the number of pieces.
                        array[i] = Integer.parseInt(strings[i])
                    } catch (e: Exception) {
                        //ignore
                    }
                }
            }
        }
        if (array == null) {
            encoder.writeIndex(0)
        } else {
            encoder.writeIndex(1)
            encoder.writeArrayStart()
            encoder.setItemCount(array.size.toLong())
            for (i in array) {
                encoder.startItem()
                encoder.writeInt((i))
            }

            encoder.writeArrayEnd()
        }
    }

    @Throws(IOException::class)
    fun writeNullableInt(encoder: Encoder, value: Int) {
        // Only negatives mean absent; zero is written as a value.
        if (value < 0) {
            encoder.writeIndex(0)
        } else {
            encoder.writeIndex(1)
            encoder.writeInt(value)
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeNullableLong(encoder: Encoder, value: Long) {
        // Unlike writeNullableInt, zero also counts as absent here, and the same holds for the
        // double writer below.
        if (value <= 0) {
            encoder.writeIndex(0)
        } else {
            encoder.writeIndex(1)
            encoder.writeLong(value)
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeNullableDouble(encoder: Encoder, value: Double) {
        if (value <= 0) {
            encoder.writeIndex(0)
        } else {
            encoder.writeIndex(1)
            encoder.writeDouble(value)
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeNullableAbInfo(encoder: Encoder, abinfoStr: String?) {
        //version 存储双字段:version和ab_codes
        //数据结构 { "version":"1", "ab_codes":[{"code":1,"count":2}] }
        val wrapper: JsonUtil.JsonIgnoreErrorWrapper? = if (TextUtils.isEmpty(abinfoStr)) null else JsonUtil.with(abinfoStr!!)
        // A null or empty string, or a JSON object with no keys, writes the null branch for the
        // whole record.
        if (wrapper == null || wrapper.get().length() <= 0) {
            encoder.writeIndex(0)
        } else {
            encoder.writeIndex(1)
            //version
            val version = wrapper.getString("version", "")
            // version is always written in the present branch, as an empty string when the key is
            // missing.
            encoder.writeString(version)
            //ab_codes
            val abCodeList = ArrayList<IntArray>()
            try {
                val ab_codes = wrapper.get().getJSONArray("ab_codes")
                for (k in 0 until ab_codes.length()) {
                    try {
                        val jsonObject = ab_codes.getJSONObject(k)
                        val code = jsonObject.getInt("code")
                        val count = jsonObject.getInt("count")
                        abCodeList.add(intArrayOf(code, count))
                    } catch (e: Exception) {
                        BaseLog.e("DAUtils", "" + e)
                    }

                }
            } catch (e: JSONException) {
                // A missing or non-array ab_codes ends up here, leaving the list empty, so the
                // inner nullable array is written as null.
                BaseLog.e("DAUtils", "" + e)
            }

            val size = abCodeList.size
            if (size <= 0) {
                encoder.writeIndex(0)
            } else {
                encoder.writeIndex(1)
                encoder.writeArrayStart()
                // For example, {"version":"1","ab_codes":[{"code":1,"count":2}]} writes branch 1,
                // "1", branch 1, a count of 1, then 1 and 2.
                encoder.setItemCount(size.toLong())
                for (i in 0 until size) {
                    val item = abCodeList[i]
                    encoder.startItem()
                    encoder.writeInt(item[0])
                    encoder.writeInt(item[1])
                }
                encoder.writeArrayEnd()
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeNullableStringMap(encoder: Encoder, values: String?) {
        val valuesObj: JsonUtil.JsonIgnoreErrorWrapper? = if (null == values || values.isEmpty()) null else JsonUtil.with(values)
        if (valuesObj == null || valuesObj.get().length() <= 0) {
            encoder.writeIndex(0)
        } else {
            encoder.writeIndex(1)
            encoder.writeMapStart()
            // The count comes from the key total before iterating, and each key is then written
            // once, so the two match.
            encoder.setItemCount(valuesObj.get().length().toLong())
            val keys = valuesObj.get().keys()
            while (keys.hasNext()) {
                val key = keys.next()
                encoder.startItem()
                encoder.writeString(key)
                // Each value is read through the wrapper's getString with an empty-string default.
                val value = valuesObj.getString(key, "")
                encoder.writeString(value)
            }
            encoder.writeMapEnd()
        }
    }

    /**
     * 写入如下结构的参数:<br></br>
     * PARAMS_V2: &lt;Nullable,Map[String]&gt;
     *
     * @param encoder 编码器
     * @param type    成员类型
     * @param params  参数内容
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeParams(
        encoder: Encoder,
        type: Int,
        params: String?
    ) {
        // A type of zero or less writes null without reading params.
        if (type > 0) {
            writeNullableStringMap(
                encoder, params
            )
        } else {
            encoder.writeIndex(0)
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun writeNullableString(encoder: Encoder, value: String?) {
        // Null and the empty string both map to the null branch.
        if (null == value || value.isEmpty()) {
            encoder.writeIndex(0)
        } else {
            encoder.writeIndex(1)
            encoder.writeString(value)
        }
    }

    /**
     * Jsons sting map array to avro binary
     *
     * @param encoder          Avro encoder
     * @param jsonStingMapArray json string map array
     *
     * 数据结构：Nullable[Array[Map[String]]]
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeNullableJsonStingMapArray(encoder: Encoder, jsonStingMapArray: String?) {
        try {
            // A malformed string makes the JSONArray constructor throw before anything is written,
            // and the outer catch turns that into the null branch.
            var jsonArray: JSONArray? = if (jsonStingMapArray == null || jsonStingMapArray.isEmpty()) null else JSONArray(jsonStingMapArray)
            if (jsonArray == null || jsonArray.length() <= 0) {
                encoder.writeIndex(0)
            } else {
                encoder.writeIndex(1)
                encoder.writeArrayStart()
                val size = jsonArray.length()
                encoder.setItemCount(size.toLong())
                for (i in 0 until size) {
                    val item: JSONObject? = try {
                        jsonArray.getJSONObject(i)
                    } catch (e: JSONException) {
                        // An element that is not an object is replaced by the one-entry map e to
                        // parse, so it still fills its counted slot.
                        JSONObject().apply { put("e", "parse") }
                    }

                    if (item != null) {
                        encoder.startItem()
                        if (item.length() > 0) {
                            encoder.writeMapStart()
                            encoder.setItemCount(item.length().toLong())
                            val keys = item.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                encoder.startItem()
                                encoder.writeString(key)
                                try {
                                    val value = item.getString(key)
                                    encoder.writeString(value)
                                } catch (e: JSONException) {
                                    encoder.writeString("")
                                }

                            }
                            encoder.writeMapEnd()
                        } else {
                            // An empty object still writes an empty map, so the array item has a
                            // body.
                            encoder.writeMapStart()
                            encoder.setItemCount(0)
                            encoder.writeMapEnd()
                        }
                    }
                }
                encoder.writeArrayEnd()
            }
        } catch (e: JSONException) {
            BaseLog.e("DAUtils", "", e)
            encoder.writeIndex(0)
        }

    }
}
