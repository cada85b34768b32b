/*
 * Answers questions about the running app and device. The process name is looked up once and
 * cached in currentProcessName. It tries Application.getProcessName on Android P and later, then
 * ActivityThread.currentProcessName by reflection, then the process cmdline file. isMainProcess
 * compares that name with the package name and caches the answer. getLastProcessState reads an
 * ActivityThread field by reflection, but only once ReflectionHelper reports a successful unseal.
 */
package com.renvozo.library.appcia.base.utils

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.renvozo.library.appcia.base.freeReflection.ReflectionHelper
import com.renvozo.library.appcia.base.log.AppCIALog
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.lang.reflect.Field
import java.lang.reflect.Method

object AppUtil {
    const val APP_STATE_TOP = 2
    const val APP_STATE_UNKNOWN = -1

    /**
     * This stays null until the first call with a non-null context; after that the cached answer
     * is reused whatever context is passed.
     */
    private var mIsMainProcess: Boolean? = null
    private var currentProcessName: String = ""
    fun isMainProcess(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (mIsMainProcess == null) {
            mIsMainProcess = getCurrentProcessName() == context.packageName
        }
        return mIsMainProcess ?: false
    }

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    fun getCurrentProcessName(): String {
        // An empty string means the name is not known yet, so a lookup that found nothing is
        // repeated on the next call.
        if (!currentProcessName.isNullOrEmpty()) {
            return currentProcessName
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            currentProcessName = Application.getProcessName()
        }
        if (!currentProcessName.isNullOrEmpty()) {
            return currentProcessName
        }
        var reader: BufferedReader? = null
        try {
            val clazz: Class<*> = Class.forName("android.app.ActivityThread", false, Application::class.java.getClassLoader())
            val method: Method = clazz.getDeclaredMethod("currentProcessName")
            method.setAccessible(true)
            val result: Any? = method.invoke(null)
            // A null or non-String result keeps the empty value; the cmdline read below runs only
            // when the reflection throws.
            currentProcessName = (result as? String) ?: currentProcessName
        } catch (ignore: Throwable) {
            // 反射失败时从 /proc/<pid>/cmdline 读取
            try {
                reader = BufferedReader(FileReader(File("/proc/" + android.os.Process.myPid() + "/" + "cmdline")))
                val line = reader.readLine()
                currentProcessName = line.trim { it <= ' ' }
            } catch (ignore: Exception) {
            } finally {
                reader?.close()
            }
        }
        return currentProcessName
    }

    /**
     * 获取App的VersionCode
     */
    @Suppress("DEPRECATION")
    fun getAppVersionCode(context: Context): Int {
        val pinfo: PackageInfo? = getPackageInfo(context)
        if (pinfo != null) {
            // The deprecated int versionCode is used; 0 comes back when package info cannot be
            // read.
            return pinfo.versionCode
        }
        return 0
    }

    private fun getPackageInfo(context: Context): PackageInfo? {
        var pinfo: PackageInfo? = null
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return pinfo
    }

    val deviceBrand: String
        get() = Build.BRAND

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    /**
     * 通过反射获取 android.app.ActivityThread 的 mLastProcessState 属性
     *
     * @return -1 失败
     */
    fun getLastProcessState(): Int {
        // Below Android Q, or before unsealing has succeeded, the method returns -1 without any
        // reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return APP_STATE_UNKNOWN
        }
        if (ReflectionHelper.isUnsealSuccess.not()) {
            return APP_STATE_UNKNOWN
        }
        var lastProcessState: Int = APP_STATE_UNKNOWN
        try {
            val callbackCls: Class<*> = Class.forName("android.app.ActivityThread")
            val methodCurrentActivityThread: Method = callbackCls.getMethod("currentActivityThread")

            val currentActivityThread: Any? = methodCurrentActivityThread.invoke(null)
            if (currentActivityThread != null) {
                callbackCls.declaredFields
                val filed: Field = callbackCls.getDeclaredField("mLastProcessState")

                filed.setAccessible(true)

                // The raw field value is returned unmapped, so callers compare it with constants
                // such as APP_STATE_TOP (2).
                lastProcessState = filed.getInt(currentActivityThread)
            }
        } catch (e: Throwable) {
            // Any failure, including a missing field, is logged and leaves the result at -1.
            AppCIALog.d1("au", e.toString())
        }
        return lastProcessState
    }
}
