/*
 * Main-process agent that stages settings until DataFinderContext is initialized and applies them
 * afterwards. applyConfig copies values from the config, and setChannel, setUid, setAds and
 * setAbInfo overwrite those staged fields while the context is not initialized. start then pushes
 * the non-empty staged values to the AbsAgent setters, adds CaseCounterObserver and
 * CloudInfoReporter as process observers, and attaches a SessionReceiver for session start and end
 * broadcasts. Switch and event-limit changes run through DataFinderJobEngine, and device-id and
 * privacy settings are forwarded to FakerGidProvider.
 */
package com.bradalin.datafinder

import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.datafinder.MTDataFinderConfig
import com.renvozo.library.datafinder.log.DataFinderLog

internal class SetupMainAgent constructor(config: MTDataFinderConfig) : AbsAgent(config) {

    private var userId: String? = null
    private var channel: String? = null
    private var advertiseId: String? = null
    private var allowAutoFetchLocation: Boolean? = null
    private var abInfo: String? = null

    private var receiver: SessionReceiver? = null

    override fun applyConfig(config: MTDataFinderConfig) {
        userId = config.userId
        channel = config.channel
        advertiseId = config.advertiseId
        abInfo = config.abInfo
        allowAutoFetchLocation = config.allowAutoFetchLocation
    }

    /**
     * Empty or null staged values are skipped, so they never reach the base setters and never
     * clear an existing setting.
     */
    override fun start() {
        // 在初始化结束后设置
        if (!TextUtils.isEmpty(userId)) {
            super.setUid(userId!!)
        }
        if (!TextUtils.isEmpty(channel)) {
            super.setChannel(channel!!)
        }
        if (!TextUtils.isEmpty(advertiseId)) {
            super.setAds(advertiseId!!)
        }
        if (!TextUtils.isEmpty(abInfo)) {
            super.setAbInfo(abInfo!!)
        }
        // New observer instances are created on every call to start.
        val observer = CaseCounterObserver()
        DataFinderContext.processObservers.add(observer)
        val processObserver = CloudInfoReporter()
        DataFinderContext.processObservers.add(processObserver)
        val lcr = DataFinderContext.application
        if (lcr != null) {
            // The new receiver is registered before the previous one is unregistered, so a
            // repeated start leaves exactly one SessionReceiver listening.
            val old = receiver
            receiver = SessionReceiver().apply {
                val filter = IntentFilter()
                filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_START")
                filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_END")
                LocalBroadcastManager.getInstance(lcr.applicationContext).registerReceiver(this, filter)
            }
            old?.let {
                LocalBroadcastManager.getInstance(lcr.applicationContext).unregisterReceiver(old)
            }
        } else {
            DataFinderLog.e("SetupMainAgent", "receiver register fail, context is null")
        }
    }

    /**
     * Before initialization the change is queued on the job engine instead of being applied; after
     * initialization it is applied at once on the caller's thread.
     */
    override fun setSwitch(switcher: Switcher, enable: Boolean) {
        if (DataFinderContext.initialized) {
            DataFinderContext.setSwitcher(switcher, enable)
        } else {
            val switchJob = Runnable {
                applySwitcher(switcher, enable)
            }
            DataFinderJobEngine.engine.post(switchJob)
        }
    }

    /**
     * A value staged here reaches AbsAgent only when start runs, and a later staged call replaces
     * it.
     */
    override fun setChannel(channel: String?) {
        // 若未初始化，则将设置内容暂存
        if (!DataFinderContext.initialized) {
            DataFinderLog.e("SetupMainAgent", "ctx not ready!")
            this.channel = channel
        } else {
            super.setChannel(channel)
        }
    }

    override fun setUid(userId: String?) {
        // 若未初始化，则将设置内容暂存
        if (!DataFinderContext.initialized) {
            DataFinderLog.e("SetupMainAgent", "ctx not ready!")
            this.userId = userId
        } else {
            super.setUid(userId)
        }
    }

    override fun setAds(adId: String?) {
        // 若未初始化，则将设置内容暂存
        if (!DataFinderContext.initialized) {
            DataFinderLog.e("SetupMainAgent", "ctx not ready!")
            this.advertiseId = adId
        } else {
            super.setAds(adId)
        }
    }

    /**
     * true listens only for the solo gid broadcast; false listens for the active broadcast and
     * reloads the stored gid, unless FakerGidProvider has a real provider.
     */
    override fun setPrivacyMode(enable: Boolean) {
        FakerGidProvider.registerGidReceiver(enable)
    }


    /**
     * Device init info is reset only when baseMode actually changes. For example, true then true
     * resets nothing, while true then false resets once.
     */
    override fun setReportEnabled(enable: Boolean) {
        val modified = enable != DataFinderContext.baseMode
        DataFinderContext.baseMode = enable
        if (modified) {
            EventDeviceInfoHelper.resetInitInfo()
        }
    }

    override fun setEnabled(enable: Boolean) {
        // 若未初始化，则将设置内容暂存
        if (!DataFinderContext.initialized) {
            DataFinderLog.e("SetupMainAgent", "ctx not ready!")
            this.allowAutoFetchLocation = enable
        }
    }

    /**
     * Empty ids are ignored. Otherwise the id replaces FakerGidProvider.gid under its lock, and
     * FakerGidModel reports it from then on.
     */
    override fun setDeviceId(deviceId: String) {
        if (TextUtils.isEmpty(deviceId)) {
            DataFinderLog.i("FakerGidProvider", "enter null value is not effect!")
            return
        }
        synchronized(FakerGidProvider) {
            FakerGidProvider.gid = deviceId
        }
    }

    override fun setAbInfo(abInfo: String?) {
        // 若未初始化，则将设置内容暂存
        if (!DataFinderContext.initialized) {
            DataFinderLog.e("SetupMainAgent", "ctx not ready!")
            this.abInfo = abInfo
        } else {
            super.setAbInfo(abInfo)
        }
    }

    /**
     * Deferred to the job engine. If the context is still not initialized when the job runs, the
     * limit is logged as a failure and dropped, not retried.
     */
    override fun setDimensions(eventId: Int, cnt: Int) {
        val setDataJob = Runnable {
            setEventCountLimit(eventId, cnt)
        }
        DataFinderJobEngine.engine.post(setDataJob)
    }

    companion object {
        private fun setEventCountLimit(eventId: Int, limit: Int) {
            val json = JsonHolder.jsonHelper
            if (!DataFinderContext.initialized) {
                DataFinderLog.e("CaseCounter", "set cl failure!")
                return
            }
            // Clamps to 0..1000: 1500 becomes 1000, -5 becomes 0, and 250 stays 250.
            val realLimit = when {
                limit > 1000 -> 1000
                limit <= 0 -> 0
                else -> limit
            }
            // Updates the shared JsonHolder.jsonHelper object, keyed by event id as a string, and
            // then persists its whole string form, so all limits set so far are stored together
            // under I_EVENT_COUNT_LIMIT.
            json.put(eventId.toString(), realLimit)
            if (!DataFinderContext.initialized) {
                DataFinderLog.e("CaseCounter", "flush failure!")
                return
            }
            DataFinderContext.getStorageManager()?.put(Persistence.I_EVENT_COUNT_LIMIT, json.toString())
        }

        private fun applySwitcher(switcher: Switcher, enable: Boolean) {
            DataFinderContext.setSwitcher(switcher, enable)
        }
    }
}
