/*
 * Collects start-up settings for the data finder through chained setters, each returning this same
 * instance, and start() passes the object to MTDataFinder.init. The fields are internal, so code
 * in the same module reads them directly rather than through getters. The constructor seeds
 * defaults first: the network switcher is on, privacy flags come from PrivacyControl's defaults,
 * and a TeemoConfigFactory is tried as the data factory. Setters overwrite these defaults in call
 * order, and the last call for a field wins.
 */
package com.renvozo.library.datafinder

import android.app.Application
import android.util.ArrayMap
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.logging.LogLevel
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.bradalin.base.setup.IUDataFactory
import com.bradalin.setup.TeemoConfigFactory
import java.security.InvalidParameterException
import java.util.Arrays

class MTDataFinderConfig(application: Application) {

    /**
     * The constructor always stores a non-null Application here; start() rejects the config only
     * if this has since become null.
     */
    internal var application: Application? = application

    /**
     * 获取base模块的log输出级别
     */
    internal var baseModuleLogConsoleLevel: LogLevel? = null

    /**
     * Console logging for this module stays off unless setLogConsoleLevel is called; the base
     * module's level is separate and stays null when unset.
     */
    internal var logConsoleLevel: LogLevel = LogLevel.OFF

    internal var allowAutoFetchLocation = true

    /**
     * 是否在测试环境
     */
    internal var inTest = false

    /**
     * Key, password and RSA key stay empty strings, and encryptVersion stays 0, until setAppKeys
     * sets all four together.
     */
    internal var appKey: String = ""

    internal var appPassword: String = ""

    /**
     * RSA密钥
     */
    internal var rsaKey: String = ""

    internal var encryptVersion: Short = 0

    internal var registerOverseaGidBroadcast: Boolean = false

    internal var gid: String? = null

    internal var channel: String? = null

    internal var userId: String? = null

    internal var advertiseId: String? = null

    internal var abInfo: String? = null

    /**
     * Default on/off state per Switcher; init adds an entry only for NETWORK, and other switchers
     * get one only through setSwitcherDefaultValue.
     */
    internal var switcherDefaultValues: ArrayMap<Switcher, Boolean> = ArrayMap(8)

    internal var isBaseMode: Boolean = false

    /**
     * Holds one flag per PrivacyControl constant, indexed by ordinal; the length equals
     * values().size, so every constant has a slot.
     */
    internal var privacyControls: BooleanArray = BooleanArray(PrivacyControl.values().size)

    internal var inMainProcess: Boolean = true

    internal var isCloseCommonFileStorageWrite: Boolean = false

    internal var useGDPR = false

    internal var testAssistValue: Int? = null

    internal var uDataFactory: IUDataFactory? = null

    init {
        switcherDefaultValues[Switcher.NETWORK] = true
        PrivacyControl.setDefaultPrivacyControls(privacyControls)
        try {
            // If constructing the default factory throws, uDataFactory stays null unless
            // setUDataFactory supplies one later.
            uDataFactory = TeemoConfigFactory()
        } catch (e: Throwable) {
            // 创建失败时保持为空
        }
    }

    /**
     * Toggles one control by its ordinal. The *All variants overwrite every slot, including the
     * defaults filled in by init, so disableAllPrivacyControlls() followed by enable(x) leaves
     * only x on.
     */
    fun disable(pc: PrivacyControl): MTDataFinderConfig {
        privacyControls[pc.ordinal] = false
        return this
    }

    fun disableAllPrivacyControlls(): MTDataFinderConfig {
        Arrays.fill(privacyControls, false)
        return this
    }

    fun enable(pc: PrivacyControl): MTDataFinderConfig {
        privacyControls[pc.ordinal] = true
        return this
    }

    fun enableAllPrivacyControlls(): MTDataFinderConfig {
        Arrays.fill(privacyControls, true)
        return this
    }

    fun setABInfo(abInfo: String): MTDataFinderConfig {
        this.abInfo = abInfo
        return this
    }

    fun setAdvertiseId(advertiseId: String): MTDataFinderConfig {
        this.advertiseId = advertiseId
        return this
    }

    fun setAllowAutoFetchLocation(isAllowed: Boolean): MTDataFinderConfig {
        this.allowAutoFetchLocation = isAllowed
        return this
    }

    fun setAppKeys(appKey: String, appPassword: String, rsaKey: String, encryptVersion: Short): MTDataFinderConfig {
        this.appKey = appKey
        this.appPassword = appPassword
        this.rsaKey = rsaKey
        this.encryptVersion = encryptVersion
        return this
    }

    fun setBaseMode(isBaseMode: Boolean): MTDataFinderConfig {
        this.isBaseMode = isBaseMode
        return this
    }

    /**
     * 设置Base模块日志输出级别
     *
     * @param logConsoleLevel LogLevel
     * @return Config
     */
    fun setBaseModuleLogConsoleLevel(logConsoleLevel: LogLevel): MTDataFinderConfig {
        this.baseModuleLogConsoleLevel = logConsoleLevel
        return this
    }

    fun setChannel(channel: String): MTDataFinderConfig {
        this.channel = channel
        return this
    }

    fun setCloseCommonFileStorageWrite(isCloseCommonFileStorageWrite: Boolean): MTDataFinderConfig {
        this.isCloseCommonFileStorageWrite = isCloseCommonFileStorageWrite
        return this
    }

    /**
     * Same effect as setSwitcherDefaultValue(Switcher.NETWORK, value).
     */
    fun setDefaultNetworkSwitcher(defaultNetworkSwitcher: Boolean): MTDataFinderConfig {
        switcherDefaultValues[Switcher.NETWORK] = defaultNetworkSwitcher
        return this
    }

    @Deprecated("1.6.5 之后，由于迁移到了base库，不建议使用，建议直接用 DeviceLevelCollector.setEnable(enable)")
    fun setDeviceInfoEnable(enable: Boolean): MTDataFinderConfig {
        // Writes straight to DeviceLevelCollector and keeps nothing in this config, so the change
        // applies immediately, before start() is called.
        DeviceLevelCollector.setEnable(enable)
        return this
    }

    fun setGDPREnable(enable: Boolean): MTDataFinderConfig {
        this.useGDPR = enable
        return this
    }

    fun setGid(gid: String): MTDataFinderConfig {
        this.gid = gid
        return this
    }

    fun setInTestEnv(inTest: Boolean): MTDataFinderConfig {
        this.inTest = inTest
        return this
    }

    fun setLogConsoleLevel(logConsoleLevel: LogLevel): MTDataFinderConfig {
        this.logConsoleLevel = logConsoleLevel
        return this
    }

    fun setRegisterOverseaGidReceiver(registerOversea: Boolean): MTDataFinderConfig {
        this.registerOverseaGidBroadcast = registerOversea
        return this
    }

    fun setSwitcherDefaultValue(switcher: Switcher, defaultValue: Boolean): MTDataFinderConfig {
        switcherDefaultValues[switcher] = defaultValue
        return this
    }

    fun setTestAssist(value: Int?): MTDataFinderConfig {
        this.testAssistValue = value
        return this
    }

    fun setUDataFactory(factory: IUDataFactory): MTDataFinderConfig {
        this.uDataFactory = factory
        return this
    }

    fun setUserId(userId: String): MTDataFinderConfig {
        this.userId = userId
        return this
    }

    /**
     * Throws InvalidParameterException when application is null; otherwise hands this config to
     * MTDataFinder.init.
     */
    fun start() {
        if (application == null) {
            throw InvalidParameterException("mApplication isn't null.")
        }
        MTDataFinder.init(this)
    }
}
