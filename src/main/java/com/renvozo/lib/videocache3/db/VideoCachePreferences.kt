/*
 * Saves the latest dispatch answer as a JSON string in private SharedPreferences and reads it back
 * as a DispatchCdnBean through the shared Gson instance.
 */
package com.renvozo.lib.videocache3.db

import android.content.Context
import com.renvozo.lib.videocache3.bean.DispatchCdnBean
import com.renvozo.lib.videocache3.cache.GsonFactory

/** Keeps the last dispatch answer, so that a failed dispatch request can fall back to it. */
object VideoCachePreferences {
    private const val NAME = "video_cache3"
    private const val KEY_DISPATCH_RESULT = "dispatch_result"

    fun keepDispatchResult(context: Context, json: String) {
        // apply() writes in the background, and each call replaces the single kept string.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(KEY_DISPATCH_RESULT, json).apply()
    }

    fun getDispatchResult(context: Context): DispatchCdnBean? {
        val json = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(KEY_DISPATCH_RESULT, null)
            ?: return null
        // A stored string that no longer parses yields null, as a missing key does.
        return try {
            GsonFactory.gson.fromJson(json, DispatchCdnBean::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
