package com.renvozo.library.mtsub.core.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether a network is connected; every request checks it before going out.
 */
object NetworkUtils {

    @JvmStatic
    fun isNetworkEnable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return try {
            manager.activeNetworkInfo?.isConnected == true
        } catch (e: SecurityException) {
            false
        }
    }
}
