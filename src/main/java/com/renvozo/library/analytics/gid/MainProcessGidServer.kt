/*
 * Main-process GidServer2 that routes each call to GidHelper or GidApi, passing the config and
 * change notifier captured at construction. The constructor first applies the log level, then
 * wraps the caller's callback in GidChangeNotifier and resolves the keys. After that it registers
 * trackers, the app-visible handler and the provider plugin, passing this. startAutoGid runs last,
 * so its calls already see coreConfig and the notifier. setEnabled, getDefaultGid and getGidStatus
 * all pass the notifier, so gid changes they cause reach it.
 */
package com.renvozo.library.analytics.gid

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.content.TeemoConfig
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.StringUtil
import com.renvozo.library.analytics.gid.GidServer.TAG
import com.renvozo.library.analytics.gid.core.GidApi
import com.renvozo.library.analytics.gid.core.GidHelper
import com.bradalin.dart.AppVisibleHandler
import com.bradalin.dart.GidProviderPlugin
import com.bradalin.dart.GidServer2
import org.json.JSONObject

/**
 * 主进程的Gid服务实现
 */
internal class MainProcessGidServer(builder: GidServerBuilder) : GidServer2 {

    /**
     * May be null. In that case startAutoGid does nothing, getRelatedInfo returns an empty
     * GidRelatedInfo, and GidHelper receives null for every call.
     */
    private val coreConfig: BaseTConfig?

    private val gidChangedCallback: Gid.GidChangedCallback

    override var appKey = ""

    override var rsaKey = ""

    override var encryptVersion = 0.toShort()

    init {
        builder.baseModuleLogConsoleLevel?.level?.let { level ->
            BaseLog.setLevel(level)
        }

        coreConfig = builder.coreConfig
        // Always wrapped, even when the builder's callback is null, so the broadcast still fires
        // on gid changes.
        gidChangedCallback = GidChangeNotifier(builder.application, builder.gidChangedCallback)

        loadKeys(builder)
        for (tracker in builder.eventTrackers) {
            GidHelper.trackEvent(tracker.key, tracker.value)
        }
        ActivityLifecycleFactory.registerAppVisibleCallback(builder.application,
                TAG,
                AppVisibleHandler(builder.application, this))
        GidProviderPlugin(builder.application, this).register()

        startAutoGid()
    }

    private fun loadKeys(builder: GidServerBuilder) {
        appKey = builder.appKey ?: ""
        rsaKey = builder.rsaKey ?: ""
        encryptVersion = builder.encryptVersion
        // Builder values are kept only when all three are set. For example, appKey "a" and rsaKey
        // "b" with version 0 falls through, and all three are replaced from resources.
        if (appKey.isNotEmpty() && rsaKey.isNotEmpty() && encryptVersion > 0) {
            return
        }

        // 用户没有手动设置key，取资源中的默认值
        BaseLog.d(TAG, "auto read")
        try {
            val res = builder.application.resources
            // A missing config counts as production, so the non-test resources are used.
            val isTest = builder.coreConfig?.isTestEnvironment ?: false
            val versionId: Int
            if (isTest) {
                appKey = res.getString(R.string.teemo_test_app_key)
                rsaKey = res.getString(R.string.teemo_test_rsa_key)
                versionId = R.integer.teemo_test_et_version
            } else {
                appKey = res.getString(R.string.teemo_app_key)
                rsaKey = res.getString(R.string.teemo_rsa_key)
                versionId = R.integer.teemo_et_version
            }
            encryptVersion = res.getInteger(versionId).toShort()
        } catch (e: Throwable) {
            BaseLog.w(TAG, "read rs fail: $e")
        }
    }

    private fun startAutoGid() {
        // TeemoConfig 时不在此处自启
        if (coreConfig !is TeemoConfig) {
            BaseLog.d(TAG, "single start")
            if (coreConfig == null) {
                BaseLog.d(TAG, "ss f gc=$coreConfig")
                return
            }
            if (coreConfig.isSwitchOn(Switcher.NETWORK) && coreConfig.isPrivacyControlOn(
                    PrivacyControl.C_GID
                )
            ) {
                // Runs only with the NETWORK switch and the C_GID privacy control both on.
                // updateGid is called with false before the asynchronous, non-forced fetch with
                // auto set to true and a wait of 0.
                setEnabled(false)
                val context = coreConfig.context
                getGidWithOptions(context, false, false, 0, true)
            }
        }
    }

    override fun getRelatedInfo(): GidRelatedInfo? {
        return coreConfig?.run {
            // The inner return leaves the method directly with GidApi's result; the elvis branch
            // is reached only when coreConfig is null.
            return GidApi.getGidRelatedInfo(this)
        } ?: GidRelatedInfo()
    }

    override fun getGidWithOptions(
        context: Context,
        isForceRefresh: Boolean,
        isSync: Boolean,
        refreshWaitingTime: Long,
        auto: Boolean
    ): String {
        return GidHelper.getInstance().fetchGid(
            context, coreConfig, gidChangedCallback,
            isForceRefresh, isSync, refreshWaitingTime, auto
        )
    }

    override fun getGid(sync: Boolean, needRefresh: Boolean, syncWaitingTimeInMS: Long): String {
        return GidHelper.getInstance().getGid(coreConfig, sync, needRefresh, gidChangedCallback,
                syncWaitingTimeInMS)
    }

    override fun setGid(gid: String?) {
        GidHelper.getInstance().setCustomGid(gid)
    }

    override fun requestBase(type: String?, json: JSONObject?): GidBaseResult {
        return GidHelper.setGidExtendSync(coreConfig, type, json)
    }

    override fun setEnabled(isEnable: Boolean) {
        GidHelper.updateGid(coreConfig, gidChangedCallback, isEnable)
    }

    override fun requestExtend(
        canUseCache: Boolean,
        waitInSeconds: Int,
        vararg types: String?
    ): GidExtendResult {
        // Null entries are dropped before forwarding, so ("a", null, "b") becomes ["a", "b"].
        return GidHelper.fetchGidExtendWithRetry(coreConfig, canUseCache,
                waitInSeconds, *types.filterNotNull().toTypedArray())
    }

    override fun getDefaultGid(): String {
        // refreshGidModel is called with true here and in getGidStatus; a null id becomes "".
        val model = GidHelper.getInstance().refreshGidModel(coreConfig, gidChangedCallback, true)
        return model.id ?: ""
    }

    override fun setTag(tag: String?) {
        GidHelper.logGidMessage(tag)
    }

    override fun reportEvent(type: String, extraInfo: JSONObject) {
        GidHelper.postGidExtend(coreConfig, type, extraInfo)
    }

    override fun onAppForeground() {
        GidHelper.postGidUpdate(coreConfig)
    }

    override fun getGidStatus(): Int {
        val model = GidHelper.getInstance().refreshGidModel(coreConfig, gidChangedCallback, true)
        return model.status
    }

    override fun onRefresh() {
        GidHelper.clearGidModelCache()
    }

    override fun getGidProvider(): Gid.GidProvider {
        return GidHelper.getInstance().getGidProvider()
    }

    private class GidChangeNotifier : Gid.GidChangedCallback {
        private val origin: Gid.GidChangedCallback?
        private val application: Application
        /**
         * Starts as null and 0, so a first model with a null id and status 0 counts as unchanged
         * and triggers neither the broadcast nor the callback.
         */
        private var lastId: String? = null
        private var lastStatus = 0

        constructor(app: Application, callback: Gid.GidChangedCallback?) {
            application = app
            origin = callback
        }

        override fun onGidChanged(gidModel: Gid.GidModel?) {
            // Gid或状态变化时，广播通知AB测试刷新，并回调原监听
            val id = gidModel?.id
            val status = gidModel?.status ?: 0
            // A null model is compared as id null and status 0. A change in either the id or the
            // status triggers the forced broadcast, while a repeat of the same pair is suppressed.
            if (!StringUtil.equal(lastId, id) || lastStatus != status) {
                val intent = Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE")
                intent.putExtra("REQUEST_PARAM_FORCE", true)
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
                lastId = id
                lastStatus = status
                // The caller's callback runs only after the stored pair is updated, and only on a
                // change, so duplicate notifications never reach it.
                origin?.onGidChanged(gidModel)
            }
        }
    }
}
