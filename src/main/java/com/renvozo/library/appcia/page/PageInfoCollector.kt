/*
 * Measures how long each activity takes from creation to its first resume and stores each sampled
 * result as a "time|name|duration" line in a cache file under externalCacheDir. onActivityCreated
 * records a start time keyed by the activity's hashCode, and onActivityResumed turns it into a
 * PageInfo. savePageLoadInfo appends that record to the file, and once the tracked line count
 * reaches 100, batchUploadAndClear parses the file into one JSON array event, resets the file and
 * recounts its lines. The static uploadCachedPageInfoIfExist flushes lines left over from an
 * earlier run. Every read, write and reset of the file happens while holding the shared fileLock.
 */
package com.renvozo.library.appcia.page

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.datafinder.MTDataFinder
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

/**
 * 页面加载耗时采集
 */
class PageInfoCollector(
    private val context: Context,
    private val config: PageInitConfig
) : Application.ActivityLifecycleCallbacks {

    companion object {
        private const val TAG = "PageInfoCollector"
        private const val FILE_NAME: String = "page_info_cache"
        /**
         * A capacity of 16 KiB is passed to every FileChannelUtils read, append and reset, so all
         * of them use the same size for the file.
         */
        private const val MMAP_SIZE = 1024 * 16

        /**
         * This lock lives in the companion object, so the static flush and the writes of every
         * collector instance share one monitor.
         */
        private val fileLock = Object()
        /**
         * Stays null until the first sampling decision, and because it lives in the companion
         * object, that decision holds for the whole process.
         */
        private var sampleFlag: Boolean? = null

        /**
         * 读取mmap文件内容，若有内容则说明有页面性能数据没上报，批量上报后清空文件
         */
        @JvmStatic
        fun uploadCachedPageInfoIfExist(context: Context) {
            synchronized(fileLock) {
                val file = File(context.externalCacheDir, FILE_NAME)
                val fileCount = FileChannelUtils.mmapGetFileString(file, MMAP_SIZE)
                if (fileCount.isNotBlank()) {
                    val array = JSONArray()
                    fileCount.lines().forEach { line ->
                        if (line.isNotBlank()) {
                            // Lines with fewer than three fields are dropped. For example,
                            // "1000|a.B|350" becomes
                            // {"page_time":"1000","page_name":"a.B","page_duration":"350"}, with
                            // every value put as a string.
                            val splitList = line.split("|")
                            if (splitList.size >= 3) {
                                AppCIALog.d1(TAG, "准备批量上报页面性能数据：page_time=${splitList[0]}, page_name=${splitList[1]}, page_duration=${splitList[2]}")
                                val pageInfo = JSONObject().apply {
                                    put("page_time", splitList[0])
                                    put("page_name", splitList[1])
                                    put("page_duration", splitList[2])
                                }
                                array.put(pageInfo)
                            }
                        }
                    }
                    if (array.length() > 0) {
                        MtTrackUtil.preInitActionToDF {
                            MTDataFinder.trackEvent(
                                2, 1, "appcia_page_info", 103,
                                EventParam.Param("page_infos", array.toString())
                            )
                            AppCIALog.d1(TAG, "批量上传页面信息成功，条数=${array.length()}")
                        }
                    }
                    // The reset runs even when no line parsed, so content that does not match the
                    // format is discarded as well.
                    FileChannelUtils.reset(file, MMAP_SIZE)
                    AppCIALog.d1(TAG, "清空本地页面信息成功")
                }
            }
        }


    }

    /**
     * pageTime is the resume time in epoch milliseconds, and pageDuration is the milliseconds
     * between create and that resume.
     */
    data class PageInfo(
        val pageTime: Long,
        val pageName: String,
        val pageDuration: Long

    )

    /**
     * 界面创建的时间，用来后期计算耗时
     */
    private val activityCreateTimeMap: ConcurrentHashMap<Int, Long> = ConcurrentHashMap()

    /**
     * Tracks the number of non-blank lines in the file. It is set to 0 after a reset and
     * recomputed from the file content by refreshPageInfoLineCount.
     */
    private var pageInfoLineCount = 0

    private var uploading = false

    /**
     * Holds records that arrive while uploading is true. batchUploadAndClear appends them to the
     * file and then clears the list.
     */
    private val cacheList: MutableList<PageInfo> = mutableListOf()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A recreated activity with the same hashCode simply overwrites the earlier start time.
        activityCreateTimeMap[activity.hashCode()] = System.currentTimeMillis()
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Removing the entry means only the first resume after a create yields a record. Later
        // resumes, and activities created before registration, return here.
        val createTime = activityCreateTimeMap.remove(activity.hashCode()) ?: return
        val nowTime = System.currentTimeMillis()
        // A create at 1000 ms and a resume at 1350 ms give a duration of 350.
        val duration = nowTime - createTime
        if (shouldSamplePage()) {
            // canonicalName is null for anonymous and local classes, which are then recorded as
            // "unknown".
            savePageLoadInfo(
                PageInfo(
                    nowTime,
                    activity.javaClass.canonicalName ?: "unknown",
                    duration
                )
            )
        }
    }

    /**
     * 页面性能采集抽样判断函数
     */
    private fun shouldSamplePage(): Boolean {

        if (sampleFlag == null) {
            // The draw is from 0 to 99. A threshold of 100 always samples, 30 samples about 30% of
            // processes, and 0 or less never samples.
            val threshold = config.pageSampThreshold
            //全局只抽样一次
            sampleFlag = threshold > 0 && (0 until 100).random(Random) < threshold
            AppCIALog.d1(TAG, "全局页面采样开关：${sampleFlag}")
        }
        return sampleFlag == true
    }

    private fun savePageLoadInfo(info: PageInfo) {
        synchronized(fileLock) {
            // While an upload is marked in progress, the record goes to memory instead of the
            // file.
            if (uploading) {
                cacheList.add(info)
                AppCIALog.d1(TAG, "上传中，数据暂存内存缓存，缓存大小=${cacheList.size}")
                return
            }
            val file = File(context.externalCacheDir, FILE_NAME)
            val lineContent = "${info.pageTime}|${info.pageName}|${info.pageDuration}\n"
            FileChannelUtils.appendContent(file, lineContent, MMAP_SIZE)
            pageInfoLineCount++
            AppCIALog.d1(TAG, "页面性能采集写入文件: file=${file.absolutePath}, content=$lineContent 当前mmap条数=$pageInfoLineCount")
            // For example, the 100th appended line triggers the batch upload before this call
            // returns.
            if (pageInfoLineCount >= 100) {
                uploading = true
                // This is called while fileLock is already held. Kotlin's synchronized is
                // reentrant, so the nested block in batchUploadAndClear enters without blocking.
                batchUploadAndClear()
            }

        }
    }

    /**
     * 刷新当前文件有效行数（只能在 synchronized(fileLock) 保护下调用）
     */
    private fun refreshPageInfoLineCount(file: File) {
        try {
            val fileCount = FileChannelUtils.mmapGetFileString(file, MMAP_SIZE)
            // Only non-blank lines are counted, so the empty text after the final "\n" does not
            // add one.
            pageInfoLineCount = fileCount.lineSequence().count { it.isNotBlank() }
        } catch (e: Exception) {
            AppCIALog.w1(TAG, "刷新pageInfoLineCount失败: ${e.message}")
            // A failed read restarts the count at 0, which delays the next 100-line trigger.
            pageInfoLineCount = 0
        }
    }

    /**
     * 批量上传页面性能数据
     */
    private fun batchUploadAndClear() {
        synchronized(fileLock) {
            val file = File(context.externalCacheDir, FILE_NAME)
            val fileCount = FileChannelUtils.mmapGetFileString(file, MMAP_SIZE)
            if (fileCount.isNotBlank()) {
                val array = JSONArray()
                var count = 0
                // The parsing rules are the same as in uploadCachedPageInfoIfExist, and count only
                // includes lines that produced an entry.
                fileCount.lines().forEach { line ->
                    if (line.isBlank()) return@forEach
                    val splitList = line.split("|")
                    if (splitList.size >= 3) {
                        val pageInfo = JSONObject().apply {
                            put("page_time", splitList[0])
                            put("page_name", splitList[1])
                            put("page_duration", splitList[2])
                        }
                        array.put(pageInfo)
                        count++
                    }
                }
                try {
                    // Unlike the static flush, this tracks the event directly, and any exception
                    // skips the reset and write-back below.
                    MTDataFinder.trackEvent(
                        2, 1, "appcia_page_info", 0,
                        EventParam.Param("page_infos", array.toString())
                    )
                    AppCIALog.d1(TAG, "批量上报${count}条页面性能数据")
                    // 清空文件
                    FileChannelUtils.reset(file, MMAP_SIZE)
                    pageInfoLineCount = 0
                    // 上传完成后，写回缓存数据
                    if (cacheList.isNotEmpty()) {
                        cacheList.forEach {
                            // The buffered records are appended after the reset, so they become
                            // the first lines of the new batch.
                            FileChannelUtils.appendContent(
                                file,
                                "${it.pageTime}|${it.pageName}|${it.pageDuration}\n",
                                MMAP_SIZE
                            )
                            pageInfoLineCount++
                        }
                        AppCIALog.d1(TAG, "上传后写回缓存数据，条数=${cacheList.size}")
                        cacheList.clear()
                    }
                } catch (e: Exception) {
                    // On failure the file keeps its lines, and the refresh below recounts them. If
                    // 100 lines remain, the next save reaches 101 and retries the upload.
                    AppCIALog.w1(TAG, "批量上报页面性能数据失败：${e.message}")
                } finally {
                    try {
                        // The nested finally clears uploading even if the refresh throws.
                        refreshPageInfoLineCount(file)
                    } finally {
                        uploading = false
                    }
                }
            } else {
                // 无文件内容时，写回缓存数据
                if (cacheList.isNotEmpty()) {
                    // With an empty file, nothing is uploaded, and buffered records are only
                    // written back.
                    cacheList.forEach {
                        FileChannelUtils.appendContent(
                            file,
                            "${it.pageTime}|${it.pageName}|${it.pageDuration}\n",
                            MMAP_SIZE
                        )
                    }
                    AppCIALog.d1(TAG, "无mmap内容，上传后写回缓存数据，条数=${cacheList.size}")
                    cacheList.clear()
                }
                refreshPageInfoLineCount(file)
                uploading = false
            }
        }
    }

    /**
     * The remaining callbacks do nothing, so only the create and resume events feed the
     * measurement.
     */
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
