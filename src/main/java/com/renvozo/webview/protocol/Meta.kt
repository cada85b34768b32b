/*
 * Status block that Gson serializes into each reply to the page; by default it carries code
 * SUCCESS and an empty message.
 */
package com.renvozo.webview.protocol

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("code")
    val code: Int = SUCCESS,
    @SerializedName("message")
    val message: String? = "",
    @SerializedName("params")
    val params: Any? = null,
    @SerializedName("appVersion")
    val appVersion: String = SystemInfoProtocol.getAppVersionName(),
    @SerializedName("webviewVersion")
    val webViewVersion: String = "5.2.0"
) {
    companion object {
        const val SUCCESS: Int = 0
        const val FAIL: Int = 500
        const val PARAM_ERROR: Int = 422
        const val PARAM_ERROR_MESSAGE: String = "Invalid Parameter Value"
        const val BASIC_MODE: Int = 401001
        const val NO_INTERNET: Int = 503
        const val INTERNET_ERROR: Int = 400
        const val NO_NEW_VERSION_AVAILABLE: Int = 410
        const val INTERNET_TIMEOUT: Int = 408
        const val NO_SUPPORT: Int = 403
        const val NO_FOUND: Int = 404
        const val INTERRUPT: Int = 510
        const val CANCEL: Int = 510
        const val STORAGE_DATA_TOO_LARGE: Int = 431
    }

    /**
     * Only the code is compared; message and params play no part.
     */
    fun isSuccessful(): Boolean{
        return code == SUCCESS
    }
}
