/*
 * Describes one preload job: how many bytes to fetch, from where, in which mode, and with which
 * progress callback and cancel signal. Jobs are built directly or through the dynamic and period
 * factories. The companion holds process-wide settings that VideoCacheConfig.preload writes: the
 * default byte count, the task and thread limits, and the overflow and order policies. The
 * constructor default reads preloadBytes when each instance is created, so changing preloadBytes
 * affects only configs created afterwards.
 */
package com.renvozo.lib.videocache3.config

import com.renvozo.lib.videocache3.main.CancellableSignal
import com.renvozo.lib.videocache3.main.DownloadPercentCallback
import com.renvozo.lib.videocache3.preload.PreloadMode
import com.renvozo.lib.videocache3.preload.PreloadOrder
import com.renvozo.lib.videocache3.preload.PreloadOverflowPolicy

/**
 * downloadSize may be NO_LIMIT_SIZE (-1) to mean no upper bound, as the dynamic factory documents.
 */
class PreLoadConfig(val downloadSize: Long = preloadBytes) {

    /**
     * 是否启用动态的预加载控制
     */
    var enablePreLoadingControl: Boolean = true

    /**
     * 下载的开始位置
     */
    var downloadStartPosition = 0L

    /**
     * 预加载模式
     */
    var preLoadMode = PreloadMode.FIXED //默认固定大小下载

    /**
     * 动态预加载模式下的采样周期，默认 2000
     */
    var dynamicSampleTimestamp = 2000

    var downloadPercentCallback: DownloadPercentCallback? = null

    /**
     * Used by PERIOD mode together with periodDuration. Both are set by periodPreloadConfig and
     * describe the percentage range to load.
     */
    var periodFrom: Int = 0

    var periodDuration: Int = 0

    /**
     * @suppress
     */
    internal var cancellableSignal: CancellableSignal = CancellableSignal()

    /**
     * Copies every field except downloadStartPosition, which starts at 0 in the copy. The callback
     * and cancellableSignal are copied by reference, so both configs hold the same signal object.
     */
    fun cloneConfig(): PreLoadConfig {
        val config = PreLoadConfig(downloadSize)
        config.enablePreLoadingControl = this.enablePreLoadingControl
        config.preLoadMode = this.preLoadMode
        config.dynamicSampleTimestamp = this.dynamicSampleTimestamp
        config.downloadPercentCallback = this.downloadPercentCallback
        config.cancellableSignal = this.cancellableSignal
        config.periodFrom = this.periodFrom
        config.periodDuration = this.periodDuration
        return config
    }

    companion object {
        const val NO_LIMIT_SIZE = -1L
        /**
         * 默认一次预加载500KB
         */
        const val DEFAULT_PRELOAD_BYTES = 512_000L
        /**
         * Mutable default used by the constructor. VideoCacheConfig.preload stores it after
         * mapping any negative value to -1.
         */
        var preloadBytes = DEFAULT_PRELOAD_BYTES

        /**
         * 默认的预加载线程数与同一时间最多的预加载任务数
         */
        const val DEFAULT_PRELOAD_MAX_THREADS = 1
        const val DEFAULT_PRELOAD_TASK_MAX_COUNT = 1

        /**
         * Process-wide limits. VideoCacheConfig.preload raises both to at least 1.
         */
        var preloadTaskMaxCount = DEFAULT_PRELOAD_TASK_MAX_COUNT
        var preloadThreads = DEFAULT_PRELOAD_MAX_THREADS

        /**
         * 设置预加载溢出策略，当设置最大预留任务时，超出最大任务个数的处理策略
         */
        @JvmStatic
        var overflowPolicy = PreloadOverflowPolicy.WAIT

        /**
         * 设置预加载的顺序，默认 FIFO 先入先出
         */
        @JvmStatic
        var preloadOrder = PreloadOrder.FIFO

        /**
         * 创建一个由采样控制的动态加载配置
         *
         * @param maxDownloadSize 限制单次加载的最大长度，-1代表无上限
         * @param dynamicSampleTimestamp 采样的间隔时间
         */
        fun dynamicPreloadConfig(
            maxDownloadSize: Long,
            dynamicSampleTimestamp: Int = 2000
        ): PreLoadConfig {
            // DYNAMIC mode keeps enablePreLoadingControl at its default true and only sets the
            // sampling interval.
            return PreLoadConfig(maxDownloadSize).apply {
                preLoadMode = PreloadMode.DYNAMIC
                this.dynamicSampleTimestamp = dynamicSampleTimestamp
            }
        }

        /**
         * 在百分比区间段内加载
         */
        fun periodPreloadConfig(
            maxDownloadSize: Long,
            periodFrom: Int,
            duration: Int
        ): PreLoadConfig {
            // PERIOD mode also switches enablePreLoadingControl off, unlike the dynamic factory,
            // which leaves it true.
            return PreLoadConfig(maxDownloadSize).apply {
                preLoadMode = PreloadMode.PERIOD
                this.periodFrom = periodFrom
                this.periodDuration = duration
                this.enablePreLoadingControl = false
            }
        }
    }
}
