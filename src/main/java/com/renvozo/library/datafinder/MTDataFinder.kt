/*
 * Process-wide entry point of the data finder SDK. setup hands back an MTDataFinderConfig, and
 * init installs a main-process or sub-process agent as delegate at most once. Tracking calls first
 * pass isReady, which caches whether a delegate exists and DataFinderContext is initialized, then
 * wrap their arguments in a Case for DataFinderContext.subjectHolder. Setters forward to delegate
 * and do nothing while it is null, so values set before init are lost. Cloud control requests and
 * solo upload tasks skip the ready check and go straight to CloudControl and EventUploadTask.
 */
package com.renvozo.library.datafinder

import android.app.Application
import android.text.TextUtils
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.datafinder.log.DataFinderLog
import com.renvozo.library.gdprsdk.GDPRManager
import com.bradalin.datafinder.AbsAgent
import com.bradalin.datafinder.CloudControl
import com.bradalin.datafinder.DataFinderContext
import com.bradalin.datafinder.DataFinderJobEngine
import com.bradalin.datafinder.EventUploadTask
import com.bradalin.datafinder.SetupMainAgent
import com.bradalin.datafinder.SetupSubAgent

object MTDataFinder {

    @Volatile
    @JvmField
    var ready = false

    /**
     * Null until init succeeds; every setter calls it through ?. so calls made earlier are
     * silently ignored.
     */
    @JvmField
    var delegate: AbsAgent? = null

    /**
     * False before init even if DataFinderContext.baseMode is set.
     */
    val isBaseMode: Boolean
        get() = delegate != null && DataFinderContext.baseMode

    fun trackEvent(source: Int, name: String?, vararg params: EventParam.Param) {
        // Drops the event when not ready and logs the given message; the Case gets flag 0 and type
        // 1.
        if (isReady("track case failure! 1") && delegate != null) {
            val c = Case(source, name, 0, *params)
            DataFinderContext.subjectHolder.track(c)
        }
    }

    fun trackEvent(type: Int, source: Int, name: String) {
        // The empty spread makes this resolve to the (type, source, name, vararg) overload, since
        // name is not an Int and cannot fill flags.
        trackEvent(type, source, name, *arrayOf<EventParam.Param>())
    }

    fun trackEvent(source: Int, name: String) {
        // Resolves to the first overload, giving type 1 and flag 0 with no params.
        trackEvent(source, name, *arrayOf<EventParam.Param>())
    }

    fun trackEvent(source: Int, name: String, paramKey: String?, paramValue: String?) {
        // A null or empty key or value drops the whole event with an error log instead of sending
        // a half-filled param.
        if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue)) DataFinderLog.e(
            "MTDataFinder",
            "track e 1 prams null"
        ) else trackEvent(source, name, EventParam.Param(paramKey, paramValue))
    }

    fun trackEvent(source: Int, name: String, flags: Int, vararg params: EventParam.Param) {
        if (isReady("track case failure! 2") && delegate != null) {
            val c = Case(source, name, flags, *params)
            DataFinderContext.subjectHolder.track(c)
        }
    }

    fun trackEvent(type: Int, source: Int, name: String?, vararg params: EventParam.Param) {
        if (isReady("track case failure! 3") && delegate != null) {
            val c = Case(type, source, name, 0, *params)
            DataFinderContext.subjectHolder.track(c)
        }
    }

    fun trackEvent(type: Int, source: Int, name: String?, flags: Int, vararg params: EventParam.Param) {
        if (isReady("track case failure! 4") && delegate != null) {
            val c = Case(type, source, name, flags, *params)
            DataFinderContext.subjectHolder.track(c)
        }
    }


    /**
     * 获取云控制信息
     * @param queryJsonStr jsonStr 请求信息的JSON字符串
     * @param callback 一个回调
     */
    fun getCloudControl(
        queryJsonStr: String, callback: ICloudControlCallback,
        sdkType: String = "cia", isAsync: Boolean = true,
        isTest: Boolean? = null, maxRetry: Int = 3, backOffDelay: Long = 10000L,
    ) {
        // Passes null for the extra params and the sub path, so only the default endpoint is used;
        // by default the call is asynchronous with maxRetry 3 and backOffDelay 10000L.
        CloudControl.sendWithRetry(
            queryJsonStr, null, sdkType,
            callback, null,
            isAsync, isTest,
            maxRetry, backOffDelay
        )
    }

    fun getOtherCloudControl(
        cloudSubPath: String?,
        otherParams: Map<String, String>?,
        queryJsonStr: String, callback: ICloudControlCallback,
        sdkType: String = "cia", isAsync: Boolean = true,
        isTest: Boolean? = null, maxRetry: Int = 3, backOffDelay: Long = 10000L,
    ) {
        // The argument order differs from the parameter order here: otherParams comes before
        // sdkType and cloudSubPath after the callback.
        CloudControl.sendWithRetry(
            queryJsonStr, otherParams, sdkType, callback,
            cloudSubPath, isAsync, isTest, maxRetry, backOffDelay
        )
    }

    fun getSoloHandler(
        type: Int, source: Int, name: String?, flags: Int,
        paramsJsonStr: String,
    ): SoloHandler {
        // The Case carries no params; they travel as the JSON string to EventUploadTask. No ready
        // check is made because the task is only built and returned here, not run.
        val c = Case(type, source, name, flags)
        return EventUploadTask(c, paramsJsonStr)
    }

    fun getSoloHandler(
        type: Int, source: Int, name: String?, flags: Int,
        paramMap: Map<String, String>,
    ): SoloHandler {
        val c = Case(type, source, name, flags)
        // Same as the JSON overload, but the params arrive as a key-value map.
        return EventUploadTask(c, paramMap)
    }

    fun getSoloHandler(
        type: Int, source: Int, name: String?, flags: Int,
        vararg params: EventParam.Param,
    ): SoloHandler {
        val c = Case(type, source, name, flags, *params)
        return EventUploadTask(c)
    }

    @Deprecated(
        "不建议使用该方法，已被新方法替换", ReplaceWith("getSoloHandler"),
        DeprecationLevel.WARNING
    )
    fun getSoloTrackThread(
        type: Int, source: Int, name: String?,
        flags: Int, vararg params: EventParam.Param,
    ): Thread {
        val c = Case(type, source, name, flags, *params)
        // The thread is built but not started, and is named from source, e.g. source 5 gives
        // "df_solo_5".
        return Thread(EventUploadTask(c), "df_solo_" + source)
    }

    fun setGid(gid: String) {
        delegate?.setDeviceId(gid)
    }

    fun getDataSourceLimit(): String? {
        // Returns an empty string before initialization, but null when no storage manager is
        // available.
        if (!DataFinderContext.instance.isInitialized()) return ""
        val sm = DataFinderContext.getStorageManager()
        return sm?.get(Persistence.I_EVENT_COUNT_LIMIT)
    }

    fun setUserId(userId: String?) {
        delegate?.setUid(userId)
    }

    fun setABInfo(abInfo: String) {
        delegate?.setAbInfo(abInfo)
    }

    /**
     * @return SDK当前版本
     */
    fun getVersionName(): String {
        return "1.8.2"
    }

    fun getVersionCode(): Int {
        return 10820
    }

    /**
     * 自定义设置上传渠道。
     *
     * @param channel 渠道
     */
    fun setChannel(channel: String?) {
        delegate?.setChannel(channel)
    }

    /**
     * 设置广告信息
     *
     * @param ads 广告信息
     */
    fun setAdvertising(ads: String?) {
        delegate?.setAds(ads)
    }

    fun setNetworkSwitch(isOpen: Boolean) {
        delegate?.setSwitch(Switcher.NETWORK, isOpen)
    }

    fun isSwitchOn(switcher: Switcher): Boolean {
        // False before init whatever the switch state is.
        return delegate != null && DataFinderContext.instance.isSwitchOn(switcher)
    }

    fun onAppGrantedPermissions() {
        DataFinderContext.instance.let {
            // GDPR status is re-read only when GDPR is in use, base mode is off and the network
            // switch is on; cached device info is reset in every case.
            if (DataFinderContext.useGDPR && !DataFinderContext.baseMode &&
                it.isSwitchOn(Switcher.NETWORK)
            ) {
                DataFinderContext.inGDPR = GDPRManager.isInGDPR(DataFinderContext.application)
            }
        }
        EventDeviceInfoHelper.resetInitInfo()
    }

    fun setAllowAutoFetchLocation(isAllowed: Boolean) {
        delegate?.setEnabled(isAllowed)
    }

    fun isReady(unReadyMsg: String = ""): Boolean {
        // Double-checked locking: the unlocked read skips the lock once ready is true, and the
        // second check stops two threads from both computing it.
        if (!ready) synchronized(this) {
            if (!ready) ready = delegate != null && DataFinderContext.instance.isInitialized()
        }
        // With the default empty message a not-ready result is returned without logging.
        if (!ready && unReadyMsg.isNotEmpty()) DataFinderLog.e("MTDataFinder", unReadyMsg)
        return ready
    }

    fun setRegisterOverseaGidReceiver(registerOversea: Boolean) {
        delegate?.setPrivacyMode(registerOversea)
    }

    fun setBaseMode(isInBaseModel: Boolean) {
        delegate?.setReportEnabled(isInBaseModel)
    }

    /**
     * 设置某个source的事件存储上限
     *
     * @param source 事件source
     * @param limit  存储上限
     */
    fun setCaseStorageLimit(source: Int, limit: Int) {
        delegate?.setDimensions(source, limit)
    }

    /**
     * 通过Application获取MTDataFinderConfig进行配置
     *
     * @param application application上下文
     * @return 配置接口对象
     */
    fun setup(application: Application): MTDataFinderConfig = MTDataFinderConfig(application)

    internal fun init(config: MTDataFinderConfig) {
        val tm = System.currentTimeMillis()
        // This early check avoids building the uData and checking the process when an agent
        // already exists.
        synchronized(this) {
            if (delegate != null) {
                DataFinderLog.e("MTDataFinder", "Already Ready!")
                return
            }
        }
        val factory = config.uDataFactory
        if (factory != null) {
            Constants.appendUData(factory.create())
        } else {
            DataFinderLog.i("MTDataFinder", "may lost config")
        }
        val mainProcess = AppUtil.isMainProcess(
            config.application, config.privacyControls[PrivacyControl.C_RUNNING_APP_PROCESS.ordinal]
        )
        // The second check inside the lock covers another thread that finished init between the
        // first check and here; the process check stays outside so the lock is not held during it.
        synchronized(this) {
            try {
                if (delegate != null) {
                    DataFinderLog.e("MTDataFinder", "Already Ready!")
                    return
                }
                // Set on the config before the agent is built from it.
                config.inMainProcess = mainProcess
                delegate = if (mainProcess) SetupMainAgent(config) else SetupSubAgent(config)
            } catch (exception: Exception) {
                DataFinderLog.e("MTDataFinder", "fatal error, Init failure:" + exception)
                return
            }
        }
        // Logs total setup time in milliseconds; early returns skip this log.
        DataFinderLog.i(
            "MTDataFinder", "TimeElapsed(%s):%sms", "Teemo.setup",
            System.currentTimeMillis() - tm
        )
    }

    /**
     * 提交一个Runnable到任务线程
     */
    fun postActionIntoJobThread(action: Runnable) {
        // Runs the action on the SDK's job engine rather than on the caller's thread.
        DataFinderJobEngine.engine
            .post(action)
    }
}
