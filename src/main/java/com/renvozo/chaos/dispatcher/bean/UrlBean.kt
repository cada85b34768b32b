package com.renvozo.chaos.dispatcher.bean

import org.json.JSONObject

/**
 * One CDN host of a dispatch answer: the prefix the file names are appended to, the full url,
 * when it was handed out (updateTime, ms as text) and how long it stays valid (ttl, seconds).
 */
class UrlBean(var url: String?, var ttl: Int, var url_prefix: String?, var updateTime: String?) {

    override fun toString(): String {
        return "{url=$url,ttl=$ttl,url_prefix=$url_prefix,updateTime=$updateTime}"
    }

    companion object {
        @JvmStatic
        fun parse(json: JSONObject): UrlBean {
            return UrlBean(
                if (json.isNull("url")) null else json.optString("url"),
                json.optInt("ttl", 0),
                if (json.isNull("url_prefix")) null else json.optString("url_prefix"),
                if (json.isNull("updateTime")) null else json.optString("updateTime")
            )
        }
    }
}
