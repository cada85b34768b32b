/*
 * Runs one proxied video request through a handler chain that a subclass supplies, and reports
 * that chain's lifecycle events to statistics, the monitor and the log. start calls initial() on
 * the chain, tells the cache evictor that the per-URL cache directory is in use, then calls
 * process with the source URL, the task's video data, the task and a disk info cache for that
 * directory. close does the reverse: it reports the directory as ended to the evictor and
 * interrupts the chain with signal -1. The subclasses shown pass themselves to each chain step, so
 * these callbacks receive that chain's events.
 */
package com.renvozo.lib.videocache3.main.flow

import com.renvozo.lib.videocache3.bean.SourceUrl
import com.renvozo.lib.videocache3.bean.VideoUrl
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.chain.ChainInterruptException
import com.renvozo.lib.videocache3.chain.OnChainLifecycle
import com.renvozo.lib.videocache3.config.ProxyServerBuilder
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.monitor.VideoCacheMonitor
import com.renvozo.lib.videocache3.statistic.StatisticManager
import java.io.File

abstract class CacheFlow(sourceUrl: String, private val proxyServerBuilder: ProxyServerBuilder) : OnChainLifecycle {

    private val sourceUrlBean: SourceUrl = SourceUrl(sourceUrl)
    private val rootCacheDir: String = proxyServerBuilder.getVideoCacheDirectory().path
    /**
     * This key looks up the statistics record, and the directory name below comes from the same
     * generator call on the same URL.
     */
    private val sourceFileName: String = proxyServerBuilder.fileNameGenerator.getFileName(sourceUrl)
    //     为每个url分配独立的缓存目录
    private val cacheDir = rootCacheDir + File.separator + proxyServerBuilder.fileNameGenerator.getFileName(sourceUrl)

    /**
     * start, close and createVideoInfoCache all read this, so an override moves the evictor
     * notifications and the info cache together.
     */
    protected open fun getCacheDir(): String {
        return cacheDir
    }

    protected abstract fun getChain(): Chain

    @Throws(ChainInterruptException::class)
    open fun start(
        task: FlowTask,
        socketDataWriter: SocketDataWriter,
        processCompleteCallback: OnFlowCallback
    ) {
        if (VideoCacheLog.logEnable) VideoCacheLog.d("CacheFlow start to get lock ")
        getChain().apply {
            initial()
            proxyServerBuilder.cacheEvictor.onStartFile(File(getCacheDir()))
            // A new info cache is created on every start call, and the task's video data may be
            // null here.
            process(
                Chain.ChainParams(
                    VideoUrl(this@CacheFlow.sourceUrlBean.sourceUrl),
                    task.videoDataBean,
                    task,
                    createVideoInfoCache()
                ),
                socketDataWriter,
                processCompleteCallback
            )

            if (VideoCacheLog.logEnable) VideoCacheLog.i("DispatchCacheFlow process done. interrupted? ${this.isInterrupted()}")
        }
        if (VideoCacheLog.logEnable) VideoCacheLog.i("CacheFlow release the lock ")
    }

    open fun close() {
        proxyServerBuilder.cacheEvictor.onEndFile(File(getCacheDir()))
        // Signal -1 marks a close. Only signal 1 makes onChainInterrupt call onFileReadError, so
        // closing the flow never reports a read error.
        getChain().interrupt(-1)
    }

    protected open fun createVideoInfoCache(): IVideoInfoCache {
        return IVideoInfoCache.create(IVideoInfoCache.Mode.DISK, getCacheDir())
    }

    override fun onChainStart(chain: Chain) {
        // A chain start is recorded with lifecycle code 1 and a completion with code 3 (see
        // statisticChainLifeCycle).
        statisticChainLifeCycle(sourceFileName, chain.getTag(), true)
        if (VideoCacheMonitor.isOpen()) {
            VideoCacheMonitor.onSessionStart(chain, chain.getTag())
        }
        if (VideoCacheLog.logEnable) VideoCacheLog.d("---- cacheFlow chain ${chain} start ")
    }

    override fun onChainComplete(chain: Chain) {
        statisticChainLifeCycle(sourceFileName, chain.getTag(), false)
        if (VideoCacheMonitor.isOpen()) {
            VideoCacheMonitor.onSessionResponse(chain)
        }
        if (VideoCacheLog.logEnable) VideoCacheLog.i("---- cacheFlow chain ${chain} complete ")
    }

    override fun onChainInterrupt(chain: Chain, flowCallback: OnFlowCallback) {
        if (VideoCacheLog.logEnable) VideoCacheLog.i("---- chain ${chain} is interrupted , and signal is ${chain.signal}")
        // Any signal other than 1, including close's -1, is only logged.
        if (chain.signal == 1)
            flowCallback.onFileReadError()
    }

    private fun statisticChainLifeCycle(
        fileName: String,
        chainName: String,
        isStart: Boolean,
    ) {
        // At most the first two characters of the tag are recorded, so the tag "DispatchV2" gives
        // "Di" and a shorter tag is passed whole. Nothing is recorded when no statistic exists for
        // this file name.
        StatisticManager.getProxyStatistic(fileName)?.recordProxyLifeCycle(
            chainName.substring(0, minOf(2, chainName.length)),
            if (isStart) 1 else 3
        )
    }
}
