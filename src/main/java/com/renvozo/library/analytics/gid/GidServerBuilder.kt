/*
 * Collects the options for GidServer start through chainable setters, each returning this, into
 * internal fields. MainProcessGidServer copies these fields in its constructor, so changes made
 * after start are not read by it. start hands the builder to GidServer.init, which ignores any
 * start after the first.
 */
package com.renvozo.library.analytics.gid

import android.app.Application
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.contract.EventTracker
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.logging.LogLevel

class GidServerBuilder(app: Application) {

    internal val application = app

    /**
     * Empty keys with encryptVersion 0 mean "not set", which makes MainProcessGidServer read all
     * three values from resources.
     */
    internal var appKey: String? = ""

    internal var rsaKey: String? = ""

    internal var encryptVersion = 0.toShort()

    internal var coreConfig: BaseTConfig? = null

    internal var baseModuleLogConsoleLevel: LogLevel? = null

    internal var gidChangedCallback: Gid.GidChangedCallback? = null

    /**
     * Insertion-ordered, so trackers are registered in the order they were added; registering the
     * same key again replaces the tracker but keeps its original position.
     */
    internal var eventTrackers: LinkedHashMap<String, EventTracker> =
            LinkedHashMap(4)

    /**
     * 业务方配置定制化事件的统计，每个类型一个Tracker对象
     */
    fun registerEventTracker(
            key: String,
            tracker: EventTracker
    ): GidServerBuilder {
        eventTrackers[key] = tracker
        return this
    }

    fun setBaseTConfig(config: BaseTConfig): GidServerBuilder {
        this.coreConfig = config
        return this
    }

    fun setGidChangedCallback(callback: Gid.GidChangedCallback?): GidServerBuilder {
        this.gidChangedCallback = callback
        return this
    }

    /**
     * 设置密钥，未设置时将从资源中读取默认值
     */
    fun setKey(appKey: String?, rsaKey: String?, encryptVersion: Short): GidServerBuilder {
        this.appKey = appKey
        this.rsaKey = rsaKey
        this.encryptVersion = encryptVersion
        return this
    }

    fun setLogLevel(logLevel: LogLevel):GidServerBuilder{
        this.baseModuleLogConsoleLevel = logLevel
        return this
    }

    fun start() {
        GidServer.init(this)
    }
}
