/*
 * Returns the mt_video_cache folder under the app's external cache directory. When that directory
 * is null it falls back to an Android/data path on external storage, and it creates the last
 * folder level if missing.
 */
package com.renvozo.lib.videocache3.util

import android.content.Context
import android.os.Environment
import java.io.File

object FileConstant {
    @JvmStatic
    fun getDefaultCachePath(context: Context): File {
        val cacheRootPath = context.externalCacheDir ?: File(
            Environment.getExternalStorageDirectory(),
            "/Android/data/" + context.packageName + "/cache"
        )
        val videoCacheDir = File(cacheRootPath, "mt_video_cache")
        if (!videoCacheDir.exists()) {
            videoCacheDir.mkdir()
        }
        return videoCacheDir
    }

}
