package com.bradalin.datafinder

import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.content.TeemoConfig
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.contract.Mdid
import com.renvozo.library.analytics.base.crypto.DataSecurity
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.job.InitializerJob
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.base.network.HttpAnalytics
import com.renvozo.library.analytics.base.network.NetworkClient
import com.renvozo.library.analytics.base.observer.EventAddedObserver
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.base.observer.SubjectDelegate
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.storage.StorageManager
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.datafinder.MTDataFinderConfig
import com.renvozo.library.datafinder.R
import com.renvozo.library.datafinder.log.DataFinderLog
import com.renvozo.library.gdprsdk.GDPRManager
import org.json.JSONObject
import java.util.Arrays

/**
 * The context of DataFinder SDK.
 */
object DataFinderContext : TeemoConfig, HttpAnalytics {

    @JvmField
    val instance: DataFinderContext = this

    /**
     * If this SDK has finished initializing.
     */
    @Volatile
    var initialized: Boolean = false

    /**
     *  Application Context.
     */
    @JvmField
    var application: Application? = null

    /**
     *  The URL of uploading data.
     */
    override fun getUploadDataUrl(): String? {
        // The test environment uploads to its own endpoint, so switching inTest also switches
        // where the data goes.
        return if (inTest) {
            Constants.uData.tDfUL
        } else {
            Constants.uData.dfUL
        }
    }

    /**
     *  If the application is in test environment.
     */
    @JvmField
    var inTest: Boolean = false

    /**
     * Test assist value taken from the config.
     */
    var testAssistValue: Int? = null

    /**
     * If GDPR is enabled
     */
    var useGDPR: Boolean = false

    /**
     * If in GDPR
     */
    var inGDPR: Boolean = false

    /**
     *  If the application is in main process.
     */
    var inMainProcess: Boolean = true

    /**
     *  Configs like int value are stored in this area.
     */
    private var storageManager: StorageManager? = null

    var baseMode: Boolean = false

    /**
     * AppKey
     */
    private var appKey: String = ""

    /**
     * RSA security key, [teemo_rsa_key]
     */
    private var rsaKey = ""

    /**
     * AppPassword
     */
    private var appPassword = ""

    /**
     * Encrypt version
     */
    private var encryptVersion = 0.toShort()

    /**
     * [PrivacyControl]
     */
    var privacyControls = BooleanArray(PrivacyControl.values().count())

    /**
     * All switchers' states
     */
    @Volatile
    private var switcherValues = JsonUtil.with(JSONObject())

    class EventAddedSubjectDelegate : SubjectDelegate<EventAddedObserver>()

    /**
     * Event added subject hook
     */
    val eventAddedSubject = EventAddedSubjectDelegate()

    /**
     * Holder of the event added subject
     */
    internal val subjectHolder = EventCollector2()

    /**
     * Process observer
     */
    val processObservers = HashSet<ProcessObserver>(2)

    /**
     * Observers get the current pid as a string, so each process reports its own start.
     */
    fun notifyProcessStart() {
        val observable = ObserverAtom(Process.myPid().toString())
        for (observer in processObservers) {
            observer.onProcessStart(observable)
        }
    }

    /**
     * Init this DataFinder SDK in sub thread.
     *
     * @param currentAbsAgent The data collector agent.
     */
    private fun initDataFinder(context: DataFinderContext, config: MTDataFinderConfig, currentAbsAgent: AbsAgent) {
        // Register this config to the [EventDeviceInfoHelper]
        EventDeviceInfoHelper.registerTeemoConfig(context)

        ActivityLifecycleFactory.registerAppVisibleCallback(application, "mtdf", appVisibleCallback)

        // Only the main process observes added events and feeds the GID. Other processes just
        // collect.
        if (inMainProcess) {
            // Observe the added events
            eventAddedSubject.addObserver(CaseUploader(context))

            subjectHolder.inject(eventAddedSubject)

            // Register the GID feeder
            val gidProvider = FakerGidProvider
            val gid = config.gid
            // An empty GID from the config is ignored, so any GID already held by the provider
            // stays in place.
            if (TextUtils.isEmpty(gid)) {
                DataFinderLog.i("FakerGidProvider", "enter null value is not effect!")
            } else {
                // Locks on the provider instance while writing the GID, so readers that lock the
                // same instance never see a half-set value.
                synchronized(gidProvider) {
                    FakerGidProvider.gid = gid
                }
            }
            gidProvider.registerGidReceiver(config.registerOverseaGidBroadcast)
        }

        // If initialized, load the persisted count table
        if (!isInitialized()) {
            DataFinderLog.e("CaseCounter", "init failure!")
        } else {
            try {
                val countLimit = storageManager?.get(Persistence.I_EVENT_COUNT_LIMIT)
                if (!TextUtils.isEmpty(countLimit)) {
                    JsonHolder.jsonHelper = countLimit?.let { JsonUtil.with(it) }
                }
            } catch (e: Throwable) {
                // Below log level 4, a broken count table is rethrown so it shows up during
                // development. Otherwise it is logged and initialization goes on without it.
                if (DataFinderLog.level < 4) {
                    throw e
                }
                DataFinderLog.e("CaseCounter", "", e)
            }
        }

        // The agent starts only after the observers and the count table above are in place, so
        // events it adds are seen and counted.
        currentAbsAgent.start()

        // Initialize upload task
        EventUploadTask.cachedRequestHandler = CaseDataAssembler(context)
        EventUploadTask.dataSecurity = DataSecurity(context)

        // Posted last so observers hear of the process start only after the upload setup is
        // complete.
        DataFinderJobEngine.engine.post { notifyProcessStart() }
    }

    private val appVisibleCallback = ActivityLifecycleFactory.AppVisibleCallback { enterForeground: Boolean ->
        this@DataFinderContext.notifyEventCount(enterForeground)
    }

    /**
     * Initialize
     */
    fun init(config: MTDataFinderConfig, currentAbsAgent: AbsAgent) {
        application = config.application

        inTest = config.inTest
        testAssistValue = config.testAssistValue

        useGDPR = config.useGDPR
        // GDPR is only checked when it is enabled, base mode is off and the network switcher
        // defaults to on. In every other case inGDPR stays false.
        inGDPR = if (config.useGDPR && !config.isBaseMode && config.switcherDefaultValues[Switcher.NETWORK] == true) {
            GDPRManager.isInGDPR(application)
        } else {
            false
        }

        inMainProcess = config.inMainProcess
        appKey = config.appKey
        appPassword = config.appPassword
        rsaKey = config.rsaKey
        encryptVersion = config.encryptVersion
        inTest = config.inTest

        // Storage is keyed by environment and app key. It is created here but only becomes usable
        // after startInitialization.
        storageManager = StorageManager(application, inTest, appKey, "mtdf").apply {
            setCloseCommonWrite(config.isCloseCommonFileStorageWrite)
        }

        baseMode = config.isBaseMode

        privacyControls = config.privacyControls?.let {
            Arrays.copyOf(it, it.size)
        } ?: BooleanArray(PrivacyControl.values().count()).also {
            PrivacyControl.setDefaultPrivacyControls(it)
        }

        // The network switcher counts as on unless the config says otherwise. startInitialization
        // may later replace this with a persisted value.
        switcherValues.put(Switcher.NETWORK.getName(), config.switcherDefaultValues[Switcher.NETWORK] ?: true)

        // Continue to initialize in the MTDF-init thread.
        val task = Runnable { initDataFinder(this, config, currentAbsAgent) }
        // init returns at once, and the rest runs on the "MTDF-init" thread. The fields set above
        // are visible there because they are written before Thread.start.
        Thread(InitializerJob(this, task), "MTDF-init").start()
    }

    /**
     * Notifys on event, so this system will try to upload the events in db.
     *
     * @param appInForeground If the application is in foreground.
     */
    fun notifyEventCount(appInForeground: Boolean) {
        // Runs on the job engine, so counting and flushing never block the caller.
        DataFinderJobEngine.engine.post { onEventCountChanged(appInForeground) }
    }

    fun setSwitcher(switcher: Switcher, open: Boolean) {
        // Saving goes through the job engine, so the storage write stays off the caller's thread.
        DataFinderJobEngine.engine.post { saveSwitcher(this, switcher, open) }
    }

    fun onEventCountChanged(inForeground: Boolean) {
        // Notify the registry to uploader
        eventAddedSubject.getObserverDelegate().onEventAdded(if (inForeground) 102 else 101)

        // Store the count limit table to file
        if (!inForeground) {
            if (!isInitialized()) {
                DataFinderLog.e("CaseCounter", "flush failure!")
                return
            }
            storageManager?.put(Persistence.I_EVENT_COUNT_LIMIT,
                    JsonHolder.jsonHelper.toString())
        }
    }

    override fun getSchemaVersion(): Int {
        return Constants.uData.dfsv
    }

    /*
     * ========================================================================
     * These following methods are defined in [TeemoConfig]
     * ========================================================================
     */

    /**
     * Save the [key] with [value] to storage
     */
    private fun saveSwitcher(context: DataFinderContext, key: Switcher, value: Boolean) {
        // Locks on the same object as startInitialization, which swaps switcherValues, so the put
        // never lands on a map that is about to be replaced. The storage write happens outside the
        // lock.
        synchronized(context) {
            switcherValues.put(key.getName(), value)
        }
        storageManager?.put(Persistence.PERMISSION_SWITCHER, switcherValues.toString())
    }

    /**
     * Is [switcher] on
     */
    override fun isSwitchOn(switcher: Switcher?): Boolean {
        // A null switcher, or one missing from the map, reads as off.
        return switcher?.run {
            switcherValues.getBoolean(toString(), false)
        } ?: false
    }

    /**
     * Checks, whether this application is in base mode.
     *
     * @return `true` if in base mode.
     */
    override fun isBaseMode(): Boolean {
        return baseMode
    }

    /**
     * Get the GID provider.
     *
     * @return the GID provider, or null when no GID is available.
     */
    override fun getGidProvider(): Gid.GidProvider? {
        // No provider is handed out before initialization. After it, the provider is returned only
        // when a non-empty GID exists: from GidServer when a provider is set, or the fed GID if
        // that call throws or no provider is set.
        if (!isInitialized()) return null

        val the = FakerGidProvider
        val gid = if (FakerGidProvider.provider != null) {
            try {
                GidServer.getGid(application)
            } catch (t: Throwable) {
                FakerGidProvider.gid
            }
        } else {
            FakerGidProvider.gid
        }
        return if (TextUtils.isEmpty(gid)) null else the
    }

    /**
     * Get the GID changed callback
     */
    override fun getGidChangedCallback(): Gid.GidChangedCallback? {
        return null
    }

    /**
     * Get the Mdid changed callback
     */
    override fun getMdidChangedCallback(): Mdid.MdidChangedCallback? {
        return null
    }

    /**
     * Return the application Context.
     *
     * @return the application Context.
     */
    override fun getContext(): Context? {
        return application
    }

    /**
     * Is in the GDPR
     */
    override fun isInGDPR(): Boolean {
        return useGDPR && inGDPR
    }

    /**
     * Is the application is in main process.
     *
     * @return true if in main process.
     */
    override fun isInMainProcess(): Boolean {
        return inMainProcess
    }

    /**
     * Is in the test environment.
     *
     * @return `true` if in the environment.
     */
    override fun isTestEnvironment(): Boolean {
        return inTest
    }

    /**
     * The SDK name.
     *
     * @return the sdk name
     */
    override fun getSDKName(): String {
        return "mtdf"
    }

    /**
     * The SDK version name.
     *
     * @return The SDK version name.
     */
    override fun getSDKVersionName(): String {
        return "1.8.2"
    }

    /**
     * The SDK version code.
     *
     * @return The SDK version code.
     */
    override fun getSDKVersionCode(): Int {
        return 10820
    }

    /**
     * The app key.
     *
     * @return The app key.
     */
    override fun getAppKey(): String {
        return appKey
    }

    /**
     * The app password.
     *
     * @return The app password.
     */
    override fun getAppPassword(): String {
        return appPassword
    }

    /**
     * The RSA key.
     *
     * @return The RSA key.
     */
    override fun getRsaKey(): String {
        return rsaKey
    }

    /**
     * The encrypt version.
     *
     * @return The encrypt version.
     */
    override fun getEncryptVersion(): Short {
        return encryptVersion
    }

    /**
     * Callback the when device info is refreshed in the short time.
     */
    override fun onDeviceShortRefreshCallback() {
    }

    override fun getStorageManager(): StorageManager? {
        return storageManager
    }

    override fun startInitialization() {
        if (inTest) {
            application!!.resources.also {
                // If any one credential is missing or the version is not positive, all four are
                // replaced together from resources, so values from different sources never mix.
                if (appKey.isEmpty() || appPassword.isEmpty() || rsaKey.isEmpty() || encryptVersion <= 0) {
                    appKey = it.getString(R.string.teemo_test_app_key)
                    appPassword = it.getString(R.string.teemo_test_app_password)
                    rsaKey = it.getString(R.string.teemo_test_rsa_key)
                    encryptVersion = it.getInteger(R.integer.teemo_test_et_version).toShort()
                }
            }
        } else {
            application!!.resources.also {
                if (appKey.isEmpty() || appPassword.isEmpty() || rsaKey.isEmpty() || encryptVersion <= 0) {
                    appKey = it.getString(R.string.teemo_app_key)
                    appPassword = it.getString(R.string.teemo_app_password)
                    rsaKey = it.getString(R.string.teemo_rsa_key)
                    encryptVersion = it.getInteger(R.integer.teemo_et_version).toShort()
                }
            }
        }

        DataFinderLog.i("DataFinderContext", "Start with AppKey: %s%s", appKey,
                if (inTest) " in mode t" else " in mode n")
        storageManager?.startInitialization()
        // Shares the lock with isInitialized and saveSwitcher, so no caller sees initialized=true
        // before the switchers are loaded.
        synchronized(this) {
            storageManager?.get(Persistence.PERMISSION_SWITCHER)?.takeIf {
                it.isNotEmpty()
            }?.run {
                // Persisted switchers replace the ones built from the config. Storage is rewritten
                // only when the network value differs between the two.
                val oldSwitchers = switcherValues
                val newSwitchers = JsonUtil.with(this)
                switcherValues = newSwitchers
                var needToSave = false
                val switchers = arrayOf(Switcher.NETWORK)
                for (i in switchers.indices) {
                    val name = switchers[i].getName()
                    val value = newSwitchers.getBoolean(name, false)
                    if (oldSwitchers.getBoolean(name, false) != value) {
                        newSwitchers.put(name, value)
                        needToSave = true
                    }
                }
                if (needToSave) {
                    storageManager?.put(Persistence.PERMISSION_SWITCHER, switcherValues.toString())
                }
            } ?: run {
                // With nothing persisted yet, the current values are written so the next start
                // finds them.
                storageManager?.put(Persistence.PERMISSION_SWITCHER, switcherValues.toString())
            }
            // Set last, after storage and switchers are ready.
            initialized = true
        }
    }

    override fun isInitialized(): Boolean {
        return synchronized(this) {
            // Both this flag and the storage manager must be ready. A null storage manager counts
            // as not initialized.
            if (initialized) {
                storageManager?.isInitialized ?: false
            } else false
        }
    }

    /**
     * @return the concrete status of Privacy Control
     */
    override fun isPrivacyControlOn(control: PrivacyControl?): Boolean {
        // In base mode only C_GID follows its stored value, and every other control reads as off.
        // A null control is always off.
        return if (control == null) false else if (baseMode) {
            when (control) {
                PrivacyControl.C_GID
                -> privacyControls[control.ordinal]
                else
                -> false
            }
        } else {
            privacyControls[control.ordinal]
        }
    }

    override fun analyticsHttp(costTime: Long, response: NetworkClient.HttpResponse) {
        DataFinderLog.i("DataFinderContext", "cost time=$costTime, response=$response")
    }
}
