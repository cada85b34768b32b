package com.renvozo.chaos.dispatcher

import com.renvozo.chaos.dispatcher.bean.FileBean

/**
 * The outcome of one dispatch: the url to download (null until one is chosen), the index and host
 * of the CDN entry it came from, that entry's timeouts in ms (0: the defaults) and the file picked.
 */
class DispatchResult(var url: String?) {
    var index = 0
    var host: String? = null
    var readTimeOut = 0
    var connectTimeOut = 0
    var fileBean: FileBean? = null

    override fun toString(): String {
        return "{url=$url,index=$index,host=$host,readTimeOut=$readTimeOut,connectTimeOut=$connectTimeOut,fileBean=$fileBean}"
    }
}
