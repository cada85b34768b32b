/*
 * Samples process memory on fixed-rate schedules and reports it, but only on launches that pass a
 * sample-rate or allow-list check. init stores the config and two storages and registers the
 * object as a service; then initMemoryMonitor runs the check and schedules the loop task and, if
 * enabled, the peak task. The loop task appends one record per cycle to loop storage, which is
 * uploaded and re-seeded with common params on state changes and through the append callback. The
 * peak task keeps the highest-RSS foreground samples in a bounded list that shares its LinkedList
 * with the saved peak bean. init must run first, since every other path reads its lateinit fields.
 */
package com.renvozo.library.appcia.memory.core

import android.app.Activity
import android.content.Context
import android.os.Parcelable
import com.ralrovia.memory.collector.LWMemoryCollector
import com.ralrovia.memory.utils.MtMemoryUtil
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.appcia.base.collect.PreStorageMgr
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.IMemoryMonitorService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.BoundedPriorityListWrap
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.appcia.memory.MtMemoryInitConfig
import com.renvozo.library.appcia.memory.MtMemoryLoopListener
import com.renvozo.library.appcia.memory.MtMemoryPeakListener
import com.renvozo.library.appcia.memory.bean.MtMemoryBean
import com.renvozo.library.appcia.memory.bean.MtMemoryRecordPool
import com.renvozo.library.appcia.memory.utils.MtMemoryScheduleUtil
import com.renvozo.library.appcia.memory.utils.MtUploadUtil
import java.util.LinkedList
import java.util.concurrent.TimeUnit

internal object MtMemoryProcessor : IMemoryMonitorService {
    /**
     * Used when the configured memoryPeakCacheNum is zero or negative.
     */
    private const val DEFAULT_PEAK_MEMORY_LIST_SIZE = 3

    /**
     * Gates every begin/end trace call; set to false for good when the sampling check rejects this
     * launch.
     */
    private var mEnableTracePage = true

    /**
     * 是否启动内存监控成功。
     */
    private var mIsOpenMemoryMonitor = false

    /**
     * Starts true, so the peak task skips every run until updateAppState(false) is called.
     */
    private var mIsBackground: Boolean = true

    /**
     * Taken when the object is first touched and written into every bean as launch_time.
     */
    private var mLaunchTime = System.currentTimeMillis()

    /**
     * Makes tryUploadOldData act once per process, whichever path reaches it first.
     */
    private var mIsFirstCollect = true

    /**
     * 保存用户配置的内存监控信息
     */
    private lateinit var mInitConfig: MtMemoryInitConfig

    /**
     * 缓存应用程序上下文
     */
    private lateinit var mContext: Context

    private lateinit var mMemoryLoopStorage: MtMemoryStorage

    private lateinit var mMemoryPeakStorage: MtMemoryStorage

    /**
     * Its memory_info is the same LinkedList the bounded list wraps, so adding to that list
     * changes what the next save writes.
     */
    private var mMemoryPeakBean: MtMemoryBean? = null

    /**
     * Stays null unless peak monitoring is enabled.
     */
    private var mMemoryPeakBoundedPriorityList: BoundedPriorityListWrap<MtMemoryBean.MemoryRecord>? = null

    /**
     * 配置实体化后的峰值内存阈值。
     */
    private var mMemoryPeakThresholdRssInPage: Long = 0

    /**
     * lastRssPage of the list's last element, refreshed after each accepted add; 0 until then.
     * Once the list is full, a sample must be above it to be collected.
     */
    private var mMemoryPeakRssStorageMiniPage: Long = 0

    private var mMemoryPeakCacheNum: Int = DEFAULT_PEAK_MEMORY_LIST_SIZE

    private val mLoopScheduleRunnable = LoopScheduleRunnable()

    private val mPeakScheduleRunnable = PeakScheduleRunnable()

    fun setEnableTracePage(enable: Boolean) {
        mEnableTracePage = enable
    }

    /**
     * Must be called before any other member, because the lateinit config, context and storages
     * are read everywhere else.
     */
    fun init(initConfig: MtMemoryInitConfig) {
        AppCIALog.d1("MtMemory", "init m-monitor config")
        mContext = initConfig.context
        mInitConfig = initConfig
        // For example, a configured 0 gives 3 slots and a configured 5 gives 5.
        mMemoryPeakCacheNum =
                if (initConfig.memoryPeakCacheNum > 0) mInitConfig.memoryPeakCacheNum else DEFAULT_PEAK_MEMORY_LIST_SIZE
        mMemoryLoopStorage = MtMemoryStorage(initConfig.context)
        mMemoryPeakStorage = MtMemoryStorage(initConfig.context, "lw_mpr")
        MtCIAServiceManager.registerService("MEMORY_MONITOR_SERVICE", this)

        initMemoryMonitor()
    }

    private fun initMemoryMonitor() {
        MtUploadUtil.trackEvent("appcia_memory_footprint_init")

        // On a rejected launch, data persisted earlier is still uploaded, tracing is switched off
        // and "0" is stored under m_d. Nothing is scheduled.
        if (!onPreCollectVerify()) {
            tryUploadOldData()
            mEnableTracePage = false
            PreStorageMgr.putStr("m_d", if (mIsOpenMemoryMonitor) "1" else "0")
            return
        }
        mIsOpenMemoryMonitor = true
        PreStorageMgr.putStr("m_d", if (mIsOpenMemoryMonitor) "1" else "0")
        AppCIALog.d1("MtMemory", "real run m loop monitor")

        mLoopScheduleRunnable.setListener(mInitConfig.memoryLoopListener)
        // The change is written back into the config. On a level-2 or lower device, a 60-second
        // cycle becomes 180, and forceCollect later reuses the tripled value.
        safeCallAppCIABackgroundThread {
            if (mInitConfig.memoryLowDeviceSw) {
                val deviceLevel = DeviceLevelCollector.getDeviceLevel(mContext)
                if (deviceLevel <= 2) {
                    // 低端机型设备将上传的频率降低3倍
                    mInitConfig.pollingCycle *= 3
                }
            }
            MtMemoryScheduleUtil.scheduleLoopAtFixedRate(
                    mLoopScheduleRunnable,
                    mInitConfig.pollingInitDelay.toLong(),
                    mInitConfig.pollingCycle,
                    TimeUnit.SECONDS
            )
        }

        // The loop task is already scheduled at this point, so only the peak part is skipped.
        if (!mInitConfig.enableMemoryPeakMonitor) {
            AppCIALog.d1("MtMemory", "not m-p monitor")
            return
        }
        AppCIALog.d1("MtMemory", "real run m p monitor")

        // The bean gets common params once. Its memory_info list is the backing store of the
        // bounded list, so both views stay in step.
        val bean = MtMemoryBean()
        fillCommonParams(bean)
        val copyList = LinkedList<MtMemoryBean.MemoryRecord>()
        bean.memory_info = copyList
        mMemoryPeakBoundedPriorityList = BoundedPriorityListWrap(
                mMemoryPeakCacheNum,
                copyList,
                MRComparator()
        )
        mMemoryPeakBean = bean
        mPeakScheduleRunnable.setListener(mInitConfig.memoryPeakListener)
        safeCallAppCIABackgroundThread {
            if (mInitConfig.memoryLowDeviceSw) {
                val deviceLevel = DeviceLevelCollector.getDeviceLevel(mContext)
                if (deviceLevel <= 2) {
                    // 低端机型设备将采集的频率降低3倍
                    mInitConfig.memoryPeakTimeIntervalInMS *= 3
                }
            }
            MtMemoryScheduleUtil.schedulePeakAtFixedRate(
                    mPeakScheduleRunnable,
                    mInitConfig.memoryPeakInitDelayInMS,
                    mInitConfig.memoryPeakTimeIntervalInMS,
                    TimeUnit.MILLISECONDS
            )
        }
    }

    /**
     * The flag is cleared at once, even when the uploads are deferred through preInitActionToDF.
     * The loop task calls this on every run, but only the first call uploads.
     */
    private fun tryUploadOldData(isAsync: Boolean = true) {
        if (mIsFirstCollect) {
            if (isAsync) {
                MtTrackUtil.preInitActionToDF {
                    uploadLoop()
                    uploadPeak()
                }
            } else {
                uploadLoop()
                uploadPeak()
            }
            mIsFirstCollect = false
        }
    }

    /**
     * 用户采样率验证，不符合采样率则停止之后的操作。
     */
    private fun onPreCollectVerify(): Boolean {
        // Allow-listed users always pass. Otherwise Math.random() * 100 lies in [0, 100), so a
        // rate of 10 passes about one launch in ten, 0 never passes and 100 or more always passes.
        return if (mInitConfig.isInGidWhiteList) {
            true
        } else {
            mInitConfig.memorySampleRate > Math.random() * 100
        }
    }

    /**
     * 存储应用程序的公共参数。
     */
    private fun saveCommonParams() {
        // Appended after every reset, so each batch of loop storage starts with the total RAM and
        // launch time before any records.
        val bean = MtMemoryBean()
        fillCommonParams(bean)
        appendRecord(bean)
    }

    private fun fillCommonParams(memoryBean: MtMemoryBean) {
        val totalMemory = MtMemoryUtil.getRam(mContext)
        memoryBean.memory_total = totalMemory
        memoryBean.launch_time = mLaunchTime
        memoryBean.cia_sdk_version = "5.5.0"
    }

    /**
     * 更新 app 前后台状态，并在监控开启时上报轮询数据。
     */
    fun updateAppState(isBackground: Boolean) {
        // The state is stored even when monitoring is off, so the peak task sees it. Each change
        // then flushes loop data on a background thread.
        mIsBackground = isBackground
        if (!mIsOpenMemoryMonitor) return

        safeCallAppCIABackgroundThread { uploadLoop() }
    }

    /**
     * 前后台角标。
     */
    private fun getAppState(): Int {
        // 1 means background and 0 means foreground, copied into each record's is_background.
        return if (mIsBackground) 1 else 0
    }

    /**
     * 搜集当前内存信息。
     */
    private fun collectMemory(selectedActivityBucketType: Int = 1): MtMemoryBean.MemoryRecord {
        // The record comes from MtMemoryRecordPool, so the caller must recycle it once it is
        // stored or reported. The bucket type is 1 for loop samples and 2 for peak samples.
        val record = MtMemoryRecordPool.obtainRecord().apply {
            time = System.currentTimeMillis()
            this.is_background = getAppState()
            val javaHeapSize = MtMemoryUtil.getJavaHeap()
            java_heap = javaHeapSize

            val lwMemoryInfo = MtMemoryUtil.getLWMemoryInfo()
            dalvik_pss = lwMemoryInfo.dalvikPss
            graphics = lwMemoryInfo.graphics
            code_size = lwMemoryInfo.codeSize
            native_pss = lwMemoryInfo.nativePss
            total_pss = lwMemoryInfo.totalPss
            vm_size = MtMemoryUtil.getVmSize()
            // The rate is computed from the same heap reading stored in java_heap, so both fields
            // describe one moment.
            java_heap_rate = MtMemoryUtil.getJavaHeapRate(javaHeapSize)
            scene_info = MtSceneMemory.onCollectMemory(total_pss, selectedActivityBucketType)
        }
        return record
    }

    private fun uploadLoop() {
        // The stored batch is read and storage is reset (re-seeded with common params) before
        // uploading. A batch with no memory records is dropped.
        val wr = mMemoryLoopStorage.getRecord()
        resetLoopRecord()

        if (wr != null && !wr.memory_info.isNullOrEmpty()) {
            AppCIALog.d1("MtMemory", "upload memory,size:${wr.memory_info?.size}")
            MtUploadUtil.trackEvent("appcia_mem_info", wr)
        }
    }

    private fun uploadPeak() {
        // Storage is cleared right after reading. Non-null records are then numbered 1, 2, 3 in
        // list order before the event is sent.
        val peakBean = mMemoryPeakStorage.getRecord(false)
        mMemoryPeakStorage.resetRecord()

        if (peakBean != null && !peakBean.memory_info.isNullOrEmpty()) {
            var order = 1
            peakBean.memory_info?.forEach { memoryRecord ->
                if (memoryRecord != null) {
                    memoryRecord.order = order
                    order++
                }
            }
            AppCIALog.d1(
                    "MtMemory",
                    "upload peak,size: ${peakBean.memory_info?.size}"
            )
            MtUploadUtil.trackPeakMemEvent(peakBean)
        }
    }

    /**
     * The lambda uploads the loop batch. When storage calls it is up to MtMemoryStorage.
     */
    private fun appendRecord(content: Parcelable) {
        mMemoryLoopStorage.appendRecord(content) {
            uploadLoop()
        }
    }

    private fun resetLoopRecord() {
        mMemoryLoopStorage.resetRecord()
        saveCommonParams()
    }

    /**
     * Run order is: one-time upload of old data, collect, append, notify, recycle. The listener
     * must not keep the record, because it goes back to the pool right after the callback.
     */
    private class LoopScheduleRunnable : Runnable {
        private var mLooperListener: MtMemoryLoopListener? = null

        fun setListener(looperListener: MtMemoryLoopListener?) {
            mLooperListener = looperListener
        }

        override fun run() {
            try {
                tryUploadOldData()
                val record = collectMemory()
                appendRecord(record)
                mLooperListener?.onCollectLoopMemory(record)
                record.recycle()
            } catch (e: Throwable) {
                AppCIALog.w1("MtMemory", e.toString())
            }
        }
    }

    private class PeakScheduleRunnable : Runnable {
        private var mPeakListener: MtMemoryPeakListener? = null

        fun setListener(peakListener: MtMemoryPeakListener?) {
            mPeakListener = peakListener
        }

        override fun run() {
            // Peaks are only sampled while the app is in the foreground.
            if (mIsBackground) return
            val vmRssSizeInPage = MtMemoryUtil.getVmRssSizeInPage()
            // The threshold is computed lazily as the configured value times getMBToPage(). If
            // that factor were 256, a value of 500 would give 128000 pages. A negative result is
            // clamped to 0 and recomputed on later runs.
            if (mMemoryPeakThresholdRssInPage <= 0) {
                // 将配置的 MB 阈值换算为页数
                mMemoryPeakThresholdRssInPage =
                        mInitConfig.memoryPeakThresholdRssInMS * LWMemoryCollector.getMBToPage()

                if (mMemoryPeakThresholdRssInPage <= 0) {
                    mMemoryPeakThresholdRssInPage = 0
                }
            }

            // 小于峰值阈值，不采集。
            if (mMemoryPeakThresholdRssInPage > vmRssSizeInPage) {
                return
            }

            // A local copy is taken because the save-failure callback can replace the field with a
            // new list.
            val boundedPriorityListWrap = mMemoryPeakBoundedPriorityList
            if (boundedPriorityListWrap == null) {
                AppCIALog.e1("MtMemory", "fatal error! m-p array null")
                return
            }
            // 峰值集合空槽位时，无条件采集
            if (boundedPriorityListWrap.getOrigin().size < mMemoryPeakCacheNum) {
                toRealCollectPeakMemoryData(boundedPriorityListWrap, vmRssSizeInPage)
                return
            }
            // 集合满队列，提升最低分
            if (vmRssSizeInPage > mMemoryPeakRssStorageMiniPage) {
                toRealCollectPeakMemoryData(boundedPriorityListWrap, vmRssSizeInPage)
            }
        }

        /**
         * addEx returns a pair: whether the record was accepted, plus a second value that is
         * recycled below when it is a MemoryRecord. A rejected new record is recycled at once.
         */
        private fun toRealCollectPeakMemoryData(
            boundedPriorityListWrap: BoundedPriorityListWrap<MtMemoryBean.MemoryRecord>,
            vmRssSizeInPage: Long
        ) {
            val newRecord = collectMemory(2)
            newRecord.lastRssPage = vmRssSizeInPage

            val addRes = boundedPriorityListWrap.addEx(newRecord)
            if (!addRes.first) {
                // 该特征值无法进入集合
                newRecord.recycle()
                return
            }
            safeCallAppCIABackgroundThread {
                // This reads the field, not the local wrapper, so after a failed save the minimum
                // comes from the new empty list and falls back to 0.
                mMemoryPeakRssStorageMiniPage =
                        mMemoryPeakBoundedPriorityList?.getOrigin()?.peekLast()?.lastRssPage ?: 0L
                val bean = mMemoryPeakBean
                if (bean != null) {
                    mMemoryPeakStorage.saveRecord(bean) {
                        // 存储失败时清空所有峰值缓存
                        AppCIALog.e1(
                                "MtMemory",
                                "unknown error! peak data over-flow! clear all"
                        )
                        // The bean and a new bounded list are rebuilt over one new LinkedList,
                        // which keeps the shared-list link that later saves depend on.
                        val copyList = LinkedList<MtMemoryBean.MemoryRecord>()
                        bean.memory_info = copyList

                        mMemoryPeakBoundedPriorityList = BoundedPriorityListWrap(
                                mMemoryPeakCacheNum,
                                copyList,
                                MRComparator()
                        )
                    }
                }
                // The listener gets the list of the wrapper captured before this block, which is
                // the old list if a reset has just happened.
                mPeakListener?.onUpdatePeakMemory(
                        newRecord,
                        boundedPriorityListWrap.getOrigin()
                )
            }
            if (addRes.second != null && addRes.second is MtMemoryBean.MemoryRecord) {
                (addRes.second as MtMemoryBean.MemoryRecord?)!!.recycle()
            }
        }
    }

    override fun isOpenMemoryMonitor(): Boolean {
        return mIsOpenMemoryMonitor
    }

    /**
     * Cancels the loop schedule and starts it again with no delay. This collects at once and
     * restarts the cycle timing from now.
     */
    override fun forceCollect() {
        if (!mIsOpenMemoryMonitor) return
        AppCIALog.d1(
                "MtMemory",
                "forceCollect, cancel schedule task:${MtMemoryScheduleUtil.cancelLoopSchedule()}"
        )
        MtMemoryScheduleUtil.scheduleLoopAtFixedRate(
                mLoopScheduleRunnable,
                0,
                mInitConfig.pollingCycle,
                TimeUnit.SECONDS
        )
    }

    /**
     * Appends one tagged record to loop storage on a background thread, then recycles it. Nothing
     * happens unless monitoring is open.
     */
    override fun singleTrace(tag: String, params: Map<String, String>?) {
        if (!mIsOpenMemoryMonitor) return
        safeCallAppCIABackgroundThread {
            val record = onSingleCollectMemory(tag, params)
            appendRecord(record)
            record.recycle()
        }
    }

    /**
     * Matches collectMemory's fields, except that scene_info holds a single entry built from the
     * tag and params instead of a bucket lookup.
     */
    private fun onSingleCollectMemory(
        tag: String,
        params: Map<String, String>?
    ): MtMemoryBean.MemoryRecord {
        val record = MtMemoryRecordPool.obtainRecord().apply {
            time = System.currentTimeMillis()
            is_background = getAppState()
            java_heap = MtMemoryUtil.getJavaHeap()
            val lwMemoryInfo = MtMemoryUtil.getLWMemoryInfo()
            dalvik_pss = lwMemoryInfo.dalvikPss
            graphics = lwMemoryInfo.graphics
            code_size = lwMemoryInfo.codeSize
            native_pss = lwMemoryInfo.nativePss
            total_pss = lwMemoryInfo.totalPss
            vm_size = MtMemoryUtil.getVmSize()
            java_heap_rate = MtMemoryUtil.getJavaHeapRate(java_heap)
            scene_info = arrayListOf(MtSceneMemory.onSingleMemory(tag, 2, params))
        }
        return record
    }

    /**
     * Scene type 3 is used for tagged traces, 1 for loop activity traces and 2 for peak activity
     * traces, so each pair must use matching values.
     */
    override fun beginTrace(tag: String, params: Map<String, String>?) {
        if (!mEnableTracePage) return
        MtSceneMemory.beginTraceAsync(3, tag, 1, params)
    }

    override fun endTrace(tag: String) {
        if (!mEnableTracePage) return
        MtSceneMemory.endTrace(3, tag)
    }

    /**
     * canonicalName is null for anonymous and local classes, so those activities are all traced
     * under "unknown".
     */
    fun activityLoopBeginTrace(activity: Activity) {
        if (!mEnableTracePage) return
        MtSceneMemory.beginTraceAsync(
                1,
                activity.javaClass.canonicalName ?: "unknown",
                0,
                null
        )
    }

    fun activityLoopEndTrace(activity: Activity) {
        if (!mEnableTracePage) return
        MtSceneMemory.endTrace(1, activity.javaClass.canonicalName ?: "unknown")
    }

    fun activityPeakBeginTrace(activity: Activity) {
        if (!mEnableTracePage) return
        MtSceneMemory.beginTraceAsync(
                2,
                activity.javaClass.canonicalName ?: "unknown",
                0,
                null
        )
    }

    fun activityPeakEndTrace(activity: Activity) {
        if (!mEnableTracePage) return
        MtSceneMemory.endTrace(2, activity.javaClass.canonicalName ?: "unknown")
    }
}
