/*
 * Holds a cached file's size, its FileBean and the byte ranges already stored, and converts them
 * to and from JSON. decode fills an existing CacheInfo from a JSON object, and encode writes one
 * back to a string. Slices are stored as a flat array of start,end pairs, so both methods must
 * keep that layout.
 */
package com.danikula.videocache.file

import com.renvozo.chaos.dispatcher.bean.FileBean
import com.renvozo.chaos.utils.Logg

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CacheInfo {
    var fileSize = 0
    var fileBean: FileBean? = null
    /**
     * Stays null until decode runs, and decode always creates it. encode treats null as having no
     * slices.
     */
    var slicesList: ArrayList<FileSlice>? = null

    override fun toString(): String {
        return "{fileSize=$fileSize,fileBean=$fileBean}"
    }

    companion object {
        private const val FILE_SIZE = "fileSize"
        private const val FILE_BEAN = "fileBean"
        private const val SLICE_LIST = "slices"

        fun decode(info: CacheInfo, jsonObject: JSONObject) {
            info.fileSize = jsonObject.optInt(FILE_SIZE, 0)
            val fileBeanObj: JSONObject? = jsonObject.optJSONObject(FILE_BEAN)
            if (fileBeanObj != null) {
                info.fileBean = FileBean.parse(fileBeanObj)
            }
            val sliceArray: JSONArray? = jsonObject.optJSONArray(SLICE_LIST)
            // Decoded slices are appended to whatever the list already holds rather than replacing
            // it.
            if (info.slicesList == null) {
                info.slicesList = ArrayList()
            }
            // An odd-length array cannot be split into pairs, so a missing, empty or odd array
            // leaves the list unchanged. For example, [0,100,200,300] gives slices 0–100 and
            // 200–300.
            if (sliceArray == null || sliceArray.length() == 0 || sliceArray.length() % 2 != 0) {
                if (Logg.enable()) {
                    Logg.d("decode failed ! empty json array")
                }
            } else {
                // If an entry is not an integer the loop stops, and the slices added before it are
                // kept.
                try {
                    var i = 0
                    while (i < sliceArray.length()) {
                        val start = sliceArray.getInt(i)
                        val end = sliceArray.getInt(i + 1)
                        info.slicesList!!.add(FileSlice(start, end))
                        i += 2
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    if (Logg.enable()) {
                        Logg.w("CacheInfo json decode", e)
                    }
                }
            }
        }

        fun encode(info: CacheInfo): String? {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(FILE_SIZE, info.fileSize)
                jsonObject.put(FILE_BEAN, info.fileBean?.encode())
                val sliceArray = JSONArray()
                if (info.slicesList != null) {
                    for (slice in info.slicesList!!) {
                        // Empty or reversed slices are skipped, so decoding the result never
                        // produces them.
                        if (slice.end > slice.start) {
                            sliceArray.put(slice.start)
                            sliceArray.put(slice.end)
                        }
                    }
                }
                jsonObject.put(SLICE_LIST, sliceArray)
                return jsonObject.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                Logg.w("CacheInfo json encode", e)
            }
            return null
        }
    }
}
