/*
 * Skips URL dispatch: it takes the source URL, looks up its refreshed form, sets that as both the
 * dispatched and real play URL, then hands control to the next node. The node registers itself as
 * dispatch bridge 0, so download errors reported to onError set a flag. The next process call then
 * marks the proxy statistic as errored, interrupts with signal 2 and completes without forwarding.
 * Calling interrupt(-1) clears that flag.
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context

import com.renvozo.lib.videocache3.bridge.DispatchBridge
import com.renvozo.lib.videocache3.dispatch.Http403RefreshController
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.statistic.StatisticManager

// 无需调度 URL 的节点类
class NoDispatchChain(context: Context,
                      lifecycle: OnChainLifecycle,
                      fileNameGenerator: FileNameGenerator
) : Chain(context, lifecycle, fileNameGenerator), DispatchBridge {

    /**
     * Set by onError and cleared only by interrupt(-1); read at the start of each process call.
     */
    private var isDownloadError: Boolean = false

    init {
        registerBridge(0, this)
    }


    override fun getTag(): String {
        return "NoDispatchChain"
    }

    override fun process(params: ChainParams, socketDataWriter: SocketDataWriter, callback: OnFlowCallback) {
        lifecycle.onChainStart(this)

        // An already interrupted node completes at once, leaving the URL fields unset and never
        // calling next.
        if (isInterrupted()) {
            lifecycle.onChainComplete(this)
            callback.onComplete()
            return
        }
        // 下载出错后不再继续往下处理
        if (isDownloadError) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("NoDispatchChain has not url to play")
            }

            StatisticManager.getProxyStatistic(params.flowTask.sourceUrlFileName)?.run {
                this.isDownloadError = true
            }

            interrupt(2)
            // The lifecycle hears of the interrupt before completion, and the callback still
            // receives onComplete, so this flow ends here instead of reaching next.
            lifecycle.onChainInterrupt(this, callback)
            lifecycle.onChainComplete(this)
            callback.onComplete()
            return
        }

        // 不做调度，直接使用刷新后的源地址作为播放地址
        val sourceUrl = params.videoUrl.sourceUrl
        val dispatchedUrl = getRefreshedUrl(sourceUrl)
        // Both fields get the same value because no dispatch step chooses a different URL.
        params.videoUrl.dispatchedUrl = dispatchedUrl
        params.videoUrl.realPlayUrl = dispatchedUrl
        lifecycle.onChainComplete(this)
        // If next is null, nothing runs after this node and the callback is not completed here.
        next?.process(params, socketDataWriter, callback)
    }

    override fun refreshUrl(playUrl: String): String? {
        return Http403RefreshController.refresh403Url(fileNameGenerator, playUrl)
    }

    override fun getRefreshedUrl(playUrl: String): String {
        return Http403RefreshController.getRefreshedUrl(playUrl)
    }

    /**
     * 下载出错时把错误标识置为 true.
     */
    override fun onError(sourceUrl: String, playUrl: String, e: Exception) {
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("onError ", e)
        }
        isDownloadError = true
    }

    override fun interrupt(signal: Int) {
        // 重置下载错误标识
        if (signal == -1) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("reset download error")
            }
            isDownloadError = false
        }
        // Every signal, including -1, still reaches the base interrupt.
        super.interrupt(signal)
    }
}
