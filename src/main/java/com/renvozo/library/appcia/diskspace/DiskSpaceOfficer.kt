/*
 * Measures the app's disk usage (package, data and cache sizes plus a per-path size map) and
 * builds it into a "disk_occupy" metric report. Automatic collection runs in a fixed order: onInit
 * waits 15 s on the main looper, then callDiskSpaceIdleHandlerCollect applies remote settings and
 * registers a one-shot idle handler, then queueIdle samples by rate and collects on a background
 * thread before notifying the secretary. The uploadDiskInfo2APM methods collect on demand and ask
 * the secretary to upload straight away, each tagging uploadType. The volatile size fields and
 * uploadType are written by these callbacks and read by report, which runs only while isReady
 * holds.
 */
package com.renvozo.library.appcia.diskspace

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective.ActivityStateChangeListener
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIADiskCollectThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.ApmReport
import com.renvozo.library.appcia.base.report.Secretary
import com.renvozo.library.appcia.base.service.IDiskSpaceService
import com.renvozo.library.appcia.base.service.IDiskSpaceService.CollectDiskCallback
import com.renvozo.library.appcia.base.utils.SharedPreferencesUtils
import com.renvozo.library.appcia.diskspace.collect.CacheDiskCollectUtils
import com.renvozo.library.appcia.diskspace.packsize.AppPackageInspector
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 磁盘占用信息管理
 */
class DiskSpaceOfficer(
    private val context: Context,
    initConfig: Any,
    internal val secretary: Secretary?,
    private var autoDiscSpaceSW: Boolean,
    private var autoMinDls: Long?,
    private var autoMaxDls: Long?,
    private var autoPathDepth: Int?,
    private var diskSpaceSampleRate: Int,
    private var dskNum: Int?,
    private var dskDp: Int?,
    private var dskTh: Long?,
    private var diskSpaceInterval: Int?
) :
        ApmReport<Any>(initConfig), MessageQueue.IdleHandler, ActivityStateChangeListener, IDiskSpaceService {

    /**
     * App package size in bytes from the latest successful collection callback; report divides it
     * by 1048576 to get MB.
     */
    @Volatile
    var collectAppSize = 0L

    /**
     * Data size in bytes; report adds it to the package size for disk_occupy_size.
     */
    @Volatile
    var collectDataSize = 0L

    /**
     * Cache size in bytes; it is reported on its own and left out of disk_occupy_size.
     */
    @Volatile
    var collectCacheSize = 0L

    /**
     * Set only through setCollectDiskCallback and invoked only at the end of report.
     */
    private var mCollectDiskCallback: CollectDiskCallback? = null
    /**
     * Set true before the idle handler is registered, so a repeated setup call cannot register a
     * second handler; only a failed idle collection resets it.
     */
    internal val isCollected: AtomicBoolean = AtomicBoolean(false)
    /**
     * Set by lastUploadFinish; once set, isReady stays false until an on-demand upload clears it
     * again.
     */
    private val upLoadFinished: AtomicBoolean = AtomicBoolean(false)

    /**
     * Chooses the branch in report: 1 for sampled idle collection, 2 for uploadDiskInfo2APM, 3 for
     * uploadDiskSummaryInfo2APM.
     */
    @Volatile
    internal var uploadType: Int = UPLOAD_TYPE_SDK

    /**
     * Maps a path to its size in bytes; each collection replaces the whole map instead of editing
     * it.
     */
    @Volatile
    var collectDocumentList = HashMap<String, Long>(0)

    /**
     * Requires a completed collection, no finished upload pending and at least one nonzero size,
     * so an all-zero result is never reported.
     */
    override fun isReady(): Boolean =
        !upLoadFinished.get() && isCollected.get() && (collectAppSize > 0 || collectDataSize > 0 || collectCacheSize > 0)

    override fun lastUploadFinish() {
        upLoadFinished.set(true)
    }

    /**
     * Converts a setting in MB to bytes, so 5 becomes 5242880; null becomes -1.
     */
    private fun getUnNullSizeValueMBtoB(value: Long?): Long {
        return if (value != null) {
            value * BYTE_2_MB
        } else INVALID_LIMIT_SIZE
    }

    /**
     * Sizes go out in MB. For example, 52428800 bytes of package and 10485760 bytes of data give
     * packaing_size 50.0 and disk_occupy_size 60.0. Calling this also clears the package-exceeded
     * flag, may store a timestamp and fires the document callback, so every call has side effects.
     */
    override fun report(): JSONObject {
        val bodyInfo = JSONObject()
        bodyInfo.put(ApmReport.BODY_INFO_NAME, "disk_occupy")
        bodyInfo.put(ApmReport.BODY_INFO_CATEGORY, "metric")
        val actions = JSONArray()
        val action = JSONObject()
        val label = JSONObject()
        label.put("event_source", 1)
        label.put("sdk_version", "5005005")
        label.put("function", uploadType)
        val metric = JSONObject()
        val appSize = collectAppSize * 1.0
        val dataSize = collectDataSize * 1.0 / BYTE_2_MB
        val cacheSize = collectCacheSize * 1.0 / BYTE_2_MB
        val diskOccSize = (collectAppSize + collectDataSize) * 1.0 / BYTE_2_MB
        val packSize = appSize / BYTE_2_MB
        metric.put("packaing_size", packSize)
        metric.put("file_size", dataSize)
        metric.put("cache_size", cacheSize)
        metric.put("disk_occupy_size", diskOccSize)
        //文件目录
        val obj = JSONObject()
        val set: Set<Map.Entry<String, Long>> = collectDocumentList.entries
        set.forEach {
            val key = it.key
            val value = it.value
            val newValue = value * 1.0 / BYTE_2_MB
            // 1572864 bytes become "1.500". The decimal separator is always a dot.
            val formatDocument = String.format(Locale.US, "%.3f", newValue)
            obj.put(key, formatDocument)
        }
        metric.put("document_list", obj)
        //上报过顶的apk包大小
        metric.put("report_pkg_exceeded", if (AppPackageInspector.getDiskLimitExceed()) 1 else 0)
        AppPackageInspector.setDiskLimitExceed(false)
        AppCIALog.d1("DSO", "$obj")
        // The SDK type gets no is_callback field and is the only type that records the ssdlt
        // timestamp.
        when (uploadType) {
            UPLOAD_TYPE_SDK -> {
                //这个是sdk 采集打点 只有定时采集需要记录下这次上次的打点时间
                SharedPreferencesUtils.getInstance(context).put("ssdlt", System.currentTimeMillis())
            }
            UPLOAD_TYPE_APP_ABNORMAL -> {
                //有文件超限制
                metric.put("is_callback", "1")
            }
            UPLOAD_TYPE_APP_NORMAL -> {
                //定时上报
                metric.put("is_callback", "2")
            }
        }
        // The array holds a reference to action, so the label and metric added afterwards still
        // appear in the output.
        actions.put(action)
        action.put(ApmReport.BODY_INFO_ACTIONS_LABEL, label)
        action.put(ApmReport.BODY_INFO_ACTIONS_METRIC, metric)
        bodyInfo.put(ApmReport.BODY_INFO_ACTIONS, actions)
        // Receives the MB values computed above, not bytes.
        triggerDocumentCallback(packSize, dataSize)
        AppCIALog.d1("DSO", "report over")
        return bodyInfo
    }

    override val name: String
        get() = "Disk"

    override fun onAppInvisible() {
    }

    override fun onAppVisible() {
    }

    /**
     * Each remote override receives the current value, or a default (5, 1048576, 2, 3, 4, 20480,
     * 24), and a null result keeps the current value. Nothing is set up unless the switch is on
     * and isCollected is still false.
     */
    override fun callDiskSpaceIdleHandlerCollect(state: MTControlState?) {
        state?.let {
            autoDiscSpaceSW = it.discSpaceSW(autoDiscSpaceSW)
        }
        if (autoDiscSpaceSW && !isCollected.get()) {
            state?.run {
                autoMinDls = discSpaceMinDls(autoMinDls ?: 5L) ?: autoMinDls
                autoMaxDls = discSpaceMaxDls(autoMaxDls ?: 1048576L) ?: autoMaxDls
                autoPathDepth = discSpaceFilePath(autoPathDepth ?: 2) ?: autoPathDepth
                dskNum = dskNum(dskNum ?: 3) ?: dskNum
                dskDp = dskDp(dskDp ?: 4) ?: dskDp
                dskTh = dskTh(dskTh ?: 20480L) ?: dskTh
                diskSpaceSampleRate = diskSpaceSampleRate(diskSpaceSampleRate)
                diskSpaceInterval = discSpaceInterval(diskSpaceInterval ?: 24) ?: diskSpaceInterval
            }
            isCollected.set(true)
            //这个idl监听 会触发定时采集 触发的时机不固定
            Looper.getMainLooper().queue.addIdleHandler(this)
        }
    }

    /**
     * Runs on the main thread when its queue goes idle. It returns false on every path, so the
     * handler is removed after one run. If sampling rejects the run, isCollected stays true and
     * this instance does not retry on its own.
     */
    override fun queueIdle(): Boolean {
        if (!isEnableCollect()) return false
        //采集数据直接异步线程处理 主线程只撒通知
        safeCallAppCIADiskCollectThread {
            AppPackageInspector.collectDocumentsInfo(
                context,
                object : AppPackageInspector.AppSizeCallback {
                    // The idle handler is already gone at this point; resetting isCollected lets a
                    // later callDiskSpaceIdleHandlerCollect register it again.
                    override fun onFailure(e: Exception) {
                        AppCIALog.w("DSO", e, "can't get the app size now!")
                        //磁盘数据采集失败时 出现异常 可以重新采集一次  防中计次数
                        isCollected.set(false)
                    }

                    override fun onAppSize(
                        appSize: Long,
                        dataSize: Long,
                        cacheSize: Long,
                        documentList: HashMap<String, Long>?
                    ) {
                        collectAppSize = appSize
                        collectDataSize = dataSize
                        collectCacheSize = cacheSize
                        collectDocumentList = documentList ?: HashMap(0)
                        uploadType = UPLOAD_TYPE_SDK
                        AppCIALog.d1("DSO", "app:$collectAppSize, data:$collectDataSize, cache:$collectCacheSize")
                        // The secretary is told only on success, after every field is written.
                        secretary?.finishCollected()
                    }
                },
                null,
                getUnNullSizeValueMBtoB(autoMinDls),
                getUnNullSizeValueMBtoB(autoMaxDls),
                autoPathDepth ?: 0,
                dskDp ?: 4,
                dskTh ?: 20480,
                dskNum ?: 3,
                diskSpaceInterval ?: 24
            )
        }
        return false
    }

    /**
     * Math.random()*100 lies in [0,100), so a rate of 100 always passes, 0 never passes and 30
     * passes about three times in ten.
     */
    private fun isEnableCollect(): Boolean {
        //采样率 100之内是有随机概率的
        val random = Math.random() * 100
        return diskSpaceSampleRate > random
    }

    /**
     * The controlState given here is captured and applied 15 s later on the main thread.
     */
    override fun onInit(context: Context, controlState: MTControlState) {
        //延迟15s做磁盘采集
        Handler(Looper.getMainLooper()).postDelayed({
            callDiskSpaceIdleHandlerCollect(controlState)
        }, DELAY_DISK_SPACE_COLLECT)
    }

    /**
     * Uses the configured limits converted to bytes; the result goes straight to the caller's
     * callback, and the stored sizes and uploadType stay unchanged.
     */
    override fun getAppDiskInfo(callback: IDiskSpaceService.AppSizeCallback) {
        getAppDiskInfo(
            null,
            getUnNullSizeValueMBtoB(autoMinDls),
            getUnNullSizeValueMBtoB(autoMaxDls),
            autoPathDepth ?: 0,
            callback
        )
    }

    override fun getAppDiskInfo(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int,
        callback: IDiskSpaceService.AppSizeCallback
    ) {
        AppPackageInspector.getAppSize(
            context, callback, false,
            targetFilePath, minDlsInByte, maxDlsInByte, pathDepth, diskSpaceInterval ?: 24
        )
    }

    override fun setCollectDiskCallback(callback: CollectDiskCallback) {
        mCollectDiskCallback = callback
    }

    override fun setCacheMaxNode(maxNode: Int) {
        CacheDiskCollectUtils.setMaxNodeCount(maxNode)
    }

    override fun uploadDiskInfo2APM() {
        uploadDiskInfo2APM(
            null,
            getUnNullSizeValueMBtoB(autoMinDls),
            getUnNullSizeValueMBtoB(autoMaxDls),
            autoPathDepth ?: 0
        )
    }

    override fun uploadDiskInfo2APM(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int
    ) {
        // Unlike the idle path, this ignores the sample rate and isCollected.
        AppPackageInspector.getAppSize(
            context,
            object : AppPackageInspector.AppSizeCallback {
                override fun onFailure(e: Exception) {
                    AppCIALog.w("DSO", e, "can't get the app size now!")
                }

                override fun onAppSize(
                    appSize: Long,
                    dataSize: Long,
                    cacheSize: Long,
                    documentList: HashMap<String, Long>?
                ) {
                    collectAppSize = appSize
                    collectDataSize = dataSize
                    collectCacheSize = cacheSize
                    collectDocumentList = documentList!!
                    uploadType = UPLOAD_TYPE_APP_ABNORMAL
                    //开始上报 关闭更新标记 等待完成更新 防重
                    upLoadFinished.set(false)
                    secretary?.appUploadData()
                }

            }, false,
            targetFilePath, minDlsInByte, maxDlsInByte, pathDepth, diskSpaceInterval ?: 24
        )
    }

    override fun uploadDiskSummaryInfo2APM() {
        // Passes no target path and zero limits and depth, and tags the upload as type 3.
        AppPackageInspector.getAppSize(
            context,
            object : AppPackageInspector.AppSizeCallback {
                override fun onFailure(e: Exception) {
                    AppCIALog.w("DSO", e, "can't get the app size now!")
                }

                override fun onAppSize(
                    appSize: Long,
                    dataSize: Long,
                    cacheSize: Long,
                    documentList: HashMap<String, Long>?
                ) {
                    collectAppSize = appSize
                    collectDataSize = dataSize
                    collectCacheSize = cacheSize
                    collectDocumentList = documentList!!
                    uploadType = UPLOAD_TYPE_APP_NORMAL
                    upLoadFinished.set(false)
                    secretary?.appUploadData()
                }

            },
            false, null, 0, 0, 0, false, diskSpaceInterval ?: 24
        )
    }

    /**
     * Compares package plus data in MB against dskTh as it stands. With dskTh 20480, 15000 + 6000
     * = 21000 exceeds it, so onTopDocumentFinish fires; equality goes to onDocumentFinish. A null
     * dskTh means a threshold of 0.
     */
    private fun triggerDocumentCallback(appSize: Double, dataSize: Double) {
        if (appSize + dataSize > (dskTh?.toDouble() ?: 0.0)) {
            mCollectDiskCallback?.onTopDocumentFinish()
        } else {
            mCollectDiskCallback?.onDocumentFinish()
        }
    }


    companion object {
        /**
         * Bytes per MB, used both to scale bytes down for report and to scale MB settings up to
         * bytes.
         */
        private const val BYTE_2_MB = 1048576

        //上报类型 顶过 未顶过 定时
        internal const val UPLOAD_TYPE_SDK = 1    //sdk采集频率控制 耗时负载
        /**
         * Reported as is_callback "1".
         */
        private const val UPLOAD_TYPE_APP_ABNORMAL = 2
        /**
         * Reported as is_callback "2".
         */
        private const val UPLOAD_TYPE_APP_NORMAL = 3
        /**
         * Passed in place of a size limit whose setting is null.
         */
        private const val INVALID_LIMIT_SIZE = -1L

        private const val DELAY_DISK_SPACE_COLLECT = 15000L   // 延迟15s后开始采集磁盘数据
    }
}
