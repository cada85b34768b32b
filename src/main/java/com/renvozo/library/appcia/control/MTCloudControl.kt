/*
 * Keeps the app's cloud-control configuration. It loads the JSON cached in a file under filesDir
 * into MTControlState, then requests a fresh copy in the background and, on success, rewrites the
 * cache and applies it again. init starts the fetch at once unless setDelayCcOnVisible(true) was
 * called earlier, in which case tryRegisterOnAppVisible schedules it on the first visible event.
 * Fetching runs only in the main process and waits for a gid with up to three delayed retries
 * before sending without one. Every response is reported to the InitConfig refresh callback as
 * success or failure.
 */
package com.renvozo.library.appcia.control

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.appcia.base.cc.MTControlBean
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.ICloudControlService
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.datafinder.ICloudControlCallback
import com.renvozo.library.datafinder.MTDataFinder
import com.renvozo.library.eva.Eva
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

object MTCloudControl : ICloudControlService {

    private const val TAG = "MTCloudControl"
    private const val KEY_CLOUD_CONTROL = "mtac_cc_config"

    /**
     * Counts retries made while gid was empty and doubles as the index into GID_RETRY_DELAY_IN_MS.
     */
    private var mGidNullRetryTimes = 0
    /**
     * The array size caps the retries at three: waits of 1 s, 3 s and 5 s, after which the request
     * goes out without a gid.
     */
    private val GID_RETRY_DELAY_IN_MS = longArrayOf(1000L, 3000L, 5000L)
    private var mGidRetryHandler: Handler? = null

    /**
     * 当前应用的控制信息
     */
    private var mControlState = MTControlState()

    /**
     * 云控原始配置信息
     */
    private var mCurrentConfig = ""

    /**
     * Read by init and tryRegisterOnAppVisible, so it must be set before either is called to take
     * effect.
     */
    private var delayCcOnVisible = false
    /**
     * Set once the visible-triggered fetch has been scheduled, so later visible events skip it.
     */
    private val isDelayFetched = AtomicBoolean(false)

    /**
     * Null until init; fetching, saving and getLocalConfig return early without it.
     */
    internal var mInitConfig: InitConfig? = null


    /**
     * The cache is read synchronously first, so getControlState reflects the cached values before
     * any network response arrives.
     */
    fun init(config: InitConfig) {
        mInitConfig = config
        // 先读取缓存的云控数据
        readCacheControlConfig(config.mContext)
        // delayCcOnVisible 时等应用可见后再请求云控
        if (!delayCcOnVisible) {
            safeCallAppCIABackgroundThread {
                fetchControlConfig()
            }
        }
    }

    /**
     * 提前读取缓存的云控配置
     */
    fun preInitGetConfig(context: Context?, debug: Boolean): MTControlState {
        // Uses the given context directly, so cached values can be applied before init stores an
        // InitConfig; a null context leaves the state unchanged.
        readCacheControlConfig(context)
        return mControlState
    }

    fun setDelayCcOnVisible(delayCcOnVisible: Boolean) {
        this.delayCcOnVisible = delayCcOnVisible
    }

    fun tryRegisterOnAppVisible(activityTaskDetective: ActivityTaskDetective) {
        // Registers the listener only if the delay flag is already true at the time of this call.
        if (delayCcOnVisible) {
            activityTaskDetective.setOnAppVisibleListener {
                if (!isDelayFetched.get()) {
                    safeCallAppCIABackgroundThread {
                        fetchControlConfig()
                    }
                    isDelayFetched.set(true)
                }
            }
        }
    }

    private fun fetchControlConfig() {
        AppCIALog.d1(TAG, "start fetchControlConfig")
        // Without an InitConfig or an Application, nothing is fetched and no callback is made.
        if (mInitConfig == null || mInitConfig!!.mContext == null) {
            return
        }
        val context: Context = mInitConfig!!.mContext ?: return
        // Other processes keep only the cached state read at init.
        if (!AppUtil.isMainProcess(context)) {
            AppCIALog.d1(TAG, "isMainProcess false, ignore fetchControlConfig")
            return
        }

        var gid = BasicConfig.gid
        if (gid.isNullOrEmpty()) {
            // Falls back to getGidEx when the basic gid is missing.
            gid = BasicConfig.getGidEx()
        }
        // 如果为空，则执行重试逻辑
        if (gid.isNullOrEmpty() && mGidNullRetryTimes < GID_RETRY_DELAY_IN_MS.size) {
            val currentWaitTime = GID_RETRY_DELAY_IN_MS[mGidNullRetryTimes]
            if (mGidRetryHandler == null) {
                // The main-looper handler is created lazily and only times the delay; the retried
                // fetch itself runs on a background thread.
                mGidRetryHandler = Handler(Looper.getMainLooper())
            }
            // 延迟后在后台线程重新请求
            mGidRetryHandler?.postDelayed({
                safeCallAppCIABackgroundThread {
                    fetchControlConfig()
                }
            }, currentWaitTime)
            mGidNullRetryTimes++
            AppCIALog.d1(TAG, "gid is null, enter retry, now has retry: $mGidNullRetryTimes, wait=$currentWaitTime")
            return
        }

        // 走到这里，表示不需要进行重试操作了
        mGidRetryHandler = null

        // The query JSON comes from getQueryParam, which leaves out gid when it is still empty.
        MTDataFinder.getCloudControl(getQueryParam(gid), object : ICloudControlCallback {
            override fun onCallback(
                state: Int,
                body: ByteArray,
                httpCode: Int,
                errorCode: Int,
                isConnected: Boolean
            ) {
                var isControlSuccess = false
                when (state) {
                    // States 1 and 2 count as success; the flag is set from the state even if
                    // saving throws, because the catch only logs.
                    1, 2 -> {
                        try {
                            saveControlConfig(String(body, StandardCharsets.UTF_8))
                        } catch (e: Throwable) {
                            AppCIALog.w(TAG, e, "")
                        }
                        isControlSuccess = true
                    }
                    else -> {
                        AppCIALog.d1(
                            TAG,
                            "$httpCode, $errorCode, $isConnected $body"
                        )
                    }
                }

                // Called for every response, with false for any state other than 1 or 2.
                mInitConfig?.mRefreshCallback?.onCloudControl(isControlSuccess)
            }
        })
    }

    /**
     * 保存控制数据
     */
    internal fun saveControlConfig(config: String) {
        // Writes the file before updating the in-memory string and parsed state, so the cache
        // already holds the new config when it is applied.
        val context = mInitConfig?.mContext ?: return
        AppCIALog.d1(TAG, "fetchControlConfig: $config")
        FileChannelUtils.mmapSetFileString(File(context.filesDir, KEY_CLOUD_CONTROL), config)

        // 更新当前配置
        mCurrentConfig = config
        val configBean = MTControlBean.MTControlBeanAdapter.convertJson(config)
        mControlState.updateControlConfig(configBean)
    }

    fun getControlState(): MTControlState {
        return mControlState
    }

    private fun readCacheControlConfig(context: Context?) {
        // A null context leaves both the state and mCurrentConfig unchanged.
        if (context == null) return

        // 缓存中取
        val config = FileChannelUtils.mmapGetFileString(File(context.filesDir, KEY_CLOUD_CONTROL))
        mCurrentConfig = config
        val configBean = MTControlBean.MTControlBeanAdapter.convertJson(config)
        mControlState.updateControlConfig(configBean)
    }

    /**
     * Reads the file on disk each call and returns "" before init; getApplyConfig returns the
     * in-memory copy instead.
     */
    override fun getLocalConfig(): String {
        val context = mInitConfig?.mContext ?: return ""
        return FileChannelUtils.mmapGetFileString(File(context.filesDir, KEY_CLOUD_CONTROL))
    }

    override fun getApplyConfig(): String? {
        return mCurrentConfig
    }

    fun dumpCloudConfig() {
        val context = mInitConfig?.mContext ?: return
        AppCIALog.d1(
            TAG,
            "dumpCloudConfig:\n${GsonHelper.toString(
                FileChannelUtils.mmapGetFileString(
                    File(context.filesDir, KEY_CLOUD_CONTROL)
                )
            )}"
        )
    }

    fun dumpApplyConfig() {
        AppCIALog.d1(
            TAG,
            "dumpApplyConfig:\n${GsonHelper.toString(
                mControlState.dumpConfig()
            )}"
        )
    }

    private fun getQueryParam(gid: String?): String {
        // Returns "{}" when there is no context, so the request then carries no device fields.
        val context = mInitConfig?.mContext ?: return "{}"

        val appVersionCode: Int = AppUtil.getAppVersionCode(context)
        // A failing channel lookup falls back to "", so the request still goes out.
        val channel = try {
            Eva.getChannel(context)
        } catch (e: Throwable) {
            ""
        }

        val osVersion: Int = Build.VERSION.SDK_INT

        val deviceModel: String = AppUtil.getDeviceModel()
        val deviceBrand: String = AppUtil.deviceBrand
        // Every value is stored as a string except the two device levels, whose type comes from
        // DeviceLevelCollector.
        val map = HashMap<String, Any?>(10)
        map["app_version"] = appVersionCode.toString()
        map["channel"] = channel.toString()
        map["brand"] = deviceBrand
        map["device_model"] = deviceModel
        map["os_version"] = osVersion.toString()
        map["sdk_version"] = 5005005L.toString()
        // Both levels share one try, so if the GPU lookup throws the CPU level is left out too.
        try {
            map["gpu_level"] = DeviceLevelCollector.getGPULevel(context)
            map["cpu_level"] = DeviceLevelCollector.getCPULevel(context)
        } catch (e: Throwable) {
            // no op
        }
        if (!gid.isNullOrEmpty()) {
            map["gid"] = gid
        }
        return GsonHelper.toString(map)
    }

    /**
     * Builder-style holder; each setter returns this so calls can be chained, and a missing
     * Application disables fetching and saving.
     */
    class InitConfig {
        var mContext: Application? = null
        var mIsDebug = false
        var mRefreshCallback: CloudControlCallback? = null


        fun setApplication(context: Application): InitConfig {
            mContext = context
            return this
        }

        fun setDebug(isDebug: Boolean): InitConfig {
            mIsDebug = isDebug
            return this
        }

        fun setRefreshCallBack(refreshCallback: CloudControlCallback?): InitConfig {
            mRefreshCallback = refreshCallback
            return this
        }
    }
}
