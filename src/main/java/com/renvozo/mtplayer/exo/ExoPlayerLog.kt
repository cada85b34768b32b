/*
 * Gates debug logging: both d overloads print only while logEnable is true, and the second appends
 * a subtag to TAG.
 */
package com.renvozo.mtplayer.exo

import android.util.Log

internal object ExoPlayerLog {

    internal const val TAG = "MTPlayerEXO"

    internal var logEnable: Boolean = false

    fun d(msg: String) {
        if (logEnable) {
            Log.d(TAG, msg)
        }
    }

    fun d(tag: String, msg: String) {
        if (logEnable) {
            Log.d("$TAG#$tag", msg)
        }
    }
}
