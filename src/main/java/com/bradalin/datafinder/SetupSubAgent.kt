/*
 * Agent for subprocesses. Settings that belong to the main process are rejected with a warning log
 * and otherwise ignored, and start and applyConfig do nothing.
 */
package com.bradalin.datafinder

import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.datafinder.MTDataFinderConfig
import com.renvozo.library.datafinder.log.DataFinderLog

/**
 * 核心库子进程的特殊处理
 */
internal class SetupSubAgent constructor(config: MTDataFinderConfig) : AbsAgent(config) {

    override fun start() {
        // 子进程初始化器
        // 对于托管设置不处理
    }

    override fun setSwitch(switcher: Switcher, enable: Boolean) {
        DataFinderLog.w("SetupSubAgent", "set base not supported!")
    }

    override fun setPrivacyMode(enable: Boolean) {
        DataFinderLog.w("SetupSubAgent", "set o-g-r not supported!")
    }


    override fun setReportEnabled(enable: Boolean) {
        DataFinderLog.w("SetupSubAgent", "set base not supported!")
    }

    override fun setDeviceId(deviceId: String) {
        DataFinderLog.w("SetupSubAgent", "set g-i not supported!")
    }

    override fun setDimensions(eventId: Int, cnt: Int) {
        DataFinderLog.w("SetupSubAgent", "set limit not supported!")
    }

    /**
     * Ignoring the config means no values are staged. setUid, setChannel, setAds and setAbInfo are
     * not overridden here and keep AbsAgent's behavior.
     */
    override fun applyConfig(config: MTDataFinderConfig) {
        // do nothing

    }

}
