/*
 * Reports connectivity: false for a null context, a missing connectivity service or no active
 * network, otherwise the active network's connected flag.
 */
package com.renvozo.pug.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device is online.
 */
object NetUtil {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
