/*
 * Turns AppsFlyer attribution callbacks into analytics events, and passes a few settings straight
 * through to the network, device, gid and exit-info helpers. Each AppsFlyer callback wraps one
 * Teemo.trackEvent call, with event source 1026, in a Runnable. It posts that Runnable to the
 * JobEngine scheduler, with a 300 ms delay when Teemo is not yet initialized. The two success
 * callbacks share onAppsFlyerChannelAFResult, which adds a type, the AppsFlyer id (read when the
 * job runs) and every map entry as string params. preInit prepares TeemoContext first and then
 * turns on gid pre-linking and active-network checks.
 */
package com.renvozo.library.analytics

import android.content.Context
import com.renvozo.library.analytics.base.network.NetworkFactory
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.job.JobEngine
import com.renvozo.library.analytics.sdk.observer.param.EventParam
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.bradalin.assembler.ExitInfoReporter
import okhttp3.Interceptor
import java.util.LinkedList

/**
 * 名称：用于统一管理特殊需求而投放的功能代码，此类中的方法完全依赖于teemo sdk 而存在，不具有独立性
 */
object TeemoIrregularUtils {
    private const val TAG = "TeemoIR"
    /**
     * The job is posted once with this delay, and initialization is not checked again, so a slow
     * init does not cause a second wait.
     */
    private const val NORMAL_JOB_DELAY_TIME_MS: Long = 300

    private const val EVENT_SOURCE_APPSFLYER = 1026
    /**
     * These type codes mark which callback produced a success event; the failure events send the
     * same codes as the strings "1" and "2".
     */
    private const val APPSFLYER_TYPE_DIRECT_DEEP_LINK = 1
    private const val APPSFLYER_TYPE_DEFERRED_DEEP_LINK = 2

    // Reads the AppsFlyer UID by reflection so the AppsFlyer SDK stays optional
    private fun hkAppsFlyerID(): String {
        try {
            val context = TeemoContext.instance().getContext()
            if (context == null) {
                TeemoLog.d(TAG, "tm not init")
                return ""
            }
            val appsFlyerClass = Class.forName("com.appsflyer.AppsFlyerLib")
            val getInstanceMethod = appsFlyerClass.getMethod("getInstance")
            // getInstance is static, so the reflective call takes a null receiver.
            val instance = getInstanceMethod(null)
            val getAppsFlyerUidMethod =
                appsFlyerClass.getMethod("getAppsFlyerUID", Context::class.java)
            // A null UID makes this cast throw, and the catch below then returns an empty string,
            // the same result as a missing AppsFlyer SDK.
            val id = getAppsFlyerUidMethod(instance, context) as String
            if (TeemoLog.getLevel() <= 3) {
                TeemoLog.d(TAG, "appsflyer hk id = $id")
            }
            return id
        } catch (t: Throwable) {
            TeemoLog.d(
                TAG,
                "unknown apps flyer id error $t"
            )
            return ""
        }
    }

    private fun onAppsFlyerChannelAFResult(resultMap: Map<String, Any> = emptyMap(), type: Int) {
        if (TeemoLog.getLevel() <= 3) {
            TeemoLog.d(TAG, "appsflyer channel result enter type = $type")
        }
        val job = Runnable {
            val list = LinkedList<EventParam.Param>()
            // Map entries are appended after these two params, so a map key named type or
            // appsflyerid adds a second param with the same name and does not replace the first.
            list.add(EventParam.Param("type", type.toString()))
            list.add(EventParam.Param("appsflyerid", hkAppsFlyerID()))
            // Both branches add the same params; the debug branch only also logs each entry. For
            // example, type 2 with map {af_status: Organic} sends type=2, appsflyerid=<id>,
            // af_status=Organic.
            if (TeemoLog.getLevel() <= 3) {
                TeemoLog.d(TAG, "appsflyer channel result map:")
                resultMap.forEach {
                    TeemoLog.d(TAG, "appsflyer ${it.key}: ${it.value}")
                    list.add(EventParam.Param(it.key, it.value.toString()))
                }
            } else {
                resultMap.forEach {
                    list.add(EventParam.Param(it.key, it.value.toString()))
                }
            }
            Teemo.trackEvent(
                1,
                EVENT_SOURCE_APPSFLYER,
                "channel_af_result",
                *list.toTypedArray()
            )
        }
        if (!Teemo.isInitialized()) {
            JobEngine.scheduler().post(job, NORMAL_JOB_DELAY_TIME_MS)
        } else {
            JobEngine.scheduler().post(job)
        }
    }

    /**
     * Conversion data reports a deferred deep link, so it is tagged as type 2.
     */
    fun onAppsFlyerConversionDataSuccess(resultMap: Map<String, Any> = emptyMap()) {
        onAppsFlyerChannelAFResult(resultMap, APPSFLYER_TYPE_DEFERRED_DEEP_LINK)
    }

    /**
     * A Map<String, String> is accepted because Map is covariant in its value type, and each value
     * still goes through toString.
     */
    fun onAppsFlyerAppOpenAttribution(resultMap: Map<String, String> = emptyMap()) {
        onAppsFlyerChannelAFResult(resultMap, APPSFLYER_TYPE_DIRECT_DEEP_LINK)
    }

    fun onAppsFlyerConversionDataFail(errorMessage: String = "") {
        if (TeemoLog.getLevel() <= 3) {
            TeemoLog.d(TAG, "appsflyer channel fail: $errorMessage")
        }
        // The message is captured when the callback arrives, so a delayed job still sends the
        // original text.
        val job = Runnable {
            Teemo.trackEvent(
                1,
                EVENT_SOURCE_APPSFLYER,
                "channel_af_fail",
                EventParam.Param("type", "2"),
                EventParam.Param("message", errorMessage)
            )
        }
        if (!Teemo.isInitialized()) {
            JobEngine.scheduler().post(job, NORMAL_JOB_DELAY_TIME_MS)
        } else {
            JobEngine.scheduler().post(job)
        }

    }

    fun onAppsFlyerAttributionFailure(errorMessage: String = "") {
        if (TeemoLog.getLevel() <= 3) {
            TeemoLog.d(TAG, "appsflyer channel fail: $errorMessage")
        }
        // Type "1" marks this failure as coming from app-open attribution, unlike "2" for
        // conversion data.
        val job = Runnable {
            Teemo.trackEvent(
                1,
                EVENT_SOURCE_APPSFLYER,
                "channel_af_fail",
                EventParam.Param("type", "1"),
                EventParam.Param("message", errorMessage)
            )
        }
        if (!Teemo.isInitialized()) {
            JobEngine.scheduler().post(job, NORMAL_JOB_DELAY_TIME_MS)
        } else {
            JobEngine.scheduler().post(job)
        }
    }

    fun preInit() {
        TeemoContext.preInit()
        setGidPreLink(true)
        setCheckActiveNetwork(true)
    }

    fun addInterceptor(vararg interceptors: Interceptor) {
        NetworkFactory.addInterceptor(*interceptors)
    }

    fun removeInterceptor(vararg interceptors: Interceptor) {
        NetworkFactory.removeInterceptor(*interceptors)
    }

    fun clearAllInterceptor() {
        NetworkFactory.clearAllInterceptor()
    }

    fun addNetworkInterceptor(vararg networkInterceptors: Interceptor) {
        NetworkFactory.addNetworkInterceptor(*networkInterceptors)
    }

    fun removeNetworkInterceptor(vararg networkInterceptors: Interceptor) {
        NetworkFactory.removeNetworkInterceptor(*networkInterceptors)
    }

    fun setCheckActiveNetwork(isCheck: Boolean) {
        DeviceUtil.NetworkUtil.setCheckActiveNetwork(isCheck)
    }

    /**
     * Returns true only after the extra info has been handed to ExitInfoReporter. It returns
     * false, with nothing saved, when the TeemoContext instance or its Context is still null.
     */
    fun syncSetAppExitExtraInfo(appExtraInfo: String): Boolean {
        val ty = TeemoContext.instance()
        if (ty == null) {
            TeemoLog.d(TAG, "teemo is not ready tctx")
            return false
        }
        val ctx = ty.getContext()
        if (ctx == null) {
            TeemoLog.d(TAG, "teemo is not ready ctx")
            return false
        }
        ExitInfoReporter.saveExtraInfo(ctx, appExtraInfo)
        return true
    }

    fun setGidPreLink(isEnable: Boolean) {
        GidServer.setPreLinkGidEnable(isEnable)
    }
}
