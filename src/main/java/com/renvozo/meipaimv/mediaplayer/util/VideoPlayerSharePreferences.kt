/*
 * Gives access to one app-private SharedPreferences file, looked up from the Context by a fixed
 * name on each call.
 */
package com.renvozo.meipaimv.mediaplayer.util

import android.content.Context
import android.content.SharedPreferences

object VideoPlayerSharePreferences {

    private const val FILE_NAME = "MTVideoCacheMediaCodec"

    fun getSp(context: Context): SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
}
