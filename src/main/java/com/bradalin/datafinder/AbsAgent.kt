/*
 * Sets up the data finder agent. Construction applies the log levels from the config, lets the
 * subclass apply the config, initialises DataFinderContext with this agent and registers a
 * lifecycle listener, in that order. The open setters store channel, uid, ads and ab_info as
 * global parameters through DataFinderStoreManager. They only take effect once DataFinderContext
 * has an application; before that, each call only logs an error.
 */
package com.bradalin.datafinder

import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.datafinder.MTDataFinderConfig
import com.renvozo.library.datafinder.log.DataFinderLog

abstract class AbsAgent(config: MTDataFinderConfig) {

    internal val logTag: String = "AbsAgent"

    abstract fun setDimensions(width: Int, height: Int)

    abstract fun setSwitch(switcher: Switcher, value: Boolean)

    /**
     * A null channel is passed through unchanged to addGlobalParam; the three setters below follow
     * the same pattern.
     */
    open fun setChannel(channel: String?) {
        DataFinderContext.application?.also {
            DataFinderStoreManager.addGlobalParam(it, "channel", channel)
        } ?: DataFinderLog.e(logTag, "ctx not ready!")
    }

    open fun setUid(uid: String?) {
        DataFinderContext.application?.also {
            DataFinderStoreManager.addGlobalParam(it, "uid", uid)
        } ?: DataFinderLog.e(logTag, "ctx not ready!")
    }

    open fun setAds(ads: String?) {
        DataFinderContext.application?.also {
            DataFinderStoreManager.addGlobalParam(it, "ads", ads)
        } ?: DataFinderLog.e(logTag, "ctx not ready!")
    }

    open fun setAbInfo(abInfo: String?) {
        DataFinderContext.application?.also {
            DataFinderStoreManager.addGlobalParam(it, "ab_info", abInfo)
        } ?: DataFinderLog.e(logTag, "ctx not ready!")
    }

    abstract fun setReportEnabled(enabled: Boolean)

    abstract fun setPrivacyMode(enabled: Boolean)

    open fun setEnabled(enabled: Boolean) {
        // no-op by default
    }

    abstract fun setDeviceId(id: String)

    abstract fun applyConfig(config: MTDataFinderConfig)

    abstract fun start()

    /**
     * Log levels are set first so that any logging during setup already follows the config.
     */
    init {
        DataFinderLog.level = config.logConsoleLevel.level
        config.baseModuleLogConsoleLevel?.also {
            BaseLog.setLevel(it.level)
        }
        setup(config)
    }

    private fun setup(config: MTDataFinderConfig) {
        // The subclass applies the config before DataFinderContext is initialised with this agent.
        applyConfig(config)
        DataFinderContext.init(config, this)
        ActivityLifecycleFactory.setupActivityLifecycle(config.application, "mtdf", ActivityLifecycleListener())
    }
}
