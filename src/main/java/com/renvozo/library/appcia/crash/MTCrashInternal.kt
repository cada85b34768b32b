/*
 * Connects the xCrash library to the app's crash reporting. init copies CrashInitConfig into
 * GlobalParams, installs xCrash or attaches mCallback to an existing install, then starts log
 * caching, hprof cleanup, looper and watchdog monitors, and background re-upload of crash files
 * left from earlier runs. When xCrash reports a crash, mCallback passes the log path to onUpload,
 * which hands it either to the sub-process upload helper or to the shared ICrashUpload processor;
 * the tombstone is deleted afterwards. preInit may run first without a reporting callback, and
 * GlobalParams.isReady turns true only as the last step of init.
 */
package com.renvozo.library.appcia.crash

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.Log

import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.activitytask.MtLaunchEventProvider
import com.renvozo.library.appcia.base.collect.WatchDogThread
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.unique.UniqueId
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.BuildInfoUtils
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.crash.base.ICrashUpload
import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import com.renvozo.library.appcia.crash.bean.MTCIACrashBean
import com.renvozo.library.appcia.crash.core.DefaultXCrashInitializer
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.LooperMonitor
import com.renvozo.library.appcia.crash.core.MTCacheLog
import com.renvozo.library.appcia.crash.core.MTCrashUploadProcessor
import com.renvozo.library.appcia.crash.core.MtCrashService
import com.renvozo.library.appcia.crash.core.MtXCrashExtendService
import com.renvozo.library.appcia.crash.memory.MtCropHprofManager
import com.renvozo.library.appcia.crash.memory.PuffCore
import com.renvozo.library.appcia.crash.upload.MtMultiProcessUploadHelper
import com.renvozo.library.appcia.crash.utils.CIAAppUtil
import com.renvozo.library.appcia.crash.utils.CPUUtil
import com.renvozo.library.appcia.crash.utils.MtTombstoneDeleteManager
import com.renvozo.library.appcia.crash.utils.StaticsUtil
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import com.renvozo.library.appcia.crash.utils.UploadUtil
import com.renvozo.onelinker.OneLinker

import java.io.File
import java.util.Locale

import org.json.JSONObject

import xcrash.ICrashCallback
import xcrash.TombstoneParser
import xcrash.XCrash

/**
 * A single process-wide instance, registered in init as the launch-event listener, so cold and hot
 * start events reach onColdStart and onHotStart.
 */
object MTCrashInternal : MtLaunchEventProvider.ILaunchEvent {

    /**
     * The one upload processor used by the crash callback, the leftover-file re-upload and
     * getCrashProcessor; its initUtils call in init must come before re-upload runs.
     */
    private var mtCrashUploadProcessor: ICrashUpload = MTCrashUploadProcessor()

    /**
     * The same callback is given to xCrash for Java, native and ANR crashes. A null logPath skips
     * the upload but still reaches the finally block. Any Throwable thrown while uploading is
     * caught and sent as a self-crash event, so it does not leave the crash handler.
     */
    private val mCallback = ICrashCallback { logPath, emergency ->
        try {
            MtXCrashExtendService.resetReceiveCrashCallbackTimestamp()
            AppCIALog.d1("MtCrashCollector", "Receive Crash Callback:$logPath")
            logPath?.apply {
                // Timing is measured only when the log level is DEBUG or more verbose; lower Log
                // constants are more verbose.
                if (AppCIALog.getLogLevel() <= Log.DEBUG) {
                    val start = SystemClock.elapsedRealtime()
                    onUpload(logPath, emergency)
                    val end = SystemClock.elapsedRealtime()
                    AppCIALog.d1("MtCrashCollector", "upload total time:${end - start}")
                } else {
                    onUpload(logPath, emergency)
                }
            }
        } catch (e: Throwable) {
            if (AppCIALog.isEnableLog()) {
                AppCIALog.d1("MtCrashCollector", "cia self crash:\n" + Log.getStackTraceString(e))
            }
            //cia upload self crash
            collectCrashFailEvent(e)
        } finally {
            //delete anr,tombstone and java exception
            MtTombstoneDeleteManager.deleteTombstone(logPath)
        }
    }

    /**
     * Builds xCrash parameters from the flags and hands them to an initializer. Java, native and
     * ANR all share one callback. Network info is not dumped, file descriptors are, and the
     * current foreground state is copied in at build time.
     */
    private fun initXCrash(
            context: Context, xCrashInitializer: IXCrashInitializer?,
            enableJavaCrash: Boolean, enableNativeCrash: Boolean,
            enableAnr: Boolean,
            enableJavaRethrow: Boolean, enableNativeRethrow: Boolean, enableAnrRethrow: Boolean,
            anrReportSpanInMS: Int, enableCollectGwp: Boolean, xCrashDumpWithAppProcess: Boolean,
            callback: ICrashCallback?
    ) {
        val initParams = XCrash.InitParameters()
                .setJavaRethrow(enableJavaRethrow)
                .setNativeRethrow(enableNativeRethrow)
                .setAnrRethrow(enableAnrRethrow)
                .setAnrReportSpanInMS(anrReportSpanInMS)
                .setJavaCallback(callback)
                .setNativeCallback(callback)
                .setAnrCallback(callback)
                .setJavaDumpNetworkInfo(false)
                .setJavaDumpFds(true)
                .setNativeDumpNetwork(false)
                .setNativeDumpFds(true)
                .setNativeDumpCollectGwp(enableCollectGwp)
                .setAnrDumpNetwork(false)
                .setAnrCheckProcessState(false)
                .setPlaceholderCountMax(2)
                .setLibLoader { libName -> OneLinker.loadLibrary(libName) }
                .setLogDir("${context.getExternalFilesDir("mtcrash")}")
                .setNativeDumpWithAppProcess(xCrashDumpWithAppProcess)
                .setAppForeground(
                        MTActivityMonitor.isApplicationForeground,
                        MTActivityMonitor.appStartState
                )
        // The disable calls run after the builder chain, so a handler switched off here stays off
        // whatever the chain set.
        if (!enableJavaCrash) {
            initParams.disableJavaCrashHandler()
        }
        if (!enableNativeCrash) {
            initParams.disableNativeCrashHandler()
        }
        if (!enableAnr) {
            initParams.disableAnrCrashHandler()
        }
        // A null callback, as preInit passes, becomes a stub that only logs, so the initializer
        // always receives a non-null callback.
        val cb = callback ?: ICrashCallback { _, _ ->
            AppCIALog.d1("MtCrashCollector", "not init")
        }
        // A caller-supplied initializer takes precedence; DefaultXCrashInitializer is used only
        // when the config gives none.
        if (xCrashInitializer == null) {
            val xCrashInit = DefaultXCrashInitializer()
            xCrashInit.init(context, initParams, cb)
        } else {
            xCrashInitializer.init(context, initParams, cb)
        }
        // Build number and variant id are set on a background thread after xCrash init, so crash
        // logs written before that finishes may lack them.
        safeCallAppCIABackgroundThread {
            //set buildNumber and variantId
            XCrash.setBuildInfo(BuildInfoUtils.getBuildNumber(BasicConfig.application),
                    TombstoneParserUtil.getVariantId()
            )
        }

    }

    /**
     * Installs the crash handlers early with no reporting callback. A later init sees
     * XCrash.isInit() and attaches mCallback through registerCallbacks instead of initialising
     * again.
     */
    fun preInit(context: Context, config: CrashInitConfig) {
        initXCrash(
                context, config.xCrashInitializer,
                config.enableJavaCrash, config.enableNativeCrash,
                config.enableAnr, config.enableJavaRethrow,
                config.enableNativeRethrow, config.enableAnrRethrow,
                config.anrReportSpanInMS, config.enableCollectGwp,
                config.xCrashDumpWithAppProcess, null
        )
        // The foreground state copied into the parameters may be stale, so it is fetched again in
        // the background and pushed to the native side.
        safeCallAppCIABackgroundThread {
            MTActivityMonitor.fetchAppProcessState()
            XCrash.notifyNativeForeground(
                    MTActivityMonitor.isApplicationForeground,
                    MTActivityMonitor.appStartState
            )
        }
    }

    /**
     * Must run after preInit if both are used, and only once, since it registers the launch
     * listener and the crash service each time it runs.
     */
    fun init(config: CrashInitConfig) {
        val app = config.application
        // The lambda is inline, so its return leaves init itself: a null application logs an error
        // and init stops without throwing.
        requireNotNull(app) {
            AppCIALog.e1("MtCrashCollector", "config app is null!")
            return
        }
        // GlobalParams is filled before anything else runs, because later steps such as
        // initMemoryLeak and addProcessName read it.
        GlobalParams.enableThreadJoinWhenUpload = config.enableThreadJoinWhenUpload
        GlobalParams.debug = config.debug
        GlobalParams.application = app
        GlobalParams.enableCustomError = config.enableCustomError
        GlobalParams.enableCustomErrorUploadOfLogcat =
            config.enableCustomErrorUploadOfLogcat
        GlobalParams.isAutoDeleteTombstone = config.isAutoDeleteTombstone
        GlobalParams.enableCollectSlowMethodTree =
            config.enableCollectSlowMethodTree
        GlobalParams.looperOtherInfoSw = config.looperOtherInfoSw
        GlobalParams.enableSubProcessUpload = config.enableSubProcessUpload
        GlobalParams.enableDumpCropHprof = config.enableDumpCropHprof
        GlobalParams.enableCropHprof = config.enableCropHprof
        GlobalParams.enableDumpFullHprof = config.enableDumpFullHprof
        GlobalParams.isUploadHprofForceInWifi = config.isUploadHprofForceInWifi
        GlobalParams.enableUploadTombInReReport = config.enableUploadTombInReReport
        GlobalParams.isEnableCrashReReport = config.isEnableCrashReReport
        GlobalParams.isEnableCrashReReportStatics =
            config.isEnableCrashReReportStatics
        GlobalParams.enableUploadCrashOomInfo = config.enableUploadCrashOomInfo
        GlobalParams.enableUploadAnrOomInfo = config.enableUploadAnrOomInfo
        GlobalParams.enableUploadCustomOomInfo = config.enableUploadCustomOomInfo
        GlobalParams.crashErrorLinkNum = config.crashErrorLinkNum
        GlobalParams.crashPostErrorTime = config.crashPostErrorTime

        // Three cases: xCrash already initialised gets mCallback attached; not initialised with
        // enableCrashMonitor gets a full init with mCallback; neither skips xCrash and the extend
        // service, but the rest of init still runs.
        val xCrashInit = XCrash.isInit()
        if (xCrashInit || config.enableCrashMonitor) {
            //如果已经初始化则修改监听源
            if (xCrashInit) {
                XCrash.registerCallbacks(
                        app,
                        MTActivityMonitor.isApplicationForeground,
                        MTActivityMonitor.appStartState,
                        mCallback,
                        mCallback,
                        mCallback,
                        null
                )
            } else {
                initXCrash(
                        app, config.xCrashInitializer,
                        config.enableJavaCrash,
                        config.enableNativeCrash,
                        config.enableAnr,
                        config.enableJavaRethrow,
                        config.enableNativeRethrow,
                        config.enableAnrRethrow,
                        config.anrReportSpanInMS,
                        config.enableCollectGwp,
                        config.xCrashDumpWithAppProcess,
                        mCallback
                )
            }
            // The extend service is set on both xCrash paths, after the callbacks are in place.
            XCrash.setExtendService(MtXCrashExtendService)
        }
        MTCacheLog.init(app)
        // Starts the background hprof cache cleanup and the cropped-hprof upload.
        initMemoryLeak(
                app, config.enableJavaLeak,
                GlobalParams.enableDumpCropHprof,
                GlobalParams.enableDumpFullHprof
        )
        //start monitor looper monitor and statistic
        LooperMonitor.init(config.looperMonitorConfig)
        // start watchdog thread
        WatchDogThread.startWatch()
        //cia init upload utils
        mtCrashUploadProcessor.initUtils(app)
        //cia register launch event
        MtLaunchEventProvider.registerLaunchEvent(this)

        if (config.enablePuff) {
            PuffCore.init(config.puffConfig)
        }
        // Runs after initUtils, so the custom parameters go into an initialised processor.
        addProcessName()
        AppCIALog.d1("MtCrashCollector", "init MtCrash Reporter")
        AppCIALog.d1(
                "MtCrashCollector",
                "init enableSubProcessUpload:" + GlobalParams.enableSubProcessUpload
        )
        //make uploadUtil mainThreadId
        @Suppress("UNUSED_EXPRESSION")
        UploadUtil.getMainThreadID()

        // Deferred work: device data for native dumps, then the simple-dump decision, re-upload of
        // leftover crashes and exit-info tracking.
        onPostCrashHandler(
                enableSimpleDump = config.enableSimpleDumpJudge,
                enableGrayDeviceFilter = config.enableGrayDeviceFilter
        )
        // Exposes crash features to other modules under the key CRASH_SERVICE.
        MtCIAServiceManager.registerService("CRASH_SERVICE", MtCrashService())
        // Set last, so isReady means every step above has run.
        GlobalParams.isReady = true
    }

    /**
     * All work runs on a background thread. The CPU id and flag JSON is saved to native first, so
     * later native dumps can include it even if the steps after it stop early.
     */
    private fun onPostCrashHandler(enableSimpleDump: Boolean, enableGrayDeviceFilter: Boolean) {
        safeCallAppCIABackgroundThread {
            val cpuUniqueId = UniqueId.get()
            val cpuFlag = CPUUtil.getCPUFlag()
            val json = JSONObject().apply {
                put("cpu_unique_id", cpuUniqueId)
                put("cpu_flag", cpuFlag)
            }.toString()
            XCrash.saveExtraStringToNative(json)
            // Without an application, only the JSON is saved and the rest is skipped.
            val app = GlobalParams.application ?: return@safeCallAppCIABackgroundThread
            val forbidNoStackReReport = handleSimpleDumpAndJudgeForbidNoStackReReport(
                    app,
                    enableSimpleDump,
                    enableGrayDeviceFilter
            )
            // Re-upload and exit-info tracking run only in the main process, so one process
            // handles the shared log directory.
            if (AppUtil.isMainProcess(app)) {
                reUploadUnReportedCrash(forbidNoStackReReport)
                uploadAppExitInfoFromAndroid11(app)
            }
        }

    }

    /**
     * Turns native simple dump on for certain devices and returns whether leftover crashes without
     * a stack should be blocked from re-upload. A processor name whose trimmed upper-case form has
     * the checked prefix returns enableGrayDeviceFilter; every other path returns false, including
     * any exception.
     */
    private fun handleSimpleDumpAndJudgeForbidNoStackReReport(
            context: Context,
            enableSimpleDump: Boolean,
            enableGrayDeviceFilter: Boolean
    ): Boolean {
        try {
            // The prefix case is checked before enableSimpleDump, so on those devices the
            // gray-device filter applies even when simple dump is off.
            val cpuUniqueId = DeviceUtil.CpuUtil.getProcessor(context)
            if (!cpuUniqueId.isNullOrEmpty() && cpuUniqueId.uppercase(Locale.US).trim()
                    .startsWith("UNISOC")
            ) {
                AppCIALog.d1("MtCrashCollector", "sd $cpuUniqueId meet")
                if (enableSimpleDump) {
                    XCrash.setNativeSimpleDump(true)
                }
                return enableGrayDeviceFilter
            }
            if (!enableSimpleDump) {
                return false
            }
            val ramInfo = DeviceUtil.StorageUtil.getRamInfo(context)
            // ramInfo[0] is divided by 1024. Example: 3145728 gives 3072, inside 2049..4096. An
            // empty array throws and falls through to the catch.
            val mem = ramInfo[0].toLong() / 1024
            if (mem in 2049..4096) {
                // MANUFACTURER is preferred over BRAND, and Locale.ROOT keeps the upper-casing
                // independent of the device language.
                val brand = (Build.MANUFACTURER ?: Build.BRAND).uppercase(Locale.ROOT)
                (brand == "OPPO" || brand == "SAMSUNG").let {
                    if (it) {
                        AppCIALog.d1("MtCrashCollector", "sd $mem mem, meet ")
                        XCrash.setNativeSimpleDump(true)
                        return false
                    }
                }
            }
        } catch (e: Throwable) {
            AppCIALog.e1("MtCrashCollector", e.toString())
        }
        return false
    }

    /**
     * ApplicationExitInfo exists only from API 30 (R) on, so older devices return at once.
     */
    private fun uploadAppExitInfoFromAndroid11(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return
        }
        // The last crash log id is passed along with up to APP_EXIT_INFO_DEPTH recent exit
        // records.
        val uniqueID = CIAAppUtil.getLastCrashLogID(context)
        val exitInfos =
                CIAAppUtil.getRecentApplicationExitInfoByCache(context, uniqueID, APP_EXIT_INFO_DEPTH)
        StaticsUtil.trackExitInfoEvent(uniqueID, exitInfos)
    }

    /**
     * Handles crash files left in the xCrash log directory by earlier runs. A missing directory
     * returns before any statistic is sent; an empty one still sends zero counts.
     */
    private fun reUploadUnReportedCrash(forbidNoStackReReport: Boolean) {
        val logDir = XCrash.getLogDir()
        if (!FileUtils.isFileExist(logDir)) {
            return
        }
        val file = File(logDir)
        var javaCrash = 0
        var anr = 0
        var native = 0
        file.listFiles()?.let { files ->
            if (files.isNotEmpty()) {
                for (i in files) {
                    val name = i.name
                    val contains = MtTombstoneDeleteManager.isContains(i.absolutePath)
                    // The || short-circuits, so a file already listed by the delete manager is
                    // deleted without being counted or uploaded. Other files are counted by name:
                    // java, anr or native .xcrash.
                    val isReport =
                            (contains || run {
                                if (name.contains("java.xcrash")) {
                                    javaCrash++
                                    true
                                } else if (name.contains("anr.xcrash")) {
                                    anr++
                                    true
                                } else if (name.contains("native.xcrash")) {
                                    native++
                                    true
                                } else {
                                    // Files matching none of the three names are neither uploaded
                                    // nor deleted.
                                    false
                                }
                            })
                    if (isReport) {
                        val absolutePath = i.absolutePath
                        if (!contains) {
                            // Upload is attempted only when collection succeeds; the file is
                            // deleted either way.
                            if (mtCrashUploadProcessor.collectUnReportCrash(absolutePath)) {
                                mtCrashUploadProcessor.uploadUnReportCrash(absolutePath, forbidNoStackReReport)
                            }
                        }
                        //delete
                        MtTombstoneDeleteManager.deleteTombstone(absolutePath, true)
                    }
                }
            }
        }
        StaticsUtil.trackUnReportedCrashEvent(
                javaCrash,
                native,
                anr
        )
    }

    /**
     * Adds the process name and app start state to every upload as custom parameters. Skipped when
     * no application is set.
     */
    private fun addProcessName() {
        if (GlobalParams.application == null) {
            return
        }
        val processName = AppUtil.getCurrentProcessName()
        mtCrashUploadProcessor.appendCustomParams("cia_processName", processName)
        mtCrashUploadProcessor.appendCustomParams(
            "cia_asps",
            MTActivityMonitor.appStartState.toString()
        )
    }

    /**
     * The cleanup and hprof upload run on a background thread so they do not block init.
     */
    private fun initMemoryLeak(
            app: Application, enableJavaLeak: Boolean,
            enableDumpCropHprof: Boolean, enableDumpFullHprof: Boolean
    ) {
        safeCallAppCIABackgroundThread {
            checkAndDeleteCacheInternal(app)
            MtCropHprofManager.upload()
        }
    }


    /**
     * 删除Hprof文件缓存日志
     * 放在主进程操作
     *
     * @param context Context
     */
    private fun checkAndDeleteCacheInternal(context: Context) {
        // Only the main process deletes, so other processes do not remove the shared directory.
        if (!AppUtil.isMainProcess(context)) {
            return
        }
        try {
            val externalFilesDir = context.getExternalFilesDir("")
            val absolutePath = externalFilesDir?.absolutePath
            if (absolutePath != null) {
                // The path is built on the external files root; a null root skips the delete.
                val delPath = absolutePath + "/performance/oom/memory/hprof-aly"
                FileUtils.deleteDirectory(delPath)
            }
        } catch (e: Exception) {
            AppCIALog.w1("MtCrashCollector", e.toString())
        }
    }

    /**
     * Picks the event type from the log path, checked in order: a path containing both "anr" and
     * "java" counts as anr. Without a path, the type comes from the "Crash type" field parsed from
     * emergency text; if that field is missing, nothing is tracked.
     */
    private fun onCrashStatistic(logPath: String?, emergency: String?) {
        if (!logPath.isNullOrEmpty()) {
            val type = when {
                logPath.contains("anr") -> "anr"
                logPath.contains("java") -> "java"
                logPath.contains("native") -> "native"
                else -> "error"
            }
            StaticsUtil.trackCrashEvent(type)
            return
        }
        if (!emergency.isNullOrEmpty()) {
            val crashType = TombstoneParser.parse(null, emergency)["Crash type"] ?: return
            StaticsUtil.trackCrashEvent(crashType, true)
        }
    }

    /**
     * Delegation needs three things: sub-process upload enabled, the helper accepting this crash,
     * and a current process name without ":crash.upload". The name check stops the upload process
     * from delegating to itself. Otherwise the crash is collected and then uploaded, in that
     * order.
     */
    private fun onUpload(logPath: String, emergency: String?) {
        if (GlobalParams.enableSubProcessUpload
                && MtMultiProcessUploadHelper.isEnableMultiProcessUpload(logPath, emergency)
                && !AppUtil.getCurrentProcessName().contains(":crash.upload")
        ) {
            AppCIALog.d1("MtCrashCollector", "run subProcess upload")
            // The anr report is closed before the sub-process upload is handed off.
            getCrashProcessor().closeReport("anr")
            MtMultiProcessUploadHelper.upload()
            return
        }
        getCrashProcessor().collectCrash(logPath, emergency)
        getCrashProcessor().upload()
    }

    /**
     * Sends the stack trace of a failure inside crash handling as a separate event, tagged with a
     * fixed version string.
     */
    private fun collectCrashFailEvent(e: Throwable) {
        val bean = MTCIACrashBean()
        bean.apply {
            cia_version = "5.5.0"
            crash_reson = Log.getStackTraceString(e)
        }
        UploadUtil.traceEvent("appcia_self_crash", bean)
    }

    /**
     * 获取crash模块上传类
     */
    fun getCrashProcessor(): ICrashUpload {
        return mtCrashUploadProcessor
    }

    /**
     * GlobalParams.application is set only by init, so start events are not tracked before init
     * has reached that step.
     */
    override fun onColdStart(isMainProcess: Boolean) {
        //skip activity event when disabled
        if (GlobalParams.application != null) {
            StaticsUtil.trackColdStartEvent(isMainProcess)
        }
    }

    /**
     * Same guard as cold start, so hot starts are ignored until init has set the application.
     */
    override fun onHotStart(isMainProcess: Boolean) {
        //skip activity event when disabled
        if (GlobalParams.application != null) {
            StaticsUtil.trackHotStartEvent(isMainProcess)
        }
    }

    /**
     * The number of recent exit records asked for by uploadAppExitInfoFromAndroid11.
     */
    private const val APP_EXIT_INFO_DEPTH = 3
}
