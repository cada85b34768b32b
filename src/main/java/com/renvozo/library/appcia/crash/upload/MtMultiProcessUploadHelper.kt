/*
 * Binds to MtUploadService and exchanges binders with it, then routes events both ways by integer
 * key, with Bundles as payloads. Both isEnableMultiProcessUpload and upload first call
 * checkAndStartUploadService. That call binds the service, passing the mMtEventReceiver binder,
 * and blocks on mObject until the receiver gets KEY_SUB_PROCESS_BINDER and stores
 * mSubProcessEventSender. Outgoing requests then go through safelySendEvent. The receiver serves
 * the service's requests: it collects Java OOM pre-info, dumps a cropped hprof and tracks the
 * hprof upload start and finish events.
 */
package com.renvozo.library.appcia.crash.upload

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.crash.IMultiProcessEventInterface
import com.renvozo.library.appcia.crash.bean.MtMPCommonPreBean
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.MTCacheLog
import com.renvozo.library.appcia.crash.memory.MtCropHprofManager
import com.renvozo.library.appcia.crash.utils.MemoryUtil
import com.renvozo.library.appcia.crash.utils.MtCommonUtil
import com.renvozo.library.appcia.crash.utils.MtErrorListManager
import com.renvozo.library.appcia.crash.utils.TombstoneParserUtil
import com.renvozo.library.datafinder.MTDataFinder

import java.io.File

/**
 * 多进程收集及上传工具类。
 *
 * 该工具类主要用来路由多进程间的事件分发和数据的序列化。减少了两进程专门设计接口通信的开销。
 *
 */
object MtMultiProcessUploadHelper {
    const val PARAM_HPROF_FILE = "bi_hf"
    /**
     * Boolean key read from the service's reply to KEY_ENABLE_MULTI_PROCESS.
     */
    const val PARAM_ENABLE_MULTI_PROCESS = "bi_emp"
    /**
     * Key under which the KEY_GET_PRE_INFO reply carries the parcelable pre-info bean.
     */
    const val PARAM_PRE_INFO = "bi_pi"
    /**
     * Key under which the service's binder arrives with KEY_SUB_PROCESS_BINDER.
     */
    const val PARAM_SUB_SENDER = "bi_ss"

    /**
     * The receiver handles 211, 213, 215, 220 and 221; 210 and 212 are only sent out through the
     * sender.
     */
    const val KEY_SUB_PROCESS_BINDER = 211
    const val KEY_ENABLE_MULTI_PROCESS = 212
    const val KEY_GET_PRE_INFO = 213
    const val KEY_DUMP_CROP_HPROF = 215
    const val KEY_UPLOAD_CRASH = 210
    //埋点上报专用
    const val KEY_REPORT_UPLOAD_HPROF_START = 220
    const val KEY_REPORT_UPLOAD_HPROF_FINISH = 221
    /**
     * Set only from the result of bindService; once true, later calls skip binding and waiting.
     */
    private var mIsRunningUploadService = false
    /**
     * Null until the service sends its binder; while null, every safelySendEvent returns null.
     */
    private var mSubProcessEventSender: IMultiProcessEventInterface? = null
    /**
     * Monitor on which checkAndStartUploadService waits and the receiver notifies.
     */
    private var mObject: Any = Object()

    /**
     * Its binder is put in the bind intent, so the service can call onEvent here.
     */
    private val mMtEventReceiver = object : IMultiProcessEventInterface.Stub() {

        override fun onEvent(what: Int, args: Bundle?): Bundle? {
            when (what) {
                KEY_SUB_PROCESS_BINDER -> {
                    val binder = args?.getBinder(PARAM_SUB_SENDER)
                    binder?.let {
                        // Assigned before notify, so the woken thread finds the sender set. A
                        // bundle without a binder causes no notify.
                        mSubProcessEventSender = asInterface(it)
                        synchronized(mObject) {
                            (mObject as Object).notify()
                        }
                    }
                }

                KEY_GET_PRE_INFO -> {
                    val crashType = args?.getString("crashType")
                    val sendBack = Bundle()
                    // Only "javaOOM" builds a bean; any other or missing crashType puts null under
                    // PARAM_PRE_INFO in a non-null reply.
                    val preInfoBean = when (crashType) {
                        "javaOOM" -> MtMPCommonPreBean()
                        else -> null
                    }
                    preInfoBean?.updateCustomParams()
                    preInfoBean?.collectMemoryInfo()
                    preInfoBean?.activityHistory = MTActivityMonitor.getActivityHistory()
                    preInfoBean?.threadInfo = MtCommonUtil.dumpThreadInfo()
                    preInfoBean?.currentActivity = MTActivityMonitor.getCurrentActivityName()
                    preInfoBean?.cacheLogInMemory = MTCacheLog.getCacheLogInMemory()
                    preInfoBean?.currentPage = MTActivityMonitor.getCurrentPage()
                    preInfoBean?.pageHistory = MTActivityMonitor.getPageHistory()
                    preInfoBean?.isOpenMemoryMonitor = MemoryUtil.getMemoryFlag()
                    preInfoBean?.extCol = GlobalParams.dataExtCol
                    preInfoBean?.oomInfo = MtErrorListManager.getRecentErrorsList()
                    sendBack.putParcelable(PARAM_PRE_INFO, preInfoBean)
                    return sendBack
                }

                // Sequence is start event, dump, then finish event. For example, a dump starting
                // at 1000 ms and ending at 3500 ms reports a duration of 2500.
                KEY_DUMP_CROP_HPROF -> {
                    val currentTime = System.currentTimeMillis()
                    reportDumpHprofStartEvent(currentTime)
                    // With null args the start event is still tracked, and the method falls
                    // through to return null.
                    args?.let {
                        val crashTime = it.getLong("crashTime")
                        val isCropEnable =
                            it.getBoolean("isCropEnable")
                        // The same crashTime, as a string, is the tag reportDumpHprofFinishEvent
                        // uses to find the dumped file.
                        MtCropHprofManager.dumpCropHprof(crashTime, isCropEnable)
                        val finishTime = System.currentTimeMillis()
                        val duration = finishTime - currentTime
                        reportDumpHprofFinishEvent(
                            finishTime, duration,
                            crashTime.toString(), isCropEnable
                        )
                        // An empty but non-null bundle tells the caller the dump has run.
                        val sendBack = Bundle()
                        return sendBack
                    }
                }

                // Both tracking keys only record analytics and reply with null.
                KEY_REPORT_UPLOAD_HPROF_START -> {
                    args?.let {
                        reportUploadHprofStart(it)
                    }
                }

                KEY_REPORT_UPLOAD_HPROF_FINISH -> {
                    args?.let {
                        reportUploadHprofFinish(it)
                    }
                }
            }
            return null
        }
    }

    /**
     * Returns false unless all three steps succeed: the log passes the Java OOM quick screen, the
     * service is bound, and the service answers with a bundle.
     */
    fun isEnableMultiProcessUpload(logPath: String, emergency: String?): Boolean {
        if (!TombstoneParserUtil.quickScreenJavaOOMFromFile(logPath, emergency)) {
            return false
        }
        if (!checkAndStartUploadService()) return false
        val params = Bundle()
        params.putString("KEY_LOG_PATH", logPath)
        params.putString("KEY_EMERGENCY", emergency)
        params.putString("KEY_CRASH_TYPE", "javaOOM")
        val bundle = safelySendEvent(KEY_ENABLE_MULTI_PROCESS, params)
        bundle?.let {
            return it.getBoolean(PARAM_ENABLE_MULTI_PROCESS)
        }
        return false
    }

    /**
     * Waiting releases mObject, so the receiver thread can enter it to notify.
     */
    private fun checkAndStartUploadService(): Boolean {
        if (mIsRunningUploadService) return true
        val application = GlobalParams.application ?: return false
        val intent = Intent(application, MtUploadService::class.java)
        val bundle = Bundle()
        bundle.putBinder("KEY_MESSENGER_BINDER", mMtEventReceiver.asBinder())
        intent.putExtras(bundle)
        synchronized(mObject) {
            // Holds whether the bind request was accepted. The connection callbacks only log, and
            // the service binder they get is unused; the sender comes through
            // KEY_SUB_PROCESS_BINDER instead.
            mIsRunningUploadService =
                application.bindService(intent, object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        AppCIALog.d1(
                            "MtCrashCollector",
                            "onServiceConnected, name:$name, service:$service"
                        )
                    }

                    override fun onServiceDisconnected(name: ComponentName?) {
                        AppCIALog.d1(
                            "MtCrashCollector",
                            "onServiceDisconnected,name:$name"
                        )
                    }
                }, Context.BIND_AUTO_CREATE)
            try {
                // Only a bound service sends back its binder and wakes this thread
                if (mIsRunningUploadService) {
                    (mObject as Object).wait() // Wait for servicer starting
                }
            } catch (e: InterruptedException) {
                // After an interrupt, true may still be returned with no sender set, so the
                // following sends yield null.
                e.apply { if (AppCIALog.isEnableLog()) AppCIALog.d1("MtCIABase", "$e") }
            }
        }
        return mIsRunningUploadService
    }

    /**
     * Sends the upload request and ignores the reply; does nothing if binding fails.
     */
    fun upload() {
        if (!checkAndStartUploadService()) return
        safelySendEvent(KEY_UPLOAD_CRASH)
    }

    /**
     * Null means one of three cases: no sender yet, a RemoteException (swallowed), or a null reply
     * from the remote side.
     */
    private fun safelySendEvent(what: Int, params: Bundle? = null): Bundle? {
        try {
            mSubProcessEventSender?.apply {
                return onEvent(what, params)
            }
        } catch (e: RemoteException) {
        }
        return null
    }

    /**
     * The start time in epoch milliseconds is sent as a string.
     */
    private fun reportDumpHprofStartEvent(startTime: Long) {
        MTDataFinder.trackEvent(
            2, 1, "appcia_dump_hprof_start", 0,
            EventParam.Param("start_time", startTime.toString())
        )
    }

    private fun reportDumpHprofFinishEvent(
        finishTime: Long,
        duration: Long,
        hprofPathTag: String,
        isCrop: Boolean
    ) {
        // Looks up the path from the tag and crop flag that were used for the dump.
        val hprofFilePath = MtCropHprofManager.getCropHprofPath(hprofPathTag, isCrop)
        val file = File(hprofFilePath)
        // Bytes to megabytes, e.g. 5,242,880 / 1024 / 1024 = 5.0. A missing file has length 0 and
        // reports "0.0".
        val curFileSize = file.length() / 1024f / 1024f
        MTDataFinder.trackEvent(
            2, 1, "appcia_dump_hprof_finish", 0,
            EventParam.Param("finish_time", finishTime.toString()),
            EventParam.Param("duration", duration.toString()),
            EventParam.Param("crop_file_size", curFileSize.toString())
        )
    }

    /**
     * Values come from the uploader's bundle. Missing keys read as 0, so they are reported as
     * "0.0" or "0".
     */
    private fun reportUploadHprofStart(bundle: Bundle) {
        MTDataFinder.trackEvent(
            2, 1, "appcia_upload_hprof_start", 0,
            EventParam.Param(
                "crop_file_size",
                bundle.getFloat("crop_file_size").toString()
            ),
            EventParam.Param(
                "crop_gzip_size",
                bundle.getFloat("crop_gzip_size").toString()
            ),
            EventParam.Param("start_time", bundle.getLong("start_time").toString())
        )
    }

    /**
     * Same sizes and start time as the start event, plus the finish time and duration, each read
     * as 0 when absent.
     */
    private fun reportUploadHprofFinish(bundle: Bundle) {
        MTDataFinder.trackEvent(
            2, 1, "appcia_upload_hprof_finish", 0,
            EventParam.Param(
                "crop_file_size",
                bundle.getFloat("crop_file_size").toString()
            ),
            EventParam.Param(
                "crop_gzip_size",
                bundle.getFloat("crop_gzip_size").toString()
            ),
            EventParam.Param("start_time", bundle.getLong("start_time").toString()),
            EventParam.Param("finish_time", bundle.getLong("finish_time").toString()),
            EventParam.Param("duration", bundle.getLong("duration").toString())
        )
    }
}
