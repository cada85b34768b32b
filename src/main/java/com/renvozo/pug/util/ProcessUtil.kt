/*
 * Finds the current process name and decides whether it is the app's main process. It first reads
 * the kernel's cmdline for this process. On an empty result or a read failure it falls back to
 * matching the pid in ActivityManager's running list. The failure is also logged and uploaded
 * through LogUtil.
 */
package com.renvozo.pug.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.File

/**
 * Description: 获取进程信息
 */
object ProcessUtil {

    fun getProcessName(context: Context): String? {
        try {
            // cmdline holds NUL-separated arguments. The first one is the process name, so
            // "com.app:push\0" gives "com.app:push".
            val processName = File("/proc/self/cmdline").readText()
                .substringBefore('\u0000')
            if (processName.isEmpty()) {
                //cmdline 为空时改用 ActivityManager 获取
                return getProcessNameByActivityManager(context)
            }
            return processName
        } catch (e: Exception) {
            // Uses the exception message if there is one, otherwise a fixed text, then tries
            // ActivityManager.
            e.message?.let {
                LogUtil.printAndUploadErrLog(it)
            } ?: LogUtil.printAndUploadErrLog("#getProcessName() error!")
            return getProcessNameByActivityManager(context)
        }
    }

    private fun getProcessNameByActivityManager(context: Context): String? {
        val pid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list returns null at once.
        for (process in activityManager.runningAppProcesses ?: return null) {
            if (process.pid == pid) {
                return process.processName
            }
        }
        return null
    }

    /**
     * 判断是否主进程
     */
    fun isMainProcess(context: Context): Boolean {
        val processName = getProcessName(context) ?: return false
        // A name with ':' marks a secondary process, so "com.app:remote" gives false. An unknown
        // name also gives false.
        return !processName.contains(":")
    }
}
