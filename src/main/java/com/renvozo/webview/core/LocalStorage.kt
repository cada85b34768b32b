/*
 * Gson-mapped record of one stored key/value entry with its lifetime fields. @SerializedName fixes
 * each JSON name independently of the property name.
 */
package com.renvozo.webview.core

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

class LocalStorage : UnProguard {
    @SerializedName("key")
    var key: String? = null

    @SerializedName("value")
    var value = ""

    /**
     * age is in seconds, defaulting to 2,592,000 (30 days), while createdDate and updatedDate are
     * epoch milliseconds taken at construction.
     */
    @SerializedName("age")
    var age = 30 * 24 * 60 * 60 //默认30天 秒

    @SerializedName("createdDate")
    var createdDate = System.currentTimeMillis()

    @SerializedName("expiredDate")
    var expiredDate = 0L

    @SerializedName("updatedDate")
    var updatedDate = System.currentTimeMillis()

    @SerializedName("updateBy")
    var updateBy = ""

    @SerializedName("scope")
    var scope: String? = null
}
