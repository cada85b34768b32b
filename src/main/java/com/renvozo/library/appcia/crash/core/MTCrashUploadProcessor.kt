/*
 * Collects crash, ANR and caught-error reports, turns each into a flat string map through an
 * adapter chosen by crash type in MTCrashInfoFactory, and sends it with UploadUtil. collectCrash
 * parses a tombstone or emergency text and stores the resulting bean and type in fields, which
 * upload() later sends. collectUnReportCrash and uploadUnReportCrash do the same for logs left by
 * an earlier run, reusing a log id saved in shared preferences. Custom params live in a concurrent
 * map, capped at 100 entries, and are pushed to xCrash native storage with 50 ms coalescing.
 * Caught exceptions take their own background path and never touch the stored bean.
 */
package com.renvozo.library.appcia.crash.core

import android.content.Context
import android.os.Build
import android.os.SystemClock
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.SharedPreferencesUtils
import com.renvozo.library.appcia.base.utils.StorageUtils
import com.renvozo.library.appcia.crash.adapter.MTAnrInfoAdapter
import com.renvozo.library.appcia.crash.adapter.MTCrashInfoFactory
import com.renvozo.library.appcia.crash.base.ICrashHandleCallback
import com.renvozo.library.appcia.crash.base.ICrashUpload
import com.renvozo.library.appcia.crash.base.ICustomLog
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import com.renvozo.library.appcia.crash.bean.MtError
import com.renvozo.library.appcia.crash.bean.MtOccurTime
import com.renvozo.library.appcia.crash.memory.MtCropHprofManager
import com.renvozo.library.appcia.crash.utils.CIAAppUtil
import com.renvozo.library.appcia.crash.utils.ExceptionLogFormatUtil
import com.renvozo.library.appcia.crash.utils.MtErrorListManager
import com.renvozo.library.appcia.crash.utils.MtTombstoneDeleteManager
import com.renvozo.library.appcia.crash.utils.StaticsUtil
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import com.renvozo.library.appcia.crash.utils.UploadUtil
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import xcrash.TombstoneParser
import xcrash.XCrash

class MTCrashUploadProcessor : ICrashUpload {
    /**
     * Flat map from the latest collectCrash or collectUnReportCrash; null until one succeeds, and
     * both upload paths send nothing while it is null.
     */
    private var mUploadBean: MutableMap<String, String>? = null

    /**
     * Set only by collectCrash; after a Java OOM or ANR upload, the tombstone at this path is
     * deleted.
     */
    internal var mLogPath: String? = null

    /**
     * Set only by collectUnReportCrash; uploadUnReportCrash combines it with forbidNoStackReReport
     * to suppress the re-report.
     */
    private var mCollectFailure = false

    /**
     * Written from any caller thread and serialized whole on a background thread, hence the
     * concurrent map.
     */
    private val mCustomParams: MutableMap<String, String> = ConcurrentHashMap<String, String>()

    /**
     * Keyed by crash type; a missing key means reporting stays on.
     */
    private val mCloseReport: MutableMap<String, Boolean> = HashMap(5)

    private var mCrashType: String = "unknown"

    private val mMTErrorHandler = MTErrorHandler()

    /**
     * Wall-clock millis of the last processed ANR; 0 means none yet. processCrashInfo passes it to
     * the adapter's forbid check.
     */
    private var mLastAnrUploadTime = 0L

    /**
     * Type and time of a collectCrash that has not yet returned. Both are cleared at the end of
     * collectCrash, so a non-null value on entry means an earlier collection is still running or
     * threw.
     */
    private var mLastNotFinishCrashType: String? = null
    private var mLastCrashTime: String? = null

    /**
     * elapsedRealtime of the last scheduled native write, which opens the 50 ms merge window.
     */
    private var mLastCustomParamsSetTime = 0L

    /**
     * Copy-on-write, so forEach in notifyCrashHandleCallback never sees concurrent modification
     * when callbacks are added.
     */
    private val mCrashHandleCallback = CopyOnWriteArrayList<ICrashHandleCallback>()

    @Throws(IOException::class)
    override fun collectCrash(logPath: String?, emergency: String?) {
        // Goes on if the log file exists or emergency text is present; either source is enough for
        // the parser.
        if (!FileUtils.isFileExist(logPath) && emergency.isNullOrEmpty()) {
            AppCIALog.e1("MtCrashCollector", "logPath is not exist, collect crash failed")
            return
        }
        mLogPath = logPath

        val crashInfoMap = TombstoneParser.parse(logPath, emergency)
        val crashType = TombstoneParserUtil.parseInfo("Crash type", crashInfoMap)
        // Must run before processing, so that an ANR arriving during an unfinished collection can
        // record the earlier type and time.
        addNotFinishCrashTypeWhenAnr(crashType, crashInfoMap)

        processCrashInfo(crashType, crashInfoMap, logPath)
        // Clearing marks this collection as finished. If processCrashInfo throws, the values stay
        // set.
        mLastNotFinishCrashType = null
        mLastCrashTime = null
    }

    /**
     * Returns true only when parsing succeeds and an adapter exists for the type. Custom params of
     * the current run are not merged here, and mLogPath is left unchanged.
     */
    override fun collectUnReportCrash(logPath: String): Boolean {
        if (!FileUtils.isFileExist(logPath)) {
            AppCIALog.e1("MtCrashCollector", "logPath is not exist, collect unReport crash failed")
            return false
        }

        val crashInfoMap = try {
            TombstoneParser.parse(logPath)
        } catch (e: Throwable) {
            // Parse errors are swallowed and reported as false.
            return false
        }

        val crashType = TombstoneParserUtil.parseInfo("Crash type", crashInfoMap)

        val adapter = MTCrashInfoFactory.createUnReportCrashInfoAdapter(crashType)
        if (adapter == null) {
            AppCIALog.e1("MtCrashCollector", "[UnReportCrash]not support crashType:${crashType}, so abort")
            return false
        }
        adapter.setLogPath(logPath)
        adapter.setDataSource(crashInfoMap)
        mUploadBean = adapter.processDataToFlatMap()
        mCrashType = adapter.getFinalCrashType()
        mCollectFailure = adapter.isCollectFailure()

        return true
    }

    private fun notifyCrashHandleCallback(crashInfoMap: Map<String, String>, crashType: String) {
        // Each callback gets a summary and stack picked by type: crash_* keys for Java and native
        // crashes and OOMs, error_* for errors, anr_* for ANRs. Missing keys become empty strings,
        // and unknown types skip the callback.
        mCrashHandleCallback.forEach { callback ->
            MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<Unit> {
                override fun onJavaCrash() {
                    val summary = crashInfoMap["crash_summary"] ?: ""
                    val message  = crashInfoMap["crash_stack_info"] ?: ""
                    callback.onCrashHandleStart(crashType, summary, message)
                }

                override fun onJavaOOM() {
                    val summary = crashInfoMap["crash_summary"] ?: ""
                    val message  = crashInfoMap["crash_stack_info"] ?: ""
                    callback.onCrashHandleStart(crashType, summary, message )
                }

                override fun onNativeCrash() {
                    val summary = crashInfoMap["crash_summary"] ?: ""
                    val message  = crashInfoMap["crash_stack_info"] ?: ""
                    callback.onCrashHandleStart(crashType, summary, message )
                }

                override fun onNativeOOM() {
                    val summary = crashInfoMap["crash_summary"] ?: ""
                    val message  = crashInfoMap["crash_stack_info"] ?: ""
                    callback.onCrashHandleStart(crashType, summary, message )
                }

                override fun onError() {
                    val summary = crashInfoMap["error_summary"] ?: ""
                    val message  = crashInfoMap["error_stack_info"] ?: ""
                    callback.onCrashHandleStart(crashType, summary, message )
                }

                override fun onANR() {
                    val summary = crashInfoMap["anr_summary"] ?: ""
                    val message  = crashInfoMap["anr_stack_info"] ?: ""
                    callback.onCrashHandleStart(crashType, summary, message )
                }

                override fun onUnknown() {
                }
            })
        }
    }


    /**
     * Example: a "java" collection sets type java and its crash time. If an "anr" collectCrash
     * enters before that one clears the fields, the custom param cia_lastNotFinishCrash becomes
     * "[java, <that time>]". The ANR's own type and time then replace the stored values.
     */
    private fun addNotFinishCrashTypeWhenAnr(crashType: String, crashInfo:MutableMap<String, String>) {
        if (mLastNotFinishCrashType != null && crashType == "anr") {
            appendCustomParams("cia_lastNotFinishCrash", "[${mLastNotFinishCrashType}, ${mLastCrashTime}]")
        }
        mLastNotFinishCrashType = crashType
        mLastCrashTime  = TombstoneParserUtil.parseInfo("Crash time", crashInfo)
    }

    override fun appendCustomParams(key: String, value: String) {
        // The cap is checked before insertion, so once the map is full, even overwriting an
        // existing key is rejected.
        if (mCustomParams.size >= 100) {
            AppCIALog.e1("MtCrashCollector", "appendCustomParams failed, custom params max size 100")
            return
        }
        mCustomParams[key] = value
        writeToxCrashNative()
    }

    override fun removeCustomParams(key: String) {
        mCustomParams.remove(key)
        writeToxCrashNative()
    }

    /**
     * Only the first change in a 50 ms window schedules a write. Later changes return early
     * because that write serializes the whole map after the window. Example: changes at t=1000 and
     * t=1020 are both saved by one write near 1050, while a change at 1060 starts a new write near
     * 1110.
     */
    private fun writeToxCrashNative() {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - mLastCustomParamsSetTime < 50) {
            //50ms 合并回调
            return
        }
        mLastCustomParamsSetTime = currentTime
        ThreadUtils.runOnAsyncBackgroundThread {
            // 等到合并窗口结束后再写入
            var startTime = currentTime + 50
            while (true) {
                try {
                    val costTime = startTime - SystemClock.elapsedRealtime()
                    if (costTime > 0L) {
                        Thread.sleep(costTime)
                    }
                } catch (e: Throwable) {
                }
                break
            }

            // The write duration is measured only when logging is enabled.
            if (AppCIALog.isEnableLog()) {
                val currentTime = SystemClock.elapsedRealtime()
                XCrash.saveCustomStringToNative(GsonHelper.toString(mCustomParams))
                AppCIALog.d1("MtCrashCollector", "cost=${SystemClock.elapsedRealtime() - currentTime}")
            } else {
                XCrash.saveCustomStringToNative(GsonHelper.toString(mCustomParams))
            }

        }
    }

    /**
     * Returns the live map, so direct edits bypass the 100-entry cap and the native write.
     */
    fun getCustomParams(): MutableMap<String, String> {
        return mCustomParams
    }

    override fun getCrashCustomLog(): ICustomLog {
        return MTCrashCustomLog
    }

    /**
     * Checked only by the private upload path; uploadUnReportCrash ignores these flags.
     */
    override fun closeReport(type: String, isClose: Boolean) {
        AppCIALog.d1("MtCrashCollector", "closeReport type:$type, isClose:$isClose")
        mCloseReport[type] = isClose
    }

    private fun isCloseReport(crashType: String): Boolean {
        return mCloseReport[crashType] ?: false
    }

    override fun postCatchedException(tr: Throwable, errorSource: Int) {
        // 如果关闭了捕获自定义错误上报的开关则不处理
        if (!GlobalParams.isReady || !GlobalParams.enableCustomError) return

        // The current thread is captured here, on the caller's thread, before any background work.
        postCatchedException(tr, Thread.currentThread(), errorSource)
    }

    override fun initUtils(context: Context) {
    }

    override fun onApplicationInit(appInitElapsedTime: Long?) {
        LooperMonitor.onApplicationInit(appInitElapsedTime)
    }

    private fun postCatchedException(tr: Throwable, td: Thread, errorSource: Int) {
        // Error collection runs synchronously on the calling thread; adapter processing and the
        // upload run in the background. The resulting bean is uploaded directly, without going
        // through mUploadBean.
        val crashInfo = mMTErrorHandler.collectError(errorSource, tr, td)
        safeCallAppCIABackgroundThread {
            val crashType = "error"
            val adapter = MTCrashInfoFactory.createCrashInfoAdapter(crashType)
            if (adapter == null) {
                AppCIALog.e1("MtCrashCollector", "not support crashType:${crashType}, so abort")
                return@safeCallAppCIABackgroundThread
            }
            adapter.setDataSource(crashInfo)
            adapter.updateOtherParams(mCustomParams)
            val uploadBean = adapter.processDataToFlatMap()
            upload(uploadBean, adapter.getFinalCrashType())
        }
    }

    override fun setCrashHandleCallback(callback: ICrashHandleCallback) {
        // Registering the same callback twice has no effect.
        if (!mCrashHandleCallback.contains(callback)) {
            mCrashHandleCallback.add(callback)
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    override fun getCrashHandleCallback(): List<ICrashHandleCallback> {
        return mCrashHandleCallback
    }

    /**
     * Swaps in the new ext column and returns the previous one, so the caller can restore it.
     */
    override fun setBusinessExtParam(extCol: String?): String? {
        val oldExtCol = GlobalParams.dataExtCol
        GlobalParams.dataExtCol = extCol
        return oldExtCol
    }

    override fun postError(mtError: MtError) {
        MtErrorListManager.addMtError(mtError)
    }

    private fun processCrashInfo(crashType: String, crashInfoMap: MutableMap<String, String>, logPath: String?) {
        val adapter = MTCrashInfoFactory.createCrashInfoAdapter(crashType)
        if (adapter == null) {
            AppCIALog.e1("MtCrashCollector", "not support crashType:${crashType}, so abort")
            return
        }

        // Whatever the crash type, the adapter's forbid check gets the last ANR time, labelled
        // "anr".
        val occureTime = MtOccurTime("anr", mLastAnrUploadTime)
        if (adapter.isForbidByOther(occureTime)) {
            AppCIALog.d1("MtCrashCollector", "forbid:${crashType}, now!")
            // Forbidden reports are still tracked, under a separate event with the raw parsed map.
            UploadUtil.trackEventMap("appcia_forbid_upload", crashInfoMap)
            return
        }

        adapter.setDataSource(crashInfoMap)
        adapter.updateOtherParams(mCustomParams)
        mUploadBean = adapter.processDataToFlatMap()
        mCrashType = adapter.getFinalCrashType()
        val logId = adapter.getLogID()

        if (mCrashType == "anr"){
            // Updated before notifying the crash service, so the next collection's forbid check
            // sees this ANR.
            mLastAnrUploadTime = System.currentTimeMillis()
            MtCIAServiceManager.getCrashService()?.notifyAnr(logId.toString())
        }

        // 记录 app 退出信息
        CIAAppUtil.recordAppExitInfoAfterAndroid11(GlobalParams.application, mCrashType, logId)

        // Maps the log path to its log id, and uploadUnReportCrash reads it back with the same
        // path as key.
        recordImportantInfo(logPath, logId.toString())
    }

    private fun recordImportantInfo(filePath: String?, data: String?) {
        val application = GlobalParams.application
        if (application != null && filePath != null) {
            SharedPreferencesUtils.getInstance(application).put(filePath, data)
        }
    }

    /**
     * Reads the last collected bean and type once. collectCrash and collectUnReportCrash overwrite
     * these fields, and the last writer wins; postCatchedException uploads its own bean instead.
     */
    override fun upload() {
        upload(mUploadBean, mCrashType)
    }

    /**
     * Rejects a null bean or a type closed by closeReport. Callbacks are notified before any
     * tracking, so they see the map before sto_type is added.
     */
    private fun upload(uploadData: MutableMap<String, String>?, crashType: String) {
        if (uploadData == null || isCloseReport(crashType)) {
            AppCIALog.e1("MtCrashCollector", "crash upload is rejected")
            return
        }

        notifyCrashHandleCallback(uploadData, crashType)

        val trackCode = MTCrashInfoFactory.getUploadEventId(crashType)

        if (GlobalParams.debug) {
            ExceptionLogFormatUtil.printExceptionLog(uploadData, crashType)
        }

        MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<Unit> {
            override fun onJavaCrash() {
                uploadData["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(trackCode, uploadData)
            }

            override fun onNativeCrash() {
                uploadData["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(trackCode, uploadData)
            }

            override fun onJavaOOM() {
                uploadData["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(trackCode, uploadData)
                // Deletes the tombstone from the latest collectCrash, which may not be the one
                // that produced uploadData.
                MtTombstoneDeleteManager.deleteTombstone(mLogPath)

                // 裁剪内存
                if (GlobalParams.enableDumpCropHprof) {
                    dumpCropHprof(uploadData)
                }
            }

            override fun onNativeOOM() {
                uploadData["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(trackCode, uploadData)
            }

            override fun onError() {
                UploadUtil.trackEventMap(trackCode, uploadData)
            }

            override fun onANR() {
                uploadData["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(trackCode, uploadData)
                MtTombstoneDeleteManager.deleteTombstone(mLogPath)

                // A second report with the same event id is sent only when checkProcessAnrState is
                // false and tryUpdateAnrMapMessage returns true after updating the map.
                if (!MTAnrInfoAdapter.checkProcessAnrState(uploadData) && MTAnrInfoAdapter.tryUpdateAnrMapMessage(uploadData)) {
                    UploadUtil.trackEventMap(trackCode, uploadData)
                }
            }

            override fun onUnknown() {
                UploadUtil.trackEventMap(trackCode, uploadData)
            }

        })
    }

    /**
     * Uses the bean and type stored by collectUnReportCrash. Unlike upload(), it neither checks
     * closeReport nor notifies callbacks.
     */
    override fun uploadUnReportCrash(logPath: String, forbidNoStackReReport: Boolean) {
        val uploadData = mUploadBean
        val crashType = mCrashType
        val reportStatics = mCollectFailure && forbidNoStackReReport
        if (uploadData == null) return

        val trackCode = MTCrashInfoFactory.getUploadEventId(crashType)
        if (GlobalParams.debug) {
            ExceptionLogFormatUtil.printExceptionLog(uploadData, crashType)
        }

        // Restores the log id saved in processCrashInfo during the original run, so the re-report
        // carries the same id.
        val savedLogId = SharedPreferencesUtils.getInstance(GlobalParams.application).get(logPath, "") as String
        if (savedLogId.isNotEmpty()) {
            uploadData["log_id"] = savedLogId
        }

        if (GlobalParams.isEnableCrashReReport) {
            // Example: with mCollectFailure true and forbidNoStackReReport true, reportSucceed
            // starts false and nothing is re-reported. The exit-info event and the statics event
            // can still be sent.
            var reportSucceed = !reportStatics
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val logId = uploadData["log_id"]
                val pidText = uploadData["pid"]
                // On Android 11+ with both log_id and pid present, the exit info for that pid
                // decides whether the report counts as a real crash. A bad pid or a lookup error
                // is swallowed, and the current decision is kept.
                if (!logId.isNullOrEmpty() && !pidText.isNullOrEmpty()) {
                    try {
                        val info = CIAAppUtil.getRelatedPidApplicationExitInfo(GlobalParams.application, pidText.toInt())
                        if (reportSucceed) {
                            reportSucceed = CIAAppUtil.isEffectiveAppCrash(info)
                        }

                        StaticsUtil.trackExitInfoEvent(logId, info)
                    } catch (e: Throwable) {
                    }
                }
            }
            if (reportSucceed) {
                UploadUtil.trackEventMap(trackCode, uploadData)
            }
        }
        // Sent regardless of the re-report switch or its outcome.
        if (GlobalParams.isEnableCrashReReportStatics) {
            UploadUtil.trackEventMap("appcia_re_report_statics_detail", uploadData)
        }
    }

    /**
     * A missing crash_time becomes -1 and a missing log_id becomes an empty string. The OOM info
     * is recorded under the crash time string before the dump and upload run.
     */
    internal fun dumpCropHprof(crashBean: MutableMap<String, String>) {
        val cacheBean = MtCropHprofCacheInfoBean()
        cacheBean.crashTime = crashBean["crash_time"]?.toLong() ?: -1L
        cacheBean.logId = crashBean["log_id"] ?: ""

        MtCropHprofManager.recordOOMInfo(cacheBean.crashTime.toString(), GsonHelper.toString(cacheBean))
        MtCropHprofManager.dumpCropHprof(cacheBean.crashTime, cacheBean.isCropEnabledWhenDump)
        MtCropHprofManager.upload()
    }
}
