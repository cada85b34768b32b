/*
 * Sets up the analytics data-finder SDK at app start according to whether the user has accepted
 * the agreement, and later switches its modes when privacy consent changes. The two privacy
 * callbacks only change settings, so they rely on the SDK having been set up by
 * initOnApplicationCreate. Each method catches Exception and logs it instead of throwing.
 */
package com.renvozo.wearwow.app.init

import android.app.Application
import android.util.Log
import com.renvozo.library.analytics.base.logging.LogLevel
import com.renvozo.library.datafinder.MTDataFinder
import com.renvozo.wearwow.app.Env
import com.renvozo.wearwow.utils.PreferenceManager

object DataFinderInitializer {
    private const val TAG = "DataFinderInit"

    @JvmStatic
    fun initOnApplicationCreate(application: Application) {
        val prefs = PreferenceManager.getInstance(application)
        // Read once here. Before acceptance, base mode is on and the network is off:
        // hasAgreed=false gives setBaseMode(true) and setNetworkSwitch(false).
        val hasAgreed = prefs.hasUserAgreementAccepted()
        try {
            MTDataFinder
                .setup(application)
                .setBaseModuleLogConsoleLevel(LogLevel.ERROR)
                .setLogConsoleLevel(LogLevel.ERROR)
                .setRegisterOverseaGidReceiver(false)
                .setBaseMode(!hasAgreed)
                .setInTestEnv(!Env.isRelease())
                .start()
            MTDataFinder.setNetworkSwitch(hasAgreed)
            Log.i(TAG, "MTDataFinder 初始化完成 agree=$hasAgreed baseMode=${!hasAgreed}")
        } catch (e: Exception) {
            Log.e(TAG, "MTDataFinder 初始化失败", e)
        }
    }

    @JvmStatic
    fun onPrivacyAgreed() {
        try {
            MTDataFinder.setBaseMode(false)
            MTDataFinder.setNetworkSwitch(true)
            Log.i(TAG, "MTDataFinder 隐私已同意：baseMode=false network=true")
        } catch (e: Exception) {
            Log.e(TAG, "MTDataFinder onPrivacyAgreed 失败", e)
        }
    }

    @JvmStatic
    fun onPrivacyRejectedBasicMode() {
        try {
            // Unlike onPrivacyAgreed, base mode is left as it is; only the network switch is
            // turned on.
            MTDataFinder.setNetworkSwitch(true)
            Log.i(TAG, "MTDataFinder 基本模式：network=true")
        } catch (e: Exception) {
            Log.e(TAG, "MTDataFinder onPrivacyRejectedBasicMode 失败", e)
        }
    }
}
