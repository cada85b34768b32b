/*
 * A bound service that takes crash events from another process over a binder interface, parses the
 * crash log, merges it with data the other process sends back and reports the result. In onBind
 * the caller passes its own interface binder in the intent, and the service answers with its
 * receiver binder through event 211. The caller then sends event 212 with the log path, emergency
 * text and crash type; this parses the log into mParserMap and mCrashType. Event 210 builds the
 * flat map from those fields and reports it, so 212 must come first. All events share these
 * instance fields.
 */
package com.renvozo.library.appcia.crash.upload

import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.util.Log

import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.StorageUtils
import com.renvozo.library.appcia.crash.IMultiProcessEventInterface
import com.renvozo.library.appcia.crash.MTCrashInternal
import com.renvozo.library.appcia.crash.adapter.MTAnrInfoAdapter
import com.renvozo.library.appcia.crash.adapter.MTCrashInfoFactory
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import com.renvozo.library.appcia.crash.bean.MtMPCommonPreBean
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.MTCrashTypes
import com.renvozo.library.appcia.crash.core.MTCrashTypes.TypeCallback
import com.renvozo.library.appcia.crash.memory.MtCropHprofManager
import com.renvozo.library.appcia.crash.utils.ExceptionLogFormatUtil
import com.renvozo.library.appcia.crash.utils.MtTombstoneDeleteManager
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import com.renvozo.library.appcia.crash.utils.UploadUtil

import xcrash.TombstoneParser

class MtUploadService : Service() {
    /**
     * 加锁建立链接，保证多进程间crash信息的有序收集
     */
    private val mLock = Object()
    /**
     * 进程间通信
     */
    private var mtSendEvent: IMultiProcessEventInterface? = null

    /**
     * 收集的crash信息
     */

    private var mtCrashInfoBean: MutableMap<String,String>? = null
    /**
     * Filled only by parseMultiProcessData during event 212 and read by event 210. If 210 comes
     * first it is null, and collectCrash returns without building a map.
     */
    private var mParserMap: MutableMap<String,String>? = null
    /**
     * crash类型
     */
    private var mCrashType: String = "unknown"
    /**
     * 崩溃日志路径
     */
    var mLogPath = ""
    /**
     * Runs on a binder thread and handles two event codes; any other code gets null. Event 210
     * also returns null, but only after onCrash has finished its wait.
     */
    private val mtEventReceiver = object: IMultiProcessEventInterface.Stub() {
        override fun onEvent(what: Int, bundle: Bundle?): Bundle? {
            when(what) {
                KEY_ON_CRASH -> {
                    try {
                        // Errors from collecting or reporting are logged here, not passed back
                        // over the binder.
                        onCrash(mParserMap)
                    }catch (e:Throwable){
                        AppCIALog.w1(TAG, Log.getStackTraceString(e))
                    }
                }
                KEY_CHECK_CROP_HPROF->{
                    // Missing bundle values become empty strings. An empty crash type makes
                    // parseMultiProcessData read the type from the parsed log.
                    mLogPath = bundle?.getString(KEY_LOG_PATH) ?: ""
                    val emergency = bundle?.getString(KEY_EMERGENCY) ?: ""
                    val crashType = bundle?.getString(KEY_CRASH_TYPE) ?: ""
                    val parseMultiProcessData = parseMultiProcessData(mLogPath,emergency,crashType)
                    val resultBundle = Bundle()
                    // "bi_emp" is true only when the resolved type is "javaOOM". It is false when
                    // the log file does not exist.
                    resultBundle.putBoolean("bi_emp",parseMultiProcessData)
                    return resultBundle
                }
            }
            return null
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppCIALog.d1(TAG, "MtUploadService onCreate")
        val appCtx: Context? = this.baseContext?.applicationContext
        // Sets the global application only when none is set and the context really is an
        // Application, so a value already set in this process is kept.
        if (appCtx is Application && GlobalParams.application == null) {
            GlobalParams.application = appCtx
            AppCIALog.d1(TAG, "MtUploadService set appCtx $appCtx")
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        AppCIALog.d1(TAG, "MtUploadService onBind")

        // With no binder extra, the generated asInterface returns null, and every later send
        // through mtSendEvent?. does nothing.
        mtSendEvent = IMultiProcessEventInterface.Stub.asInterface(
            intent?.extras?.getBinder(KEY_MESSENGER_BINDER))

        val bundle = Bundle()
        // The receiver's binder goes back under "bi_ss" with event 211 so the caller can push
        // events here. The same binder is also returned from onBind.
        bundle.putBinder("bi_ss", mtEventReceiver.asBinder())

        safelySendEvent {
            mtSendEvent?.onEvent(KEY_SERVICE_BINDER, bundle)
        }
        return mtEventReceiver.asBinder()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        AppCIALog.d1(TAG, "MtUploadService onUnbind")
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppCIALog.d1(TAG, "MtUploadService onDestroy")
    }


    //进程间的加锁通信，保证收集完一个进程的信息再去收集下一个进程
    fun onCrash(map: MutableMap<String,String>?) {
        // Collection and upload run off the calling thread; notifyAll is reached in the finally
        // block even if either step throws. The done flag lets the wait end when they finish
        // before it starts.
        var done = false
        safeCallAppCIABackgroundThread {
            try {
                collectCrash(map)
                upload()
            } finally {
                try {
                    synchronized(mLock) {
                        done = true
                        mLock.notifyAll()
                    }
                } catch (e: Throwable) {
                    AppCIALog.e1(TAG, e.toString())
                }
            }
        }
        try {
            // The loop checks done again after each wake-up, so the binder thread for event 210
            // stays blocked until collectCrash and upload have both returned.
            synchronized(mLock) { while (!done) mLock.wait() }
        } catch (e: Throwable) {
            AppCIALog.e1(TAG, e.toString())
        }
    }

    /**
     * 打包crash信息
     */
    private fun collectCrash(map: MutableMap<String,String>?) {
        // A null or empty map stops here, and mtCrashInfoBean keeps whatever value it already had.
        if (map.isNullOrEmpty()) {
            AppCIALog.e1(TAG, "crash map isNullOrEmpty, collect crash failed")
            return
        }
        // mCrashType here is the type resolved earlier by parseMultiProcessData.
        processCrashInfo(mCrashType, map)
    }

    private fun processCrashInfo(crashType: String, map: MutableMap<String,String>) {
        val bundle = Bundle()
        bundle.putString("crashType",crashType)
        // Asks the other process for the shared data for this crash type. A null reply, whether
        // from no binder or a caught exception, ends processing.
        val resultBundle: Bundle = safelySendEvent {
            mtSendEvent?.onEvent(KEY_GET_MULTI_PROCESS_COMMON_INFO, bundle)
        } ?: return
        // Sets the class loader so the Parcelable under "bi_pi" can be rebuilt with this library's
        // classes.
        resultBundle.classLoader = MtMPCommonPreBean::class.java.classLoader
        val multiProcessAdapter =
            MTCrashInfoFactory.createMultiProcessCrashInfoAdapter(
                crashType,
                resultBundle.getParcelable("bi_pi")
            )
        // When the factory gives no adapter for this type, mtCrashInfoBean and mCrashType stay as
        // they were.
        if (multiProcessAdapter != null) {
            multiProcessAdapter.setDataSource(map)
            mtCrashInfoBean = multiProcessAdapter.processDataToFlatMap()
            // The adapter may refine the crash type, and upload uses the refined value for both
            // the callbacks and the event id.
            mCrashType = multiProcessAdapter.getFinalCrashType()
        }
    }

    /**
     * 信息上报
     */
    fun upload() {
        // Local copies keep the map and the type fixed for the rest of this report.
        val infoMap = mtCrashInfoBean
        if (infoMap == null) {
            AppCIALog.e1(TAG, "crash upload is rejected")
            return
        }
        val crashType = mCrashType
        // Registered callbacks are told about the crash before any event is tracked.
        notifyCrashHandleCallback(infoMap, crashType)
        val eventId = MTCrashInfoFactory.getUploadEventId(crashType)
        if (GlobalParams.debug) {
            ExceptionLogFormatUtil.printExceptionLog(infoMap, crashType)
        }
        MTCrashTypes.handleType(
            crashType,
            object : TypeCallback<Unit> {
                override fun onANR() {
                    // For an ANR the map is tracked once and the tombstone at mLogPath is deleted.
                    // If checkProcessAnrState is false and tryUpdateAnrMapMessage returns true,
                    // the updated map is tracked a second time under the same event id.
                    infoMap["sto_type"] = StorageUtils.getStorageType()
                    UploadUtil.trackEventMap(eventId, infoMap, true)
                    MtTombstoneDeleteManager.deleteTombstone(mLogPath)
                    if (!MTAnrInfoAdapter.checkProcessAnrState(infoMap) &&
                        MTAnrInfoAdapter.tryUpdateAnrMapMessage(infoMap)
                    ) {
                        UploadUtil.trackEventMap(eventId, infoMap, true)
                    }
                }

                // Errors and unknown types are tracked without the "sto_type" storage field.
                override fun onError() {
                    UploadUtil.trackEventMap(eventId, infoMap, true)
                }

                override fun onJavaCrash() {
                    infoMap["sto_type"] = StorageUtils.getStorageType()
                    UploadUtil.trackEventMap(eventId, infoMap, true)
                }

                override fun onJavaOOM() {
                    infoMap["sto_type"] = StorageUtils.getStorageType()
                    UploadUtil.trackEventMap(eventId, infoMap, true)
                    // Before the optional heap dump, the OOM report is tracked and its tombstone
                    // is deleted.
                    MtTombstoneDeleteManager.deleteTombstone(mLogPath)
                    if (GlobalParams.enableDumpCropHprof) {
                        dumpCropHprof(infoMap)
                    }
                }

                override fun onNativeCrash() {
                    infoMap["sto_type"] = StorageUtils.getStorageType()
                    UploadUtil.trackEventMap(eventId, infoMap, true)
                }

                override fun onNativeOOM() {
                    infoMap["sto_type"] = StorageUtils.getStorageType()
                    UploadUtil.trackEventMap(eventId, infoMap, true)
                }

                override fun onUnknown() {
                    UploadUtil.trackEventMap(eventId, infoMap, true)
                }
            })
    }

    private fun notifyCrashHandleCallback(map: MutableMap<String,String>, crashType: String) {
        // Each callback gets the crash type plus a summary and a stack read from type-specific
        // keys, for example "anr_summary" for an ANR. Missing keys become empty strings, and
        // unknown types call nothing.
        val callbackList = MTCrashInternal.getCrashProcessor().getCrashHandleCallback()
        if (callbackList.isNotEmpty()) {
            for (callback in callbackList) {
                MTCrashTypes.handleType(
                    crashType,
                    object : TypeCallback<Unit> {
                        override fun onANR() {
                            callback.onCrashHandleStart(crashType, map["anr_summary"].orEmpty(), map["anr_stack_info"].orEmpty())
                        }

                        override fun onError() {
                            callback.onCrashHandleStart(crashType, map["error_summary"].orEmpty(), map["error_stack_info"].orEmpty())
                        }

                        override fun onJavaCrash() {
                            callback.onCrashHandleStart(crashType, map["crash_summary"].orEmpty(), map["crash_stack_info"].orEmpty())
                        }

                        override fun onJavaOOM() {
                            callback.onCrashHandleStart(crashType, map["crash_summary"].orEmpty(), map["crash_stack_info"].orEmpty())
                        }

                        override fun onNativeCrash() {
                            callback.onCrashHandleStart(crashType, map["crash_summary"].orEmpty(), map["crash_stack_info"].orEmpty())

                        }

                        override fun onNativeOOM() {
                            callback.onCrashHandleStart(crashType, map["crash_summary"].orEmpty(), map["crash_stack_info"].orEmpty())
                        }

                        override fun onUnknown() {}
                    })
            }
        }
    }


    /**
     * Catches Exception but not Error, and returns null so callers treat a failed call the same as
     * no reply.
     */
    private fun safelySendEvent(invoke: () -> Bundle?): Bundle? {
        return try {
            invoke()
        } catch (e: Exception) {
            if (AppCIALog.isEnableLog()) {
                e.printStackTrace()
                AppCIALog.w1(TAG, Unit.toString())
            }
            null
        }
    }


    /**
     * Saves a record keyed by the crash time, asks the other process to dump a cropped heap with
     * event 215, logs how long that took in ms, and then hands the same interface to
     * MtCropHprofManager.upload.
     */
    fun dumpCropHprof(crashBean: MutableMap<String,String>) {
        val before = SystemClock.elapsedRealtime()
        AppCIALog.d1(TAG, "dumpCropHprof pre")
        val cropHprofBean = MtCropHprofCacheInfoBean()
        // A missing "crash_time" gives -1. For example, "12345" becomes 12345L, and the record is
        // saved under the key "12345".
        cropHprofBean.crashTime = crashBean["crash_time"]?.toLong() ?: -1L
        cropHprofBean.logId = crashBean["log_id"].orEmpty()
        MtCropHprofManager.recordOOMInfo(cropHprofBean.crashTime.toString(), GsonHelper.toString(cropHprofBean))
        val isCropEnableWhenDump = cropHprofBean.isCropEnabledWhenDump
        val bundle = Bundle()
        bundle.putLong("crashTime",cropHprofBean.crashTime)
        bundle.putBoolean("isCropEnable",isCropEnableWhenDump)
        AppCIALog.d1(TAG, "dumpCropHprof KEY_DUMP_CROP_HPROF")
        safelySendEvent {
            mtSendEvent?.onEvent(KEY_DUMP_CROP_HPROF, bundle)
        }
        AppCIALog.d1(TAG, "dumpCropHprof after:" + (SystemClock.elapsedRealtime() - before))
        MtCropHprofManager.upload(mtSendEvent)
    }

    /**
     * When the file is missing it returns false early and leaves mParserMap and mCrashType
     * unchanged.
     */
    private fun parseMultiProcessData(logPath: String, emergency: String, crashTypeInput: String):Boolean {
        var crashType = crashTypeInput
        if (!FileUtils.isFileExist(logPath)) {
            AppCIALog.e1(TAG, "logPath is not exist, collect crash failed")
            return false
        }
        val parserMap: MutableMap<String, String> = TombstoneParser.parse(logPath, emergency)
        mParserMap = parserMap
        // A passed-in type takes priority. For example, an input of "" with a log whose "Crash
        // type" field is javaOOM sets mCrashType to "javaOOM" and returns true.
        if (crashType.isNullOrEmpty()) {
            crashType = TombstoneParserUtil.parseInfo("Crash type", parserMap)
        }
        mCrashType = crashType
        return crashType == "javaOOM"
    }

    /**
     * The string keys name bundle entries used by the bind intent and by event 212. The integers
     * are the event codes passed to onEvent.
     */
    companion object{
        const val KEY_CRASH_TYPE = "KEY_CRASH_TYPE"
        const val KEY_MESSENGER_BINDER = "KEY_MESSENGER_BINDER"
        const val KEY_LOG_PATH = "KEY_LOG_PATH"
        const val KEY_EMERGENCY = "KEY_EMERGENCY"
        private const val TAG = "MtCrashCollector"
        // 进程间事件类型
        private const val KEY_ON_CRASH = 210
        private const val KEY_SERVICE_BINDER = 211
        private const val KEY_CHECK_CROP_HPROF = 212
        private const val KEY_GET_MULTI_PROCESS_COMMON_INFO = 213
        private const val KEY_DUMP_CROP_HPROF = 215
    }
}
