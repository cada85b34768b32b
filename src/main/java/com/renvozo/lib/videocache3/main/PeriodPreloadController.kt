/*
 * Turns a time-period preload into a few byte-range preloads. The constructor swaps the request's
 * preload for a small analysis download capped at 1.5 MiB. When that download completes,
 * processAnalyzeResult asks the writer's Mp4ExactAnalyzer which byte ranges hold the period,
 * merges nearby ranges, and issues one cloned request per range within the caller's byte budget.
 * call must have stored a PreloadSocketWriter before the analysis finishes, because
 * processAnalyzeResult casts it without a null check. Progress from all ranges is summed into the
 * caller's original callback, which receives completion once every range ends or when the analysis
 * yields nothing usable.
 */
package com.renvozo.lib.videocache3.main

import com.renvozo.lib.videocache3.config.PreLoadConfig
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.mp4.Mp4ExactAnalyzer
import com.renvozo.lib.videocache3.mp4.PeriodAnalyzeInfo
import com.renvozo.lib.videocache3.preload.PreloadMode

import kotlin.math.min

/**
 * 这个类的作用是只分析出所需要的分段下载内容，如果分段下载completely time range内容，
 * 则不会进入所下参数Preload，否则视频可能被超长加载
 */
class PeriodPreloadController(private val socketServer: VideoSocketServer, private val request: Request) {
    /**
     * Set by call only when the writer is a PreloadSocketWriter; read once the analysis download
     * finishes.
     */
    private var socketDataWriter: SocketDataWriter? = null
    /**
     * The non-null assertion means this controller can only be built for a request that already
     * carries a preload config.
     */
    private val preloadConfig = request.builder.getPreloadRequest()!!
    /**
     * Captured before init swaps in the analysis config, so the caller's listener gets the
     * aggregated progress rather than the analysis download's.
     */
    private var originalDownloadPercentCallback: DownloadPercentCallback? = preloadConfig.downloadPercentCallback

    init {
        // For example, a requested 5 MiB caps the analysis download at 1572864 bytes, while a
        // smaller request keeps its own size.
        val downloadSize = min((1024 * 1024 * 1.5).toLong(), preloadConfig.downloadSize)
        val config = PreLoadConfig(downloadSize.toLong()).also {
            // Progress from the analysis download is not forwarded; only its completion matters,
            // because it triggers processAnalyzeResult.
            it.downloadPercentCallback = object : DownloadPercentCallback {
                override fun onPercent(dataSize: Int, totalDownloadSize: Long, targetDownloadSize: Long, maxDownloadSize: Long, fileSize: Long) {
                }

                override fun onDownloadStart() {}

                override fun onDownloadComplete() {
                    if (VideoCacheLog.logEnable) VideoCacheLog.d("period preload analyze download complete")
                    processAnalyzeResult()
                }
            }
            it.dynamicSampleTimestamp = 0
            it.preLoadMode = PreloadMode.PERIOD
        }
        // Overwrites the request's preload settings, so running this request performs the analysis
        // download first.
        request.builder.preload(config)
    }

    fun call(socketDataWriter: SocketDataWriter) {
        // Only a PreloadSocketWriter exposes the mp4Analyzer used later; any other writer ends the
        // preload at once by reporting completion.
        if (socketDataWriter !is VideoSocketClient.PreloadSocketWriter) {
            notifyDownloadComplete()
            return
        }
        this.socketDataWriter = socketDataWriter
    }

    private fun processAnalyzeResult() {
        val preloadSocketWriter = (socketDataWriter as VideoSocketClient.PreloadSocketWriter)
        val mp4Analyzer = preloadSocketWriter.mp4Analyzer
        // Ends with plain completion, issuing no range requests, when the analyzer is not an
        // Mp4ExactAnalyzer or the caller has cancelled.
        if (mp4Analyzer !is Mp4ExactAnalyzer || preloadConfig.cancellableSignal.isCancelled()) {
            notifyDownloadComplete()
            return
        }
        // Maps the requested period (periodFrom, periodDuration) to one or more byte ranges, each
        // tagged with a trackType.
        val periodAnalyzeInfoList = mp4Analyzer.analyzePeriodInfo(preloadConfig.periodFrom, preloadConfig.periodDuration)
        if (periodAnalyzeInfoList.isNullOrEmpty()) {
            VideoCacheLog.d("period preload analyze result size ${periodAnalyzeInfoList?.size}")
            notifyDownloadComplete()
            return
        }
        if (VideoCacheLog.logEnable) {
            periodAnalyzeInfoList.forEach { VideoCacheLog.d("period preload analyze result ${it.trackType} ${it.positionFrom} ${it.positionTo}") }
        }
        val totalRangeList = dispatchDownloadRange(periodAnalyzeInfoList)
        // Counts outstanding range requests; it is decremented under the controller's monitor as
        // each one finishes.
        var totalRequestCount = totalRangeList.size
        val rangeCallback = object : DownloadPercentCallback {
            // A value of -1 means the start has not been reported yet; the first onDownloadStart
            // sets it to 0.
            private var totalDownloadSize = -1L
            override fun onDownloadStart() {
                if (totalDownloadSize < 0) {
                    //这里跟完整的preload处理不同，需要用start，因为所有的预下载内容不是连续的，只能只通知一次
                    totalDownloadSize = 0
                    originalDownloadPercentCallback?.onDownloadStart()
                }
            }

            override fun onDownloadComplete() {
                synchronized(this@PeriodPreloadController) {
                    totalRequestCount--
                    if (VideoCacheLog.logEnable) {
                        VideoCacheLog.d("period preload complete one, total=$totalRequestCount $totalDownloadSize")
                    }
                    if (totalRequestCount == 0) {
                        //只在{totalRequestCount}次分段请求都完成后才回调
                        notifyDownloadComplete()
                    }
                }
            }

            override fun onPercent(dataSize: Int, downloadedSize: Long, targetDownloadSize: Long, maxDownloadSize: Long,
                                   fileSize: Long) {
                // Keeps a running sum across all range requests, so the caller sees one total; for
                // example, 16384-byte chunks from two ranges add up to 32768.
                val currentTotal = synchronized(this@PeriodPreloadController) {
                    totalDownloadSize += dataSize
                    totalDownloadSize
                }
                originalDownloadPercentCallback?.onPercent(dataSize, currentTotal, targetDownloadSize, maxDownloadSize, fileSize)
            }
        }
        // Byte budget shared by all ranges; a config value of -1 is treated as no limit.
        var maxDownloadSize = preloadConfig.downloadSize
        if (maxDownloadSize == -1L) {
            maxDownloadSize = Long.MAX_VALUE
        }
        // The writer's fileSize, used only as the end of a range whose end is not after its start,
        // including an open end of -1.
        val originPreloadDownloadSize = preloadSocketWriter.fileSize
        totalRangeList.forEach {
            var positionFromUse = it.positionFrom
            var positionToUse = it.positionTo
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("period preload download range $positionFromUse $positionToUse $maxDownloadSize")
            }
            // Once the budget is spent, the range is skipped but still counted down, so the final
            // completion still fires.
            if (maxDownloadSize <= 0) {
                rangeCallback.onDownloadComplete() //所有的下载流程都完成后，才回调完成
                return@forEach
            }
            if (positionToUse <= positionFromUse) {
                positionToUse = originPreloadDownloadSize.toLong() //这个只可能是崩溃兜底使用
            }
            // Clamps to the remaining budget: with 1000000 bytes left, range 500000..2000000
            // becomes 500000..1500000 and the budget drops to 0, so later ranges are skipped.
            if (positionToUse - positionFromUse > maxDownloadSize) {
                positionToUse = positionFromUse + maxDownloadSize
            }
            maxDownloadSize -= positionToUse - positionFromUse
            // Each range gets its own config that starts at positionFromUse with exactly its
            // length, and all of them share rangeCallback.
            val preloadConfig = PreLoadConfig(positionToUse - positionFromUse).also { p->
                p.downloadStartPosition = positionFromUse
                p.downloadPercentCallback = rangeCallback
            }
            // Each range runs as a separate call on a clone of the request, carrying its own
            // preload config.
            socketServer.newCall(request.clone().also {
                it.builder.preload(preloadConfig)
            })
        }
    }

    /**
     * 有可能分段返回的分段范围比较小，从多个分析结果中，决定从每个点开始下载多大的范围
     * EG:在第 0，128K，176K，880K，需要下载长度分别为 128K，48K，704K 一共三次请求
     */
    private fun dispatchDownloadRange(periodAnalyzeInfoList: List<PeriodAnalyzeInfo>): List<PeriodAnalyzeInfo> {
        // A single result is copied as is, keeping its trackType and any open end of -1.
        if (periodAnalyzeInfoList.size == 1) {
            return periodAnalyzeInfoList[0].let {
                listOf(PeriodAnalyzeInfo(it.trackType, it.positionFrom, it.positionTo))
            }
        }
        val list = ArrayList<PeriodAnalyzeInfo>()
        // Sorted by start so gaps are measured between neighbours; merged entries get trackType 0.
        val sortedInfoList = periodAnalyzeInfoList.sortedBy { it.positionFrom }
        var lastStart = 0L
        var lastEnd = 0L
        val size = sortedInfoList.size
        for (index in 0 until size) {
            if (index == 0) {
                lastStart = sortedInfoList[0].positionFrom
                lastEnd = sortedInfoList[0].positionTo
            } else {
                val getElement = sortedInfoList[index]
                val distance = getElement.positionFrom - lastEnd
                // Gaps over 1572864 bytes start a new request, while smaller gaps are downloaded
                // along with the data; for example, 0..100000 and 600000..700000 merge into
                // 0..700000.
                if (distance > 1024 * 1024 * 1.5) {
                    list.add(PeriodAnalyzeInfo(0, lastStart, lastEnd))
                    lastStart = getElement.positionFrom
                    lastEnd = getElement.positionTo
                } else if (getElement.positionTo == -1L || getElement.positionTo > lastEnd) {
                    lastEnd = getElement.positionTo
                }
            }
            // An open end covers everything after it, so the remaining entries are dropped.
            if (lastEnd == -1L) {
                list.add(PeriodAnalyzeInfo(0, lastStart, lastEnd))
                return list
            }
        }
        // Emits the last pending range unless its start equals its end.
        if (lastStart != lastEnd) {
            list.add(PeriodAnalyzeInfo(0, lastStart, lastEnd))
        }
        return list
    }

    /**
     * Forwards completion to the caller's own listener, if there is one.
     */
    private fun notifyDownloadComplete() {
        originalDownloadPercentCallback?.onDownloadComplete()
    }

}
