package com.renvozo.chaos.dispatcher.bean

import org.json.JSONObject

/**
 * The dispatch server's answer for one video: the CDN hosts (urls) and the encoded files (files);
 * optimalFile is the file the strategy picked. Stored as Gson JSON with the same field names.
 */
class DispatchBean {
    var sourceUrl: String? = null
    var urls: Array<UrlBean>? = null
    var files: Array<FileBean>? = null
    var optimalFile: FileBean? = null

    override fun toString(): String {
        return "{sourceUrl=$sourceUrl,urls=${urls?.contentToString()},files=${files?.contentToString()},optimalFile=$optimalFile}"
    }

    companion object {
        /**
         * Parses the entry under key of a whole dispatch answer.
         */
        fun parse(response: String, key: String): DispatchBean? {
            return parse(JSONObject(response).optJSONObject(key), key)
        }

        /**
         * Parses one video's dispatch data; null data gives null. key names the video the data
         * was dispatched for.
         */
        fun parse(data: JSONObject?, key: String): DispatchBean? {
            if (data == null) {
                return null
            }
            val bean = DispatchBean()
            bean.sourceUrl = if (data.isNull("sourceUrl")) null else data.optString("sourceUrl")
            data.optJSONArray("urls")?.let { array ->
                bean.urls = Array(array.length()) { UrlBean.parse(array.optJSONObject(it) ?: JSONObject()) }
            }
            data.optJSONArray("files")?.let { array ->
                bean.files = Array(array.length()) { FileBean.parse(array.optJSONObject(it) ?: JSONObject()) }
            }
            data.optJSONObject("optimalFile")?.let { bean.optimalFile = FileBean.parse(it) }
            return bean
        }
    }
}
