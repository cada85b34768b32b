package com.renvozo.webview.protocol

import com.renvozo.library.util.app.AppUtils

/**
 * System information for pages; holds the app version that every reply's meta carries.
 */
class SystemInfoProtocol {

    companion object {

        @JvmStatic
        fun getAppVersionName(): String = AppUtils.getApkVersionName() ?: ""
    }
}
