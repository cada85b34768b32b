/*
 * Reads device and app facts for diagnostics: device model and SDK level, a root check, the app
 * version name and the current process name. Each method is static and stateless. Lookup failures
 * are logged through Pug and give "UNKNOWN" or false instead of being thrown.
 */
package com.renvozo.pug.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Process
import com.renvozo.pug.core.Pug
import java.io.File

/**
 * 设备信息U1til
 */
object DeviceUtil {

    @JvmStatic
    fun getDeviceInfo(): String {
        // Joins the model and the SDK level with a comma, for example "ModelX,33".
        return "${Build.MODEL},${Build.VERSION.SDK_INT}"
    }

    /**
     * 判断手机是否root
     * @return 是否root
     */
    @JvmStatic
    fun isRoot(): Boolean {
        // Only the two fixed su paths are checked. Any exception while probing leaves the result
        // false.
        var isRoot = false
        try {
            if (
                File("/system/bin/su").exists() ||
                File("/system/xbin/su").exists()
            ) {
                isRoot = true
            }
        } catch (e: Exception) {
        }
        return isRoot
    }

    /**
     * 获取应用程序版本名称信息
     * @param context
     * @return 当前应用的版本名称
     */
    @JvmStatic
    fun getVersionName(context: Context?): String {
        // A null context gives the same "UNKNOWN" fallback as a failed lookup.
        if (context == null) return "UNKNOWN"
        val packageManager = context.packageManager
        var packageInfo: PackageInfo?
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // versionName can be null, so it also falls back to "UNKNOWN".
            return packageInfo.versionName ?: "UNKNOWN"
        } catch (e: Exception) {
            Pug.e("Pug-Exc", e)
        }
        return "UNKNOWN"
    }

    /**
     * 获取当前进程名称
     * @param context Context
     * @return 当前进程名称
     */
    @JvmStatic
    fun getCurProcessName(context: Context): String {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        try {
            // Matches the running process entry by pid. If the list yields no match, or iterating
            // it throws, the result falls through to "UNKNOWN".
            for (appProcess in activityManager.runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName
                }
            }
        } catch (e: Exception) {
            Pug.e("Pug-Exc", e)
        }
        return "UNKNOWN"
    }

}
