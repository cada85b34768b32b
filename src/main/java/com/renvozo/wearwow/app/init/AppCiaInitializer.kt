/*
 * Starts the AppCIA monitoring SDK with settings from string resources. It returns with a warning
 * when any of the three keys is blank. Otherwise it enables crash and memory monitoring, disables
 * disk, launch and trace monitoring, and turns on debug in non-release builds.
 */
package com.renvozo.wearwow.app.init

import android.app.Application
import android.util.Log
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.appcia.AppCIA
import com.renvozo.wearwow.R
import com.renvozo.wearwow.app.Env
import com.renvozo.wearwow.utils.LoginUtil
import kotlin.jvm.JvmStatic

/**
 * 灵问 AppCIA 初始化。
 *
 * 配置与密钥：`res/values/appcia_apm_config.xml`；任一密钥为空时跳过初始化。
 */
object AppCiaInitializer {

    private const val TAG = "AppCia"

    @JvmStatic
    fun init(application: Application) {
        val appKey = application.getString(R.string.appcia_apm_app_key)
        val password = application.getString(R.string.appcia_apm_password)
        val rsaKey = application.getString(R.string.appcia_apm_rsa_key)
        // `isBlank` also rejects values that are only whitespace, so a key of `"  "` skips setup
        // just like an empty one.
        if (appKey.isBlank() || password.isBlank() || rsaKey.isBlank()) {
            Log.w(
                TAG,
                "灵问 AppCIA 未初始化：请在 res/values/appcia_apm_config.xml 填写 APM_APP_KEY / PASSWORD / RSA_KEY（见 docs/灵问-AppCIA-Android-接入指南.md）"
            )
            return
        }
        try {
            // Exceptions from the builder or `start` are logged and swallowed, so the app keeps
            // launching without monitoring.
            AppCIA.setup(application)
                .setDebug(!Env.isRelease())
                .setLogLevel(Log.WARN)
                .setChannel(application.getString(R.string.appcia_apm_channel))
                .setGid(Teemo.getGid() ?: "")
                .setUid(LoginUtil.getMtUid() ?: "")
                .setEnableDiskSpaceMonitor(false)
                .setEnableLaunchMonitor(false)
                .setTraceSwitch(false)
                .setEnableCrashMonitor(true)
                .setEnableMemoryMonitor(true)
                .start()
            Log.i(TAG, "AppCIA 初始化完成")
        } catch (e: Exception) {
            Log.e(TAG, "AppCIA 初始化失败", e)
        }
    }
}
