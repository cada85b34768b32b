/*
 * One step of an upload chain for cropped heap dumps: it uploads the crop's gzip through PuffCore,
 * stores the download URL and passes the bean to mNext, but only on success. process finds the
 * files from the crash time and reports a start event. It then either uploads at once or queues
 * the upload with MtWifiTaskManager, and reports a finish event after uploadHprof returns.
 * uploadHprof blocks its thread on mLock until the PuffCore callback fires. Both events go through
 * sendEventToMainOrDirect, which allows one report per event type every 15 seconds, shared across
 * all instances.
 */
package com.renvozo.library.appcia.crash.memory

import android.os.Bundle
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.MtWifiTaskManager
import com.renvozo.library.appcia.base.utils.NetworkUtils
import com.renvozo.library.appcia.crash.IMultiProcessEventInterface
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.datafinder.MTDataFinder
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class UploadCropHprofStepProcessor(private val mtSendEvent: IMultiProcessEventInterface? = null) :
    IUploadStepProcessor {

    override var mNext: IUploadStepProcessor? = null

    /**
     * Monitor that uploadHprof waits on and that the PuffCore callbacks notify.
     */
    private val mLock = Object()

    companion object {
        private const val REPORT_INTERVAL_MS = 15_000L

        // Kept in the companion, so the 15-second window is shared by every instance and keyed by
        // event type (220 or 221), not per file.
        private val lastReportMap = ConcurrentHashMap<Int, Long>()
    }

    override fun process(cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        super.process(cropHprofCacheInfo)
        // The crash time doubles as the path tag; UploadStepProcessor later deletes files by the
        // same tag.
        val pathTag = cropHprofCacheInfo.crashTime.toString()
        val cropEnabledWhenDump = cropHprofCacheInfo.isCropEnabledWhenDump
        val cropFile = File(MtCropHprofManager.getCropHprofPath(pathTag, cropEnabledWhenDump))
        val cropGzipFile = File(MtCropHprofManager.getCropHprofGzipPath(pathTag, cropEnabledWhenDump))
        // With no gzip file, nothing is reported or uploaded and mNext is not called.
        if (cropGzipFile.exists()) {
            // Bytes are divided twice by 1024. A 5,242,880-byte gzip gives 5.0 MB, which is above
            // the 4 MB limit, so off Wi-Fi it is deferred. A missing crop file has length 0 and is
            // reported as 0.0.
            val cropFileSizeMB = cropFile.length() / 1024f / 1024f
            val cropGzipFileSizeMB = cropGzipFile.length() / 1024f / 1024f
            val isFileTooLarge = cropGzipFileSizeMB > 4f
            // Taken before any deferral, so for a queued upload the finish event's duration
            // includes the time spent waiting for Wi-Fi.
            val startTime = System.currentTimeMillis()
            reportUploadHprofStartEvent(cropFileSizeMB, cropGzipFileSizeMB, startTime)
            AppCIALog.d1("MtCrashCollector", "cropGzipFile fileSize:$cropGzipFileSizeMB, isFileTooLarge:$isFileTooLarge")
            val uploadFunc = {
                uploadHprof(cropGzipFile.absolutePath, cropHprofCacheInfo)
                reportUploadHprofFinishEvent(cropFileSizeMB, cropGzipFileSizeMB, startTime, System.currentTimeMillis())
            }
            // The force flag sends every upload to the Wi-Fi queue. Otherwise only gzips over 4 MB
            // are deferred, and only when the device is not on Wi-Fi. If application is null, the
            // upload is dropped and no finish event is sent.
            if (GlobalParams.isUploadHprofForceInWifi || (isFileTooLarge && !NetworkUtils.isInWifi(GlobalParams.application))) {
                GlobalParams.application?.let { application ->
                    MtWifiTaskManager.addTask(application, object : MtWifiTaskManager.IWifiTask {
                        override fun run(): Boolean {
                            uploadFunc.invoke()
                            return false
                        }
                    })
                }
            } else {
                // Runs on the caller's thread and, through uploadHprof, blocks it until PuffCore
                // reports back.
                uploadFunc.invoke()
            }
        }
    }

    /**
     * 上报上传hprof文件开始事件
     * @param cropFileSizeMB 裁剪后文件大小（MB）
     * @param cropGzipFileSizeMB 裁剪后压缩文件大小（MB）
     * @param startTime 开始时间
     */
    private fun reportUploadHprofStartEvent(
        cropFileSizeMB: Float,
        cropGzipFileSizeMB: Float,
        startTime: Long
    ) {
        val eventBundle = Bundle().apply {
            putFloat("crop_file_size", cropFileSizeMB)
            putFloat("crop_gzip_size", cropGzipFileSizeMB)
            putLong("start_time", startTime)
        }
        sendEventToMainOrDirect(
            220,
            eventBundle,
            mtSendEvent
        )
    }

    /**
     * 上报上传hprof文件完成事件
     * @param cropFileSizeMB 裁剪后文件大小（MB）
     * @param cropGzipFileSizeMB 裁剪后压缩文件大小（MB）
     * @param startTime 开始时间
     * @param finishTime 完成时间
     */
    private fun reportUploadHprofFinishEvent(
        cropFileSizeMB: Float,
        cropGzipFileSizeMB: Float,
        startTime: Long,
        finishTime: Long
    ) {
        val eventBundle = Bundle().apply {
            putFloat("crop_file_size", cropFileSizeMB)
            putFloat("crop_gzip_size", cropGzipFileSizeMB)
            putLong("start_time", startTime)
            putLong("finish_time", finishTime)
            putLong("duration", finishTime - startTime)
        }

        sendEventToMainOrDirect(
            221,
            eventBundle,
            mtSendEvent
        )
    }


    /**
     * Exceptions from the send are swallowed and logged only when logging is on; the caller
     * discards the returned Bundle.
     */
    private fun safelySendEvent(invoke: () -> Bundle?): Bundle? {
        return try {
            invoke.invoke()
        } catch (e: Exception) {
            if (AppCIALog.isEnableLog()) {
                e.printStackTrace()
                AppCIALog.w1("MtCrashCollector", e.toString())
            }
            null
        }
    }

    /**
     * 根据调用场景分发事件：
     * - 若 sendEvent 非空，则通过 mtSendEvent 上报事件
     * - 否则在主进程中直接调用 [MTDataFinder.trackEvent] 发送事件
     * - 非主进程且未提供 sendEvent 时，不做任何处理
     *
     * 调用频率限制：同一事件类型 15 秒内只能调用一次，超过限制则不执行上报
     *
     * @param eventType 事件类型，220 为上传开始事件，221 为上传完成事件，
     *                  用于确定具体的埋点事件名称及参数组装逻辑
     * @param eventBundle 事件参数容器，包含具体埋点所需的业务参数
     * @param sendEvent 可选的自定义事件上报接口
     */
    private fun sendEventToMainOrDirect(
        eventType: Int,
        eventBundle: Bundle,
        sendEvent: IMultiProcessEventInterface? = null
    ) {
        // 频率限制检查：同一事件类型在限定时间内只能调用一次
        val currentTime = System.currentTimeMillis()
        // The timestamp is stored before the send decision, so a report that is later dropped (no
        // sendEvent and not the main process) still uses up the window. Example: event 220 at
        // 100,000 ms and again at 110,000 ms gives elapsed 10,000 < 15,000, so the second is
        // skipped. A first report reads 0 and passes.
        synchronized(lastReportMap) {
            val lastReportTime = lastReportMap[eventType] ?: 0L
            val elapsed = currentTime - lastReportTime
            if (elapsed < REPORT_INTERVAL_MS) {
                AppCIALog.d1("MtCrashCollector", "sendEventToMainOrDirect skip, too frequent: what=$eventType, interval=${elapsed}ms")
                return
            }
            lastReportMap[eventType] = currentTime
        }


        if (sendEvent != null) {
            safelySendEvent {
                // Calls the mtSendEvent field, not the sendEvent parameter; every call in this
                // class passes that same field.
                mtSendEvent?.onEvent(eventType, eventBundle)
            }
            return
        }
        val isMainProcess = AppUtil.isMainProcess(GlobalParams.application)
        if (isMainProcess.not()) {
            return
        }
        // The keys read here must match those written by the two report methods; any other event
        // type is ignored.
        when (eventType) {
            220 -> {
                val cropFileSizeMB = eventBundle.getFloat("crop_file_size")
                val cropGzipFileSizeMB = eventBundle.getFloat("crop_gzip_size")
                val startTime = eventBundle.getLong("start_time")
                MTDataFinder.trackEvent(
                    2,
                    1,
                    "appcia_upload_hprof_start",
                    0,
                    EventParam.Param("crop_file_size", cropFileSizeMB.toString()),
                    EventParam.Param("crop_gzip_size", cropGzipFileSizeMB.toString()),
                    EventParam.Param("start_time", startTime.toString())
                )
            }

            221 -> {
                val cropFileSizeMB = eventBundle.getFloat("crop_file_size")
                val cropGzipFileSizeMB = eventBundle.getFloat("crop_gzip_size")
                val startTime = eventBundle.getLong("start_time")
                val finishTime = eventBundle.getLong("finish_time")
                val duration = eventBundle.getLong("duration")
                MTDataFinder.trackEvent(
                    2,
                    1,
                    "appcia_upload_hprof_finish",
                    0,
                    EventParam.Param("crop_file_size", cropFileSizeMB.toString()),
                    EventParam.Param("crop_gzip_size", cropGzipFileSizeMB.toString()),
                    EventParam.Param("start_time", startTime.toString()),
                    EventParam.Param("finish_time", finishTime.toString()),
                    EventParam.Param("duration", duration.toString())
                )
            }


        }
    }

    private fun uploadHprof(cropGzipFilPath: String, cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        // The lock is held across PuffCore.upload, so a callback on another thread blocks on mLock
        // until wait releases it, and its notifyAll cannot come before the wait.
        synchronized(mLock) {
            // A false return (Puff not ready or file missing) skips the wait, and process still
            // reports the finish event.
            if (PuffCore.upload(cropGzipFilPath, object : PuffCore.UploadCallback {
                    override fun onSuccess(url: String?) {
                        // A null URL is stored as empty. mNext runs on the callback's thread
                        // before the waiter wakes, so uploadHprof returns only after the next step
                        // has finished.
                        cropHprofCacheInfo.downloadUrl = url ?: ""
                        mNext?.process(cropHprofCacheInfo)
                        synchronized(mLock) {
                            mLock.notifyAll()
                        }
                    }

                    // Failure wakes the waiter without calling mNext, and nothing in this step
                    // deletes the files.
                    override fun onFailed() {
                        synchronized(mLock) {
                            mLock.notifyAll()
                        }
                    }
                })) {
                try {
                    mLock.wait()
                } catch (e: InterruptedException) {
                    if (AppCIALog.isEnableLog()) {
                        AppCIALog.d1("MtCIABase", e.toString())
                    }
                }

            }
        }
    }
}
