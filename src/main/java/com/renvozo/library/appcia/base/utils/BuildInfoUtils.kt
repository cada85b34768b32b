/*
 * Reads the app's own package info to build a version code string and a package/versionName/build
 * path. A null context or any lookup failure yields empty parts instead of an exception.
 */
package com.renvozo.library.appcia.base.utils

import android.content.Context
import android.os.Build

/**
 * 应用构建信息：构建号取自应用的 versionCode，构建路径由包名、版本名与构建号组成
 */
object BuildInfoUtils {

    @JvmStatic
    fun getBuildNumber(context: Context?): String {
        val ctx = context ?: return ""
        return try {
            val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            // API 28 and later read longVersionCode; older releases fall back to the deprecated
            // int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode.toString()
            } else {
                @Suppress("DEPRECATION")
                info.versionCode.toString()
            }
        } catch (e: Throwable) {
            ""
        }
    }

    @JvmStatic
    fun getBuildPath(context: Context?, projectBuild: String?): String {
        val ctx = context ?: return ""
        // Example: package a.b, versionName 1.2, projectBuild null and version code 7 give
        // "a.b/1.2/7".
        val build = if (projectBuild.isNullOrEmpty()) getBuildNumber(ctx) else projectBuild
        val versionName = try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (e: Throwable) {
            ""
        }
        return "${ctx.packageName}/$versionName/$build"
    }
}
