/*
 * Saves the process id and a log ID for the first crash in a process that is neither an error nor
 * an ANR. On a later launch it matches that pid against the system's historical exit reasons
 * (Android 11 and up). All of this goes through one SharedPreferences store: recording writes the
 * pid and log ID, and matching advances a stored timestamp and blanks both keys.
 * isEffectiveAppCrash then drops exits the user asked for or stopped, and exits of cached or gone
 * processes. Version name and code are read lazily from PackageManager and kept in a private
 * holder.
 */
package com.renvozo.library.appcia.crash.utils

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Process
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.SharedPreferencesUtils
import java.util.UUID

object CIAAppUtil {
    private const val LAST_APP_EXIT_INFO_TIMESTAMP = "cr_ae_lts"
    private const val LAST_APP_CRASH_LOGID = "cr_lts_lid"
    private const val LAST_APP_CRASH_PID = "cr_lts_p"

    /**
     * Process-wide latch so only the first qualifying call writes, and later crashes in the same
     * process keep the first log ID; volatile so other threads see it once set.
     */
    @Volatile
    private var hasRecordAppExitInfo = false

    /**
     * 记录当前进程的pid和logID，每个进程只记录一次，error与anr类型不记录
     */
    @RequiresApi(Build.VERSION_CODES.R)
    fun recordAppExitInfoAfterAndroid11(context: Context?, crashType: String, logID: UUID?) {
        // The runtime check stands beside the annotation, so calls on older systems do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (context == null || logID == null || crashType == "error" || crashType == "anr") return
            if (hasRecordAppExitInfo) return
            hasRecordAppExitInfo = true
            SharedPreferencesUtils.getInstance(context).apply {
                put(LAST_APP_CRASH_PID, Process.myPid())
                put(LAST_APP_CRASH_LOGID, logID.toString())
            }
        }
    }

    /**
     * If reading the key throws, for example because the stored value is not a String, the key is
     * reset to an empty string and an empty string is returned.
     */
    fun getLastCrashLogID(context: Context): String = kotlin.runCatching {
        SharedPreferencesUtils.getInstance(context).get(LAST_APP_CRASH_LOGID, "") as String
    }.getOrElse {
        SharedPreferencesUtils.getInstance(context).put(LAST_APP_CRASH_LOGID, "")
        ""
    }

    /**
     * 根据PID获取 AppExitInfo
     */
    @RequiresApi(Build.VERSION_CODES.R)
    fun getRelatedPidApplicationExitInfo(context: Context?, pid: Int, maxDepth: Int = 10): ApplicationExitInfo? {
        if (context == null || pid < 0) return null
        return kotlin.runCatching<ApplicationExitInfo?> {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .getHistoricalProcessExitReasons(getPackageName(context), 0, maxDepth).forEach {
                    if (it != null && it.pid == pid)
                        // This return leaves the whole function from inside both lambdas, so
                        // runCatching yields nothing and the record is returned directly.
                        return it
                }
            null
        }.getOrElse {
            null
        }
    }

    /**
     * 判断Info是否为真实的Crash，如果传入Null会返回true，表示对其不过滤
     */
    fun isEffectiveAppCrash(exitInfo: ApplicationExitInfo?): Boolean {
        if (exitInfo == null) {
            AppCIALog.d1("au", "can't judge null")
            return true
        }
        // Below Android 11 no field is inspected, so any non-null record counts as a real crash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (exitInfo.reason == ApplicationExitInfo.REASON_USER_REQUESTED
                || exitInfo.reason == ApplicationExitInfo.REASON_USER_STOPPED
            ) return false
            // Exits while cached or already gone are treated as system cleanup, not crashes.
            if (exitInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                || exitInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE
            ) return false
        }
        return true
    }

    /**
     * 根据缓存的时间与ExitInfo自己的时间对比，初选当前可能的Record
     */

    @RequiresApi(Build.VERSION_CODES.R)
    fun getRecentApplicationExitInfoByCache(
        context: Context?, logId: String?,
        maxDepth: Int
    ): ApplicationExitInfo? {
        if (context == null || logId.isNullOrEmpty()) return null
        return kotlin.runCatching<ApplicationExitInfo?> {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).apply {
                SharedPreferencesUtils.getInstance(context).apply {
                    // Defaults apply when nothing has been stored yet: timestamp 0, which any real
                    // record exceeds, and pid 0.
                    val lastTimestamp = get(LAST_APP_EXIT_INFO_TIMESTAMP, 0L) as Long
                    val lastProcessPid: Int = get(LAST_APP_CRASH_PID, 0) as Int

                    getHistoricalProcessExitReasons(
                        getPackageName(context), 0, maxDepth
                    ).forEach {
                        if (it != null && it.pid == lastProcessPid) {
                            AppCIALog.d1("aei", "lastPid =$lastProcessPid")
                            // Example: with a stored timestamp of 1000 and a record for the saved
                            // pid at 1500, the timestamp becomes 1500 and the record is returned.
                            // A second call then finds 1500 not greater than 1500 and returns
                            // null.
                            if (it.timestamp > lastTimestamp) {
                                put(LAST_APP_EXIT_INFO_TIMESTAMP, it.timestamp)
                                // Blanking pid and log ID means the values saved by
                                // recordAppExitInfoAfterAndroid11 are consumed once.
                                put(LAST_APP_CRASH_PID, "")
                                put(LAST_APP_CRASH_LOGID, "")
                                return it
                            }
                        }
                    }
                }
            }
            null
        }.getOrElse {
            null
        }
    }

    fun getPackageName(context: Context?): String {
        if (context == null) {
            return ""
        }
        return context.packageName
    }

    /**
     * 获取版本名称
     *
     * @param context context
     * @return 版本名称，如果获取失败，返回null
     */
    fun getVersionName(context: Context): String? {
        // An empty cached name triggers a lookup, so a failed lookup is retried on each call.
        if (TextUtils.isEmpty(Holder.VERSION_NAME)) {
            getPackageInfoAndFillHolder(context, 0)
        }
        return Holder.VERSION_NAME
    }

    /**
     * 获取版本号
     *
     * @param context context
     * @return 版本号，如果获取失败，返回0
     */
    fun getVersionCode(context: Context): Int {
        // Zero marks "not loaded", so an app whose real version code is 0 queries PackageManager
        // every time.
        if (Holder.VERSION_CODE == 0) {
            getPackageInfoAndFillHolder(context, 0)
        }
        return Holder.VERSION_CODE
    }

    /**
     * 获取系统包信息，并且填充内部缓存
     *
     * @param context context
     * @param flags   flags
     * @return 系统包信息，如果获取失败，返回null
     */
    private fun getPackageInfoAndFillHolder(context: Context, flags: Int): PackageInfo? {
        var result: PackageInfo? = null
        // Any failure is swallowed; the holder stays unchanged and null is returned.
        try {
            result = context.packageManager.getPackageInfo(context.packageName, flags)
            Holder.fillInfo(result)
        } catch (e: Exception) {
        }
        return result
    }


    /**
     * 用于缓存包常量信息
     */
    private object Holder {
        var PACKAGE_NAME: String? = null

        var VERSION_CODE = 0
        var VERSION_NAME: String? = null

        var SIGNATURE_MD5: String? = null
        var PROCESS_NAME: String? = null

        /**
         * Only package name, version code and version name are written here; a null info leaves
         * every field as it was.
         */
        fun fillInfo(info: PackageInfo?) {
            if (info == null) {
                return
            }
            PACKAGE_NAME = info.packageName
            VERSION_CODE = info.versionCode
            VERSION_NAME = info.versionName
        }

    }
}
