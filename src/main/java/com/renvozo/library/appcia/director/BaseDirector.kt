package com.renvozo.library.appcia.director

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import com.renvozo.library.appcia.AppCIABuilder
import com.renvozo.library.appcia.AppCIAPreBuilder
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.activitytask.MtLaunchEventProvider
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.collect.MtDumpStack
import com.renvozo.library.appcia.base.collect.PreStorageMgr
import com.renvozo.library.appcia.base.collect.WatchDogThread
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.log.SimplePluginLogWriter
import com.renvozo.library.appcia.base.report.ApmReport
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.report.Secretary
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.FileCollectUtils
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.appcia.control.CloudControlCallback
import com.renvozo.library.appcia.control.MTCloudControl
import com.renvozo.library.appcia.cpu.CPUOfficer
import com.renvozo.library.appcia.crash.CrashOfficer
import com.renvozo.library.appcia.crash.CrashScout
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.diskspace.DiskSpaceOfficer
import com.renvozo.library.appcia.diskspace.DiskSpaceOfficerV2
import com.renvozo.library.appcia.io.IOOfficer
import com.renvozo.library.appcia.kit.MtMightyService
import com.renvozo.library.appcia.launch.AppLaunchRecordOfficer
import com.renvozo.library.appcia.memory.MtMemoryOfficer
import com.renvozo.library.appcia.net.NetInitConfig
import com.renvozo.library.appcia.net.NetOfficer
import com.renvozo.library.appcia.page.PageOfficer
import com.renvozo.library.appcia.trace.AnrTrace
import com.renvozo.library.appcia.trace.SlowTraceOfficer
import com.renvozo.library.appcia.trace.config.TraceGlobalData
import com.renvozo.library.appcia.upload.ApmUploader
import org.json.JSONObject
import java.util.LinkedList

/**
 * Sets up the monitoring components during init and keeps them in two lists: apmOfficers, whose
 * reports this class uploads, and specialOfficers, which are only initialized and hooked to
 * activity events here. It also serves as the cloud-control refresh callback, so a new control
 * state replaces the stored one.
 */
abstract class BaseDirector: IDirector, CloudControlCallback {

    /**
     * This flag is set before any setup work runs. A repeat call therefore returns at once, even
     * while the first call is still in progress, and the flag stays true if a later step throws.
     */
    @Volatile
    private var initDone = false

    /**
     * This flag guards preInit in the same way that initDone guards init.
     */
    @Volatile
    private var isPreInit = false

    /**
     * The field is assigned in initBase and replaced in onCloudControl. Every init step after
     * initBase reads it, so initBase has to run first or the lateinit access throws.
     */
    private lateinit var controlState: MTControlState

    /**
     * The uploader stays null until init builds it. Because the setters below use ?., calling them
     * earlier only updates BasicConfig, and initBase then overwrites uid and channel with the
     * builder's values.
     */
    private var apmUpLoader: ApmUploader? = null

    /**
     * Upload runs take this lock one at a time, so two background runs never walk apmOfficers or
     * upload at the same time.
     */
    private val apmUploadMutex = Any()

    private val activityTaskDetective = ActivityTaskDetective()

    /**
     * This callback is handed to the launch and disk-space officers. Both of its callbacks start
     * the same upload pass.
     */
    private val secretary = object :
        Secretary {
        override fun finishCollected() {
            uploadReport()
        }

        override fun appUploadData() {
            uploadReport()
        }
    }

    /**
     * Only these officers are reported by uploadReport and getCurrentReports. The list is filled
     * by the init steps before initOfficer runs.
     */
    private val apmOfficers = LinkedList<ApmReport<*>>()

    /**
     * These officers get onInit and activity callbacks through initOfficer, but they are not part
     * of the upload pass in this class.
     */
    private var specialOfficers = LinkedList<BaseReport<*>>()

    override fun preInit(context: Context, builder: AppCIAPreBuilder) {
        if (isPreInit) {
            AppCIALog.d1(TAG, "pre done before")
            return
        }
        isPreInit = true

        // This local value shadows the field, so the controlState field stays unset until init
        // runs. Only the crash pre-setup sees this early config.
        val controlState = MTCloudControl.preInitGetConfig(context, builder.debug)
        val crashScout = CrashScout()
        crashScout.preInit(
            context,
            builder.crashInitConfig,
            controlState
        )

    }

    override fun isInit(): Boolean {
        return initDone
    }

    override fun init(application: Application, builder: AppCIABuilder) {
        if (initDone) {
            AppCIALog.d1(TAG, "init done before")
            return
        }
        initDone = true
        // initBase must come first because it sets controlState and the BasicConfig values that
        // the uploader and every later step read.
        initBase(application, builder)


        AppCIALog.d1(TAG, "isDebug:${BasicConfig.debug}")
        // The uploader is built from BasicConfig after initBase, so the gid it gets is the
        // builder's value when that value was non-empty.
        apmUpLoader = ApmUploader(
            application,
            BasicConfig.debug,
            BasicConfig.channel,
            BasicConfig.gid,
            BasicConfig.uid
        )

        initMightyKit(builder)

        initWatchDogCloudConfig(builder)

        initSlowMethod(application, builder)

        initAppLaunch(application, builder)

        initDiskSpace(application, builder)

        initPageService(application, builder)

        initCPUService(application, builder)

        initNetMonitor(application, builder)

        initMemoryMonitor(application, builder)

        initLaunchEventProvider(builder)

        initCrashUpload(application, builder)

        initIOService(application, builder)

        // initOfficer runs last so that every officer added by the steps above receives onInit
        // with the current control state.
        initOfficer(application)

    }


    /**
     * CIA基本配置信息
     */
    private fun initBase(application: Application, builder: AppCIABuilder) {
        // This records the time init ran, not the time the process started.
        BasicConfig.appStartTime  = System.currentTimeMillis()

        BasicConfig.debug = builder.debug
        BasicConfig.application = application
        // The builder's gid is stored only when it is non-null and non-empty.
        if (builder.gid.isNullOrEmpty()) {
            BasicConfig.getGidEx()
        } else {
            BasicConfig.gid = builder.gid
        }

        BasicConfig.uid = builder.uid
        BasicConfig.channel = builder.channel

        // The activity detective is registered here, before cloud control and the officers
        // subscribe to it below.
        MTActivityMonitor.initialize(application)
        MTActivityMonitor.registerActivityLifecycleCallbacks(
            activityTaskDetective
        )

        // When no writer is supplied, the fallback writer is created with the Log.VERBOSE level.
        if (builder.logWriter != null)
            AppCIALog.setPluginLogImp(builder.logWriter)
        else
            AppCIALog.setPluginLogImp(SimplePluginLogWriter(Log.VERBOSE))
        AppCIALog.setLogLevel(builder.logLevel)
        AppCIALog.setEnableFrequentlyLog(builder.enableFrequentlyLog)

        MTCloudControl.setDelayCcOnVisible(builder.delayCcOnVisible)
        MTCloudControl.tryRegisterOnAppVisible(activityTaskDetective)
        // Passing this as the refresh callback routes each cloud-control result to onCloudControl.
        MTCloudControl.init(
            MTCloudControl.InitConfig()
                .setDebug(builder.debug)
                .setApplication(application)
                .setRefreshCallBack(this)
        )

        // This is a snapshot of the control state at this moment. onCloudControl replaces it after
        // a refresh.
        controlState = MTCloudControl.getControlState()
        MtCIAServiceManager.registerService(
            "CLOUD_CONTROL_SERVICE",
            MTCloudControl
        )

        PreStorageMgr.init(application)

        // Only the false case is pushed to MtTrackUtil. When the flag is true, nothing is called
        // here.
        if (!builder.isPreActionWaitAB) {
            MtTrackUtil.setPreInitWaitABT(false)
        }

    }

    /**
     * Each controlState call receives the builder's setting as its argument, and the returned
     * value is what takes effect.
     */
    private fun initMightyKit(builder: AppCIABuilder) {
        //setup System Stack
        MtDumpStack.setDumpStackInternal(
            controlState.dumpStackInternal(builder.dumpStackInternalInMs),
            builder.backgroundDumpStackThreshold
        )
        MtDumpStack.enableCustomDumpStack(
            controlState.customDumpStackSw(builder.isEnableCustomDumpStack)
        )
        // The same switch is evaluated a second time here, so the mighty service is created and
        // registered only when the result is true.
        if (!controlState.customDumpStackSw(builder.isEnableCustomDumpStack)) {
            return
        }

        MtMightyService.init()
        MtCIAServiceManager.registerService("MIGHTY_KIT_SERVICE", MtMightyService)

    }

    /**
     * Below Android Q the watchdog is always enabled. From Q up the builder decides, so SDK 28
     * gives true, while SDK 30 with isEnableWatchDogAboveQ set to false gives false.
     */
    private fun initWatchDogCloudConfig(builder: AppCIABuilder) {
        var isEnable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Q及以上 由builder决定
            isEnable = builder.isEnableWatchDogAboveQ
        }
        // The application passed here comes from GlobalParams, not from the init parameter.
        WatchDogThread.setEnable(isEnable, controlState,GlobalParams.application)
    }

    private fun initLaunchEventProvider(builder: AppCIABuilder) {
        val hotStartResetInternal = controlState.appHotStartInternal(0)
        MtLaunchEventProvider.setHotStartResetInternal(hotStartResetInternal)
        // The provider is started before it is subscribed to activity events.
        MtLaunchEventProvider.start()
        activityTaskDetective.registerActivityLifecycleCallbacks(MtLaunchEventProvider)
    }


    override fun initAppLaunch(application: Application, builder: AppCIABuilder) {
        // The launch officer is added only when the switch returns true. Otherwise no launch
        // report ever reaches the upload pass.
        if (controlState.launchSW(builder.enableLaunchMonitor)) {
            apmOfficers.add(
                AppLaunchRecordOfficer(Any(), builder.appLaunchRecorder,secretary)
            )
        }
    }

    /**
     * The two disk-space officers are built in separate try blocks, so a failure in the first does
     * not stop the second. The first goes to apmOfficers and is uploaded; the second goes to
     * specialOfficers. If a constructor throws, that officer is neither added nor registered.
     */
    override fun initDiskSpace(application: Application, builder: AppCIABuilder) {
        try {
            // The maximum file depth is set before the officer is constructed.
            FileCollectUtils.setFileMaxDepth(builder.fileDepth)
            val diskSpaceOfficer = DiskSpaceOfficer(
                application,
                Any(),
                secretary,
                controlState.discSpaceSW(builder.enableDiskSpaceMonitor),
                controlState.discSpaceMinDls(builder.autoMinDls),
                controlState.discSpaceMaxDls(builder.autoMaxDls),
                controlState.discSpaceFilePath(builder.fileDepth),
                controlState.diskSpaceSampleRate(builder.diskSpaceSampleRate),
                controlState.dskNum(builder.dskNum),
                controlState.dskDp(builder.dskDp),
                controlState.dskTh(builder.dskTh),
                controlState.discSpaceInterval(builder.diskSpaceInterval)
            )
            apmOfficers.add(diskSpaceOfficer)
            MtCIAServiceManager.registerService("DISK_SPACE_SERVICE", diskSpaceOfficer)
        } catch (e: Throwable) {
            AppCIALog.w1(TAG, e.toString())
        }

        try {
            val diskSpaceOfficerV2 = DiskSpaceOfficerV2(
                application,
                Any(),
                controlState.dskAptSw(builder.dskAptSw),
                controlState.dskAptNum(builder.dskAptNum),
                controlState.dskAptTh(builder.dskAptTh),
                controlState.dskAptCa(builder.dskAptCa),
                controlState.discSpaceInterval(builder.diskSpaceInterval)
            )
            MtCIAServiceManager.registerService(
                "DISK_SPACE_SERVICE_V2",
                diskSpaceOfficerV2
            )
            specialOfficers.add(diskSpaceOfficerV2)
        } catch (e: Throwable) {
            AppCIALog.w1(TAG, e.toString())
        }

    }

    override fun initCPUService(application: Application, builder: AppCIABuilder) {
        // The service is registered before the officer is added, so if registration throws, the
        // CPU officer is left out of specialOfficers. The page and IO services follow the same
        // order.
        try {
            val cpuOfficer = CPUOfficer(builder.cpuInitConfig)
            MtCIAServiceManager.registerService("CPU_SERVICE", cpuOfficer)
            specialOfficers.add(cpuOfficer)
        } catch (e: Throwable) {
            AppCIALog.w1(TAG, e.toString())
        }
    }

    override fun initPageService(application: Application, builder: AppCIABuilder) {
        try {
            val pageOfficer = PageOfficer(builder.pageInitConfig)
            MtCIAServiceManager.registerService("PAGE_SERVICE", pageOfficer)
            specialOfficers.add(pageOfficer)
        } catch (e: Throwable) {
            AppCIALog.w1(TAG, e.toString())
        }

    }

    override fun initIOService(application: Application, builder: AppCIABuilder) {
        try {
            val ioOfficer = IOOfficer(builder.ioInitConfig)
            MtCIAServiceManager.registerService("IO_SERVICE", ioOfficer)
            specialOfficers.add(ioOfficer)
        } catch (e: Throwable) {
            AppCIALog.w1(TAG, e.toString())
        }
    }

    /**
     * The builder is not used here; the net officer always gets a default NetInitConfig. There is
     * no try block, so a throw here escapes init and skips the later steps, including initOfficer.
     */
    override fun initNetMonitor(application: Application, builder: AppCIABuilder) {
        specialOfficers.add(
            NetOfficer(
                NetInitConfig()
            )
        )
    }

    /**
     * This does nothing when no disk-space service is registered, for example when the
     * DiskSpaceOfficer constructor threw.
     */
    override fun refreshDiskSpace() {
        MtCIAServiceManager.getDiskSpaceService()
            ?.callDiskSpaceIdleHandlerCollect(controlState)
    }

    override fun initMemoryMonitor(application: Application, builder: AppCIABuilder) {
        try {
            specialOfficers.add(MtMemoryOfficer(builder.memoryInitConfigBuilder))
        } catch (e: Throwable) {
            // Failures are logged at debug level here, unlike the warning level used for the other
            // services.
            AppCIALog.d1(TAG, e.toString())
        }
    }


    /**
     * Like the net step, this has no try block, so a constructor failure leaves the steps after it
     * undone.
     */
    override fun initCrashUpload(application: Application, builder: AppCIABuilder) {
        specialOfficers.add(
            CrashOfficer(builder.crashInitConfig)
        )
    }


    /**
     * 在线参数回调
     */
    override fun onCloudControl(isSuccess: Boolean) {
        // The stored state is replaced on both success and failure. Only a successful refresh also
        // starts a disk-space collect with the new state.
        controlState = MTCloudControl.getControlState()
        if (isSuccess) {
            refreshDiskSpace()
        }
    }

    override fun initSlowMethod(application: Application, builder: AppCIABuilder) {
        try {
            specialOfficers.add(SlowTraceOfficer(builder.traceInitConfig))
        } catch (e: Throwable) {
            AppCIALog.e(TAG, e, "can't add anr")
        }
    }



    /**
     * All apm officers are initialized first, then the special officers. Any officer that is also
     * an ActivityStateChangeListener is subscribed to the detective.
     */
    private fun initOfficer(application: Application) {
        apmOfficers.forEach {
            it.onInit(application, controlState)
            if (it is ActivityTaskDetective.ActivityStateChangeListener) {
                activityTaskDetective.registerActivityLifecycleCallbacks(it)
            }
        }
        specialOfficers.forEach {
            it.onInit(application, controlState)
            if (it is ActivityTaskDetective.ActivityStateChangeListener) {
                activityTaskDetective.registerActivityLifecycleCallbacks(it)
            }
        }
    }


    override fun setGid(gid: String?) {
        BasicConfig.gid = gid
        apmUpLoader?.setGid(gid)
    }

    override fun setUid(uid: String?) {
        BasicConfig.uid = uid
        apmUpLoader?.setUid(uid)
    }

    override fun setChannel(channel: String?) {
        BasicConfig.channel = channel
        apmUpLoader?.setChannel(channel)
    }


    /**
     * Each call queues one background pass. The pass returns early if the uploader does not exist
     * yet, retries fetching a gid if the uploader's gid is empty, and then uploads every officer
     * that reports ready.
     */
    override fun uploadReport() {
        safeCallAppCIABackgroundThread {
            synchronized(apmUploadMutex) {
                val apm = apmUpLoader?.get()
                if (apm == null) {
                    AppCIALog.d1(TAG, "not uploader")
                    return@safeCallAppCIABackgroundThread
                } else {
                    if (apm.apmContext.gid.isNullOrEmpty()) {
                        // A non-empty gid is pushed to the uploader only; BasicConfig.gid is not
                        // set in this branch.
                        BasicConfig.getGidEx().also {
                            if (!it.isNullOrEmpty()) {
                                apmUpLoader?.setGid(it)
                            }
                        }
                    }
                }

                apmOfficers.forEach {
                    if (it.isReady()) {
                        val json = it.report()
                        // The JSON is logged only in debug mode at level DEBUG (3) or lower.
                        // VERBOSE (2) passes, and INFO (4) does not.
                        if (BasicConfig.debug && AppCIALog.getLogLevel() <= Log.DEBUG)
                            AppCIALog.d1(TAG, "json:$json")
                        // The upload is synchronous inside the lock, so the next queued pass waits
                        // until this one finishes.
                        apm.uploadSync(APM_LOG_TYPE, json, null, null)
                        // Each officer is told its upload finished only after uploadSync returns,
                        // one officer at a time in list order.
                        it.lastUploadFinish()
                    }

                }

            }



        }
    }



    /**
     * The map is built from every apm officer, ready or not, keyed by name. If two officers share
     * a name, the later one in the list overwrites the earlier. Sizing the map at twice the list
     * size, for example 6 for 3 officers, keeps it from resizing.
     */
    override fun getCurrentReports(): MutableMap<String, JSONObject> {
        val result = HashMap<String, JSONObject>(apmOfficers.size * 2)
        apmOfficers.forEach {
            result[it.name] = it.report()
        }
        return result
    }

    /**
     * A failure is logged and not rethrown, so callers never see it.
     */
    override fun setExtendThreadId(threadId: Long) {
        try {
            TraceGlobalData.extendThreadId = threadId
        } catch (e: Throwable) {
            AppCIALog.e(TAG, e, "can't set et th")
        }
    }

    /**
     * A failure is logged and not rethrown, so callers never see it.
     */
    override fun appendCustomParams(key: String, value: String) {
        try {
            AnrTrace.appendCustomParams(key, value)
        } catch (e: Throwable) {
            AppCIALog.e(TAG, e, "can't add acp")
        }
    }

    companion object {
        private const val TAG = "director"
        /**
         * Every upload in uploadReport is sent with this log type.
         */
        private const val APM_LOG_TYPE = "app_performance"
    }




}
