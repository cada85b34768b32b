/*
 * Collects disk usage for a configured list of directories once per trigger and reports it as a
 * single analytics event. A delayed main-thread post after init calls
 * callDiskSpaceIdleHandlerCollect. That call refreshes the switch and limits from the control
 * state, then registers this object as a main-looper idle handler. When the main thread next
 * idles, queueIdle hands the collection to the disk-collect thread. That thread formats each size
 * in MB, tracks the event, clears the package-exceeded flag, notifies the callback and stores the
 * collection time. The five constructor fields are shared state: they are rewritten on the main
 * thread and read by the collection block.
 */
package com.renvozo.library.appcia.diskspace

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.library.appcia.base.cc.MTControlBean
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIADiskCollectThread
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.service.IDiskSpaceService
import com.renvozo.library.appcia.base.utils.SharedPreferencesUtils
import com.renvozo.library.appcia.diskspace.collect.CacheDiskCollectUtils
import com.renvozo.library.appcia.diskspace.packsize.AppPackageInspector
import com.renvozo.library.datafinder.MTDataFinder
import org.json.JSONObject
import java.util.Locale

/**
 * The constructor parameters are the starting values; each call to callDiskSpaceIdleHandlerCollect
 * can overwrite them with values from the control state.
 */
class DiskSpaceOfficerV2(
    private val context: Context,
    initConfig: Any,
    //========================= 默认配置 控制层重置 ===================================
    private var dskAptSw: Boolean,
    private var dskAptNum: Int?,
    private var dskAptTh: Long?,
    private var dskAptCa: List<String>?,
    private var diskSpaceInterval: Int?
) : BaseReport<Any>(initConfig),
    MessageQueue.IdleHandler,
    ActivityTaskDetective.ActivityStateChangeListener,
    IDiskSpaceService {

    private val TAG = "DiskSpaceOfficerV2"

    private var mCollectDiskCallback: IDiskSpaceService.CollectDiskCallback? = null

    override fun onInit(context: Context, controlState: MTControlState) {
        // 延时指定路径的磁盘信息收集
        Handler(Looper.getMainLooper()).postDelayed({
            // This runs 20 seconds after init and is called with the control state from init.
            callDiskSpaceIdleHandlerCollect(controlState)
        }, DELAY_DISK_SPACE_APPOINT_COLLECT)
    }

    override fun callDiskSpaceIdleHandlerCollect(state: MTControlState?) {
        // The current switch value is passed as the fallback, so a null state leaves the switch as
        // it is.
        state?.let {
            dskAptSw = it.dskAptSw(dskAptSw)
        }
        // With the switch off, the limits are not refreshed and no idle handler is added, so
        // nothing is collected.
        if (!dskAptSw) {
            return
        }
        state?.let {
            // 控制层返回空时保留原值
            it.dskAptTh(dskAptTh ?: 20 * 1024L)?.let { th ->
                dskAptTh = th
            }
            it.dskAptNum(dskAptNum ?: 3)?.let { num ->
                dskAptNum = num
            }
            it.dskAptCa(dskAptCa ?: MTControlBean.INIT_FILE_LIST)?.let { ca ->
                dskAptCa = ca
            }
            it.discSpaceInterval(diskSpaceInterval ?: 24)?.let { interval ->
                diskSpaceInterval = interval
            }
        }
        // Collection waits for the main looper to go idle instead of starting here.
        Looper.getMainLooper().queue.addIdleHandler(this@DiskSpaceOfficerV2)
    }

    /**
     * Runs on the main thread but only schedules work, so the idle callback itself stays short.
     */
    override fun queueIdle(): Boolean {
        safeCallAppCIADiskCollectThread {
            // Null fields fall back to the same defaults used in callDiskSpaceIdleHandlerCollect,
            // so collection works even if the control state never supplied them.
            val map = AppPackageInspector.collectDocumentsForDirs(
                context,
                dskAptCa ?: MTControlBean.INIT_FILE_LIST,
                -1,
                dskAptNum ?: 3,
                dskAptTh ?: (20 * 1024L),
                diskSpaceInterval ?: 24
            )
            // With no results, no event is sent, the callback is not called and the time is not
            // saved.
            if (map.isEmpty()) {
                return@safeCallAppCIADiskCollectThread
            }

            val details = JSONObject()
            var iterator: MutableIterator<Map.Entry<String, Long>> = map.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                // Example: 5,242,880 bytes / 1,048,576 gives 5.0, stored as "5.000"; Locale.US
                // keeps the dot as the decimal separator.
                details.put(
                    entry.key, String.format(
                        Locale.US, "%.3f", entry.value * 1.0 / BYTE_2_MB
                    )
                )
            }

            // 上报详情信息
            MTDataFinder.trackEvent(
                2,
                1,
                "disk_threshold_enter",
                103,
                EventParam.Param("document_list", details.toString()),
                EventParam.Param(
                    "report_pkg_exceeded",
                    if (AppPackageInspector.getCollectLimitExceed()) {
                        "1"
                    } else {
                        "0"
                    }
                )
            )
            // The flag is read into this event first, so the next report shows "1" only if the
            // flag is set again.
            AppPackageInspector.setCollectLimitExceed(false)

            // Called only after the event has been tracked; it is skipped when no callback has
            // been set.
            mCollectDiskCallback?.onAppointTopDocumentFinish()

            // 保存收集时间
            SharedPreferencesUtils.getInstance(context).put("ssadlt", System.currentTimeMillis())
        }
        // Returning false removes the idle handler after one run, so each new collection needs
        // another callDiskSpaceIdleHandlerCollect.
        return false
    }

    override fun getAppDiskInfo(callback: IDiskSpaceService.AppSizeCallback) {
    }

    override fun getAppDiskInfo(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int,
        callback: IDiskSpaceService.AppSizeCallback
    ) {
    }

    override fun isReady(): Boolean {
        return false
    }

    override fun uploadDiskSummaryInfo2APM() {
        // 不上报master APM
    }

    override fun uploadDiskInfo2APM() {
    }

    override fun uploadDiskInfo2APM(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int
    ) {
    }

    override fun onAppVisible() {
    }

    override fun onAppInvisible() {
    }

    override val name: String
        get() = "DiskV2"

    override fun setCollectDiskCallback(callback: IDiskSpaceService.CollectDiskCallback) {
        // Only one callback is kept, and a later call replaces it.
        this.mCollectDiskCallback = callback
    }

    override fun setCacheMaxNode(maxNode: Int) {
        // 给collect设置最大个数
        CacheDiskCollectUtils.setMaxNodeCount(maxNode)
    }

    companion object {
        private const val DELAY_DISK_SPACE_APPOINT_COLLECT = 20000L
        /**
         * 1024 * 1024 = 1,048,576 bytes per MB; because the byte count is multiplied by 1.0 first,
         * the division is done in floating point.
         */
        private const val BYTE_2_MB = 1024 * 1024
    }
}
