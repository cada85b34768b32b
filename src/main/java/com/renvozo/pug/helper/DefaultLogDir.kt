/*
 * Picks the directory the logger writes to, keeping the caller's logDir only when the app can
 * write there. Otherwise it falls back to a pug_log folder under the app's private data root.
 * getValidLogDir first builds that fallback with getDefaultLogDir. It then returns the fallback
 * for a null or empty logDir, on API 33 and above, or when storage rules and permissions rule out
 * the given path.
 */
package com.renvozo.pug.helper

import android.app.Application
import android.os.Build
import android.os.Environment
import java.io.File

class DefaultLogDir : IValidLogDir {
    companion object {
        private const val DEFAULT_LOG_DIR_NAME = "pug_log"
    }

    override fun getValidLogDir(application: Application, logDir: String?): String {
        val defaultDir = getDefaultLogDir(application, logDir)
        // 用户未实现 logDir
        if (logDir.isNullOrEmpty()) {
            return defaultDir
        }
        // Android 13 及以上不支持存储存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return defaultDir
        }

        // Prefix test against the parents of the internal and external app directories, e.g.
        // "/data/user/0/pkg/logs" starts with filesDir's parent "/data/user/0/pkg"; a null
        // external directory makes its test false.
        val isInternalStorageLogDir =
            (logDir.startsWith(application.filesDir.parent!!) || logDir.startsWith(
                application.cacheDir.parent!!
            ) || application.getExternalFilesDir(null)?.parent?.let { logDir.startsWith(it) } == true ||
                application.externalCacheDir?.parent?.let { logDir.startsWith(it) } == true)
        // Under scoped storage (API 29+ without legacy mode), any path outside the app's own
        // directories is replaced by the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            if (!isInternalStorageLogDir) {
                return defaultDir
            }
        } else if (!PermissionHelper.hasWriteAndReadStoragePermission(
                application
            ) && !isInternalStorageLogDir
        ) {
            return defaultDir
        }
        return logDir
    }


    /**
     * 获取默认日志路径(应用的私有目录)
     */
    override fun getDefaultLogDir(application: Application, logDir: String?): String {
        // Ignores logDir; the parent of filesDir is the app data root, so the result looks like
        // ".../pkg/pug_log".
        return "${application.filesDir?.parent}${File.separator}$DEFAULT_LOG_DIR_NAME"
    }
}
