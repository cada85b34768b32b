/*
 * Holds one shared setup-data value for the process, plus helpers that work out storage paths.
 * appendUData and the uData setter use the tag to guard that value. Setup data with the same tag
 * is ignored, and data with a different tag is merged in. The nested Lazy object derives
 * directories from that data or from an Android context: external app files, a subfolder that
 * depends on the environment, the deprecated external storage root, and the app data directory,
 * which it caches. The constants name preference files and logs by their .mo and .log suffixes.
 */
package com.renvozo.library.analytics.base.content

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Environment

import com.renvozo.library.analytics.base.logging.BaseLog
import com.bradalin.base.setup.UData

import java.io.File

object Constants {
    private var currentUData: UData = UData()
    fun appendUData(data: UData) {
        // The first value arriving while the current tag is empty replaces it outright. A matching
        // tag is only logged. Any other tag merges the current and new data and stores the result
        // through the setter below.
        if (currentUData.tag.isEmpty()) {
            uData = data
        } else if (currentUData.tag == data.tag) {
            BaseLog.d("[Base-Constants]", "not need reset the same ul ${data.tag}")
        } else {
            uData = currentUData.merge(data)
        }
    }
    /**
     * 应用设置的数据
     */
    var uData: UData
        get() = currentUData
        set(data) {
            // Tag equality alone decides: a value with the same tag is never stored, even if its
            // other fields differ.
            if (currentUData.tag == data.tag) {
                BaseLog.d("[Base-Constants]", "not need reset the same ul ${data.tag}")
            } else currentUData = data
        }


    object Lazy {
        /**
         * Filled on the first getDataDir call and never refreshed, so the first context passed
         * decides the value.
         */
        private var dataDir: String? = null

        @JvmStatic
        fun getContextDir(isTest: Boolean): String? {
            // The test flag picks tStDir, otherwise stdir.
            return if (isTest) uData.tStDir else uData.stdir
        }

        @JvmStatic
        fun getSdCardCommonDir(context: Context?, isTest: Boolean): String? {
            val appExternalFileDir = getAppExternalFileDir(context)
            // For example, an external files dir of /a/files gives /a/files/teemo in test and
            // /a/files/.teemo otherwise. A null or empty base gives null.
            return if (appExternalFileDir.isNullOrEmpty()) null else appExternalFileDir + File.separator + if (isTest) "teemo" else ".teemo"
        }

        @Deprecated("后续不建议使用")
        @JvmStatic
        fun getSdCardDir(): String? {
            var sdDir: String? = null

            try {
                // Before Android 11 a mounted card is enough. From Android 11 on, all-files access
                // must also be granted.
                val sdCardExist = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    isSdCardExist()
                } else {
                    isSdCardExist() && Environment.isExternalStorageManager()
                }

                if (sdCardExist) {
                    sdDir = Environment.getExternalStorageDirectory().absolutePath
                }
            } catch (e: Exception) {
                BaseLog.e("[Base-Constants]", "Can't get the External Storage directory path now!")
            }
            return sdDir
        }

        @Deprecated("")
        @JvmStatic
        fun getSharedPreferencesIfExists(context: Context, name: String): SharedPreferences? {
            val prefsFile = getSharedPrefsFile(context, "$name.xml")
            // getSharedPreferences returns an instance even when no file exists, so the file is
            // checked first and never-written preferences give null.
            return if (!prefsFile.exists()) {
                null
            } else {
                context.getSharedPreferences(name, Context.MODE_PRIVATE)
            }
        }


        @Deprecated("")
        @JvmStatic
        fun getSharedPrefsFile(context: Context, fileName: String): File {
            val prefsDir = getDataDir(context) + File.separator + "shared_prefs"
            return File(prefsDir, fileName)
        }

        fun getAppExternalFileDir(context: Context?): String? {
            if (context == null) {
                BaseLog.e("[Base-Constants]", "context is null!")
                return null
            }
            var dir: String? = null
            if (isSdCardExist()) {
                try {
                    val file = context.getExternalFilesDir(null)
                    // getExternalFilesDir can return null. The non-null assertion then throws, and
                    // the catch returns null.
                    dir = file!!.absolutePath
                } catch (e: Exception) {
                    return null
                }

            }
            return dir
        }

        fun getDataDir(context: Context): String? {
            if (dataDir == null) {
                dataDir = context.applicationInfo.dataDir
            }
            return dataDir
        }

        fun isSdCardExist(): Boolean {
            var exist = false
            try {
                // Only the MEDIA_MOUNTED state counts, so read-only or absent storage gives false.
                exist = android.os.Environment.MEDIA_MOUNTED == android.os.Environment.getExternalStorageState()
            } catch (e: Exception) {
                BaseLog.e(
                    "[Base-Constants]",
                    "SDCard may not be mounted now! or app can't get the access to check external storage state!",
                    e
                )
            }

            return exist
        }
    }

    /**
     * Added to preference file names, giving for example SharePrefs.mo and TeemoPIsolated.mo.
     */
    const val FILE_NAME_PREFERENCES_SUFFIX = ".mo"

    const val DEFAULT_TEEMO_CONFIG_SDK_NAME = "teemo"

    @Deprecated("这个方法已经不建议使用，就是不建议新增使用，老的部分调用依然保留")
    const val FILE_NAME_SHARED_PREFERENCES = "SharePrefs$FILE_NAME_PREFERENCES_SUFFIX"
    const val LOG_FILE_NAME_PREFERENCES_SUFFIX = ".log"

    const val FILE_NAME_PISOLATED_PREFERENCES = "TeemoPIsolated$FILE_NAME_PREFERENCES_SUFFIX"
}
