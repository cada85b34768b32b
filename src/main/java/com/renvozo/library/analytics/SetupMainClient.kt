/*
 * Runs the analytics agent for the main process on top of AbstractTeemoAgent. Config values are
 * captured at construction. configureBuilder marks the context as main-process with a gid
 * provider, and onInitialized fills device ids, wires observers into the observer center and then
 * applies the stored channel, digits, ad id and user id. Most setters post their follow-up work to
 * the JobEngine scheduler rather than running it on the caller's thread. Start sources from URIs
 * or traces are written through a content provider keyed by process id. GidCallback remembers the
 * last gid to detect changes, and SessionReceiver relays local session broadcasts to one swappable
 * listener.
 */
package com.renvozo.library.analytics

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Process
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.network.HttpAnalytics
import com.renvozo.library.analytics.base.network.NetworkClient
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.core.provider.ActivityTaskProvider
import com.renvozo.library.analytics.core.provider.ContentUriUtil
import com.renvozo.library.analytics.core.provider.LaunchStoreImpl
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.analytics.sdk.collection.AppsCreator
import com.renvozo.library.analytics.sdk.collection.EventCleaner
import com.renvozo.library.analytics.sdk.collection.SwitchAndPermissionsCollector
import com.renvozo.library.analytics.sdk.collection.TEventInfoBuilderWrapper
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventContentProvider
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.db.TeemoPrivateInfoHelper
import com.renvozo.library.analytics.sdk.job.JobEngine
import com.renvozo.library.analytics.sdk.observer.param.EventParam
import com.renvozo.library.analytics.sdk.utils.OaIdManager
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.bradalin.assembler.CloudControlRequester
import com.bradalin.assembler.EventAddedObserver
import com.bradalin.assembler.EventOwnerHolder
import com.bradalin.assembler.ExitInfoReporter
import com.bradalin.assembler.GidTriggerObserver

/**
 * Also acts as the HttpAnalytics sink, so every finished request reaches analyticsHttp and then
 * the optional network monitor listener.
 */
internal class SetupMainClient(config: Teemo.Config) : AbstractTeemoAgent(config), HttpAnalytics {

    /**
     * Shared with ActivityTaskProvider in init and with ExitInfoReporter in onInitialized, so both
     * see the same decision.
     */
    private val isExitInfoEnabled: Boolean
    private val isProcessEnvReported: Boolean
    /**
     * While null, analyticsHttp drops every HTTP result.
     */
    private var netMonitorListener: NetMonitorListener? = null
    /**
     * Created only once, by the first call to setSessionListener with a non-null listener; later
     * calls reuse it.
     */
    private var sessionReceiver: SessionReceiver? = null
    /**
     * These four config values are held until onInitialized; there, null or empty ones are
     * skipped.
     */
    private val channel: String?
    private val digits: String?
    private val adId: String?
    private val userId: String?

    init {
        config.mAppGlobalParams?.run { setAppGlobalParams(this) }
        config.mAppOverallParams?.run { setTempAppGlobalParams(this) }
        // True only when both conditions hold; for example, API 29 with mIsGetAppExitInfo set
        // still gives false.
        isExitInfoEnabled = Build.VERSION.SDK_INT >= 30 && config.mIsGetAppExitInfo
        isProcessEnvReported = config.mIsReportProcessEnv
        channel = config.mChannel
        digits = config.mDigits
        adId = config.mAdID
        userId = config.mUserId
        ActivityTaskProvider.setExitInfoEnabled(isExitInfoEnabled)
    }

    /**
     * initDeviceIds recognises this concrete type and seeds it with the current gid.
     */
    override fun createGidChangedCallback(listener: GidChangedListener?): Gid.GidChangedCallback {
        return GidCallback(listener)
    }

    /**
     * Unhandled launch URIs become a start source that is stored asynchronously.
     */
    override fun onUnsupportedUri(uri: Uri) {
        val source = LaunchStoreImpl.StartSource.fromUri(uri)
        scheduleStartSource(source)
    }

    /**
     * Each identifier is written only when its stored value is empty, so ids already persisted
     * survive later launches.
     */
    private fun initDeviceIds(context: TeemoContext) {
        val storage = context.storageManager
        val appContext = context.context
        if (TextUtils.isEmpty(storage.get(Persistence.D_G_UUID))) {
            val guuid = DeviceUtil.IdentifyUtil.getGUUID(appContext, null, context)
            storage.put(Persistence.D_G_UUID, guuid)
        }
        // Seeding the callback's gid here means a first onGidChanged carrying the same id raises
        // no gid_change event.
        if (context.gidChangedCallback is GidCallback) {
            val gidModel = context.gidProvider?.get(context, context.gidChangedCallback, false)
            if (gidModel != null) {
                (context.gidChangedCallback as GidCallback).setGidId(gidModel.id)
                (context.gidChangedCallback as GidCallback).setGidStatus(gidModel.status)
            }
        }
        // The Android id is never fetched while the context reports GDPR, and it is not fetched
        // again once stored.
        if (!context.isInGDPR && TextUtils.isEmpty(storage.get(Persistence.D_ANDROID_ID))) {
            storage.put(Persistence.D_ANDROID_ID, DeviceUtil.IdentifyUtil.getAndroidId(appContext, null, context))
        }
    }

    fun setNetMonitorListener(listener: NetMonitorListener?) {
        netMonitorListener = listener
    }

    /**
     * A null listener before any receiver exists does nothing. A null listener afterwards only
     * clears the listener, and the receiver stays registered.
     */
    override fun setSessionListener(listener: SessionListener?) {
        sessionReceiver.also {
            if (it == null && listener != null) {
                val r = SessionReceiver(listener)
                sessionReceiver = r
                val filter = IntentFilter().apply {
                    addAction("com.renvozo.library.analytics.ACTION_SESSION_START")
                    addAction("com.renvozo.library.analytics.ACTION_SESSION_END")
                }
                // Registration uses the agent's context, so teemoContext must already be available
                // when this is first called.
                LocalBroadcastManager.getInstance(teemoContext.context).registerReceiver(r, filter)
                return
            }
            it?.setListener(listener)
        }
    }

    override fun applyPrivacy(pc: PrivacyControl, enabled: Boolean) {
        super.applyPrivacy(pc, enabled)
        // Permission state is re-evaluated on the scheduler after the super class applies the
        // privacy flag.
        schedulePermissionChange()
    }

    override fun configureBuilder(builder: TeemoContext.Builder) {
        builder.setInMainProcess(true)
            .setGidProvider(GidServer.getGidProvider())
    }

    override fun onContextCreated(teemoContext: TeemoContext) {
    }

    /**
     * The old base mode is read before super runs so that a change can be detected; the enabled
     * flag is stored as isBaseMode.
     */
    override fun setReportEnabled(enabled: Boolean) {
        val oldBaseMode = teemoContext.isBaseMode
        // Example: isBaseMode is false and setReportEnabled(true) is called, so gid and device
        // info are reset and an is_base_mode event with type "1" is queued. Passing the unchanged
        // value skips all of that.
        val isChangeBaseMode = enabled != oldBaseMode
        super.setReportEnabled(enabled)
        teemoContext.isBaseMode = enabled
        //Base模式状态发生变化时，需要相关处理
        if (isChangeBaseMode) {
            //重置Gid信息
            GidServer.resetLocalGidInfo()
            //重置设备信息
            EventDeviceInfoHelper.resetInitInfo()
            // The job exits quietly if the application context is gone; otherwise it refreshes
            // permissions, stores the event and then notifies base-mode observers.
            JobEngine.scheduler().post(Runnable {
                val appContext = teemoContext.context
                if (appContext == null) {
                    return@Runnable
                }
                //需要更新权限
                teemoContext.callPermissionChange()
                val event = TEventInfoBuilderWrapper()
                    .setEventId("is_base_mode")
                    .setTime(System.currentTimeMillis())
                    .setEventType(1)
                    .setEventSource(1)
                    .addParams("type", if (enabled) "1" else "0")
                    .build()
                EventStoreManager.insert(appContext, event)
                teemoContext.observerCenter.notifyBaseModeChanged(enabled)
            })
        }
    }

    /**
     * Runs at once only when the context exists and is initialized; in every other case the switch
     * is posted to the scheduler.
     */
    override fun switchOn(enabled: Boolean, vararg switchers: Switcher) {
        val context = teemoContext;
        //初始化完成之后的话，就直接执行
        if (context != null && context.isInitialized) {
            teemoContext.switchOn(enabled, *switchers)
            return
        }
        //需要延迟执行
        JobEngine.scheduler().post {
            teemoContext.switchOn(enabled, *switchers)
        }
    }

    private fun schedulePermissionChange() {
        JobEngine.scheduler().post { teemoContext.callPermissionChange() }
    }

    private fun scheduleStartSource(source: String?) {
        JobEngine.scheduler().post { saveStartSource(source) }
    }

    /**
     * The key joins the current pid with ":0". A failed insert is only logged and never thrown to
     * callers.
     */
    private fun saveStartSource(source: String?) {
        val uri = Uri.parse(ContentUriUtil.getContentUri(TeemoContext.instance().context, "setStartSource"))
            .buildUpon()
            .appendQueryParameter("key", "${Process.myPid()}:0")
            .build()
        val value = ContentValues()
        value.put("startSource", source)
        val appContext = TeemoContext.instance().context
        val resolver = appContext.contentResolver
        var resultUri: Uri?
        try {
            // An exception from the provider is treated the same as a null result, so both paths
            // reach the failure log.
            resultUri = resolver.insert(uri, value)
        } catch (e: Exception) {
            resultUri = null
            TeemoLog.e("SetupMainClient", "", e)
        }
        if (resultUri == null) {
            TeemoLog.e("SetupMainClient", "setStartSource failed:$source")
        }
    }

    /**
     * The body is decoded as UTF-8; a null body is passed on as null.
     */
    override fun analyticsHttp(elapseTime: Long, response: NetworkClient.HttpResponse) {
        netMonitorListener?.onHttpFinish(
            response.httpCode,
            if (response.body == null) null else String(response.body, Charsets.UTF_8),
            elapseTime,
            response.isConnected(),
            response.errorCode
        )
    }

    /**
     * Trace details are turned into a start source through the same asynchronous path that launch
     * URIs use.
     */
    override fun unsupportedTrace(type: String?, traceFlag: String?, info: String?, times: String?) {
        val source = LaunchStoreImpl.StartSource.fromTrace(type, traceFlag, info, times)
        scheduleStartSource(source)
    }

    override fun setBaseMode2(enabled: Boolean) {
        super.setBaseMode2(enabled)
        // Changing this mode also changes which permissions apply, so a re-check is scheduled.
        schedulePermissionChange()
    }

    /**
     * Mirrors switchOn: runs directly once initialized, otherwise deferred to the scheduler.
     */
    override fun switchOff(enabled: Boolean, vararg switchers: Switcher) {
        val context = teemoContext
        //初始化完成之后的话，就直接执行
        if (context != null && context.isInitialized) {
            teemoContext.switchOff(enabled, *switchers)
            return
        }
        //需要延迟执行
        JobEngine.scheduler().post {
            teemoContext.switchOff(enabled, *switchers)
        }
    }

    override fun setChannelId(appLanguage: String) {
        super.setChannelId(appLanguage)
        // Without the hardware-accessories privacy control, only the super class records the
        // language and no event is stored.
        if (!teemoContext.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) return
        JobEngine.scheduler().post {
            val appContext = teemoContext.context ?: return@post
            // Stored as event type 3, while the base-mode event uses type 1.
            EventStoreManager.insert(
                appContext,
                TEventInfoBuilderWrapper()
                    .setEventId("app_language")
                    .setTime(System.currentTimeMillis())
                    .setEventType(3)
                    .setEventSource(1)
                    .addParams("language", appLanguage)
                    .build()
            )
        }
    }

    override fun isGidRequired(): Boolean {
        return true
    }

    /**
     * Device ids are filled before super.onInitialized, so they are already stored when the base
     * initialization runs.
     */
    override fun onInitialized(teemoContext: TeemoContext) {
        initDeviceIds(teemoContext)
        super.onInitialized(teemoContext)
        val center = teemoContext.observerCenter
        val scm = SwitchAndPermissionsCollector()
        center.registerProcessObserver(OaIdManager())
        center.registerProcessObserver(GidTriggerObserver())
        center.registerProcessObserver(EventCleaner())
        center.registerEventAddedObserver(EventAddedObserver(this))
        val appsCreator = AppsCreator()
        // AppsCreator watches both app visibility and base-mode changes, and the observers below
        // are also registered under more than one role.
        center.registerAppVisibilityObserver(appsCreator)
        center.registerBaseModeObserver(appsCreator)
        val eventOwnerHolder = EventOwnerHolder.getInstance()
        center.registerEventAddedOwner(eventOwnerHolder)
        center.registerAppVisibilityOwner(eventOwnerHolder.getAppVisibilityOwner())
        center.registerAppVisibilityObserver(TeemoPrivateInfoHelper)
        center.registerEventAddedOwner(EventContentProvider.injectEventAddedObserver())
        val crq = CloudControlRequester()
        center.registerProcessObserver(crq)
        center.registerAppVisibilityObserver(crq)
        center.registerSwitcherObserver(scm)
        center.registerAppVisibilityObserver(scm)
        center.registerProcessObserver(ExitInfoReporter(isProcessEnvReported, isExitInfoEnabled))
        // These values are applied only after all observers are registered, so observers are
        // already in place when they are set.
        if (!TextUtils.isEmpty(channel)) {
            setChannel(channel!!)
        }
        if (!TextUtils.isEmpty(digits)) {
            setPackageDigits(digits!!)
        }
        if (!TextUtils.isEmpty(adId)) {
            setAdvertisingId(adId!!)
        }
        if (!TextUtils.isEmpty(userId)) {
            setUid(userId!!)
        }
        TeemoLog.i("SetupMainClient", "On initialized done!")
    }

    /**
     * Holds the last known gid and status between callbacks, so each change is compared against
     * the previous value.
     */
    private class GidCallback(private val listener: GidChangedListener?) : Gid.GidChangedCallback {
        private var gidId: String? = null
        private var gidStatus = 0

        /**
         * Example: the stored gid is "A" and the model carries "B", so gid_change is tracked with
         * old "A" and new "B". A null model counts as gid null with status 0.
         */
        override fun onGidChanged(model: Gid.GidModel?) {
            val context = TeemoContext.instance()
            val gidId = model?.id
            val gidStatus = model?.status ?: 0
            if (context != null) {
                if (!TextUtils.equals(gidId, this@GidCallback.gidId)) {
                    Teemo.trackEvent(
                        3,
                        1,
                        "gid_change",
                        EventParam.Param("old_gid", this@GidCallback.gidId ?: ""),
                        EventParam.Param("new_gid", gidId ?: "")
                    )
                }
                // The flag says whether the previous gid was empty; it is read before the
                // overwrite below, so a first gid is reported as new.
                LaunchStoreImpl.updateLaunchState(
                    context.context,
                    context.isTestEnvironment,
                    this@GidCallback.gidId.isNullOrEmpty()
                )
            }
            // The stored values and the listener are updated even when no TeemoContext instance
            // exists.
            this@GidCallback.gidId = gidId
            this@GidCallback.gidStatus = gidStatus
            listener?.onGidChanged(gidId, gidStatus)
        }

        fun setGidStatus(status: Int) {
            gidStatus = status
        }

        fun setGidId(id: String?) {
            gidId = id
        }
    }

    /**
     * Receives only the two session actions registered in setSessionListener.
     */
    private class SessionReceiver(sessionListener: SessionListener?) : BroadcastReceiver() {
        private var listener: SessionListener? = sessionListener
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val session = intent.getStringExtra("EXTRA_SESSION_ID")
            // Broadcasts without a session id are ignored for both actions.
            if (TextUtils.isEmpty(session)) return
            if ("com.renvozo.library.analytics.ACTION_SESSION_START" == action) {
                listener?.onSessionStarted(session)
            } else if ("com.renvozo.library.analytics.ACTION_SESSION_END" == action) {
                listener?.onSessionEnded(session)
            }
        }

        /**
         * Swapping the listener leaves the broadcast registration untouched.
         */
        fun setListener(sessionListener: SessionListener?) {
            listener = sessionListener
        }
    }

    companion object
}
