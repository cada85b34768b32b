/*
 * Resolves the best playback URL for a request before passing it down the chain, and also acts as
 * the dispatch bridge that later chains use to report errors and refresh URLs. process first
 * checks for interruption. It then asks DispatchControllerV2 for a URL keyed by the source URL and
 * the play file name, and records dispatch statistics. If no URL comes back it interrupts and
 * completes; otherwise it stores the URL and hands the same params to next. Because the chain
 * registers itself as a bridge when constructed, FileCacheHandleChain can reach it through
 * getBridge(0).
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context
import android.content.pm.PackageManager

import com.renvozo.lib.videocache3.bridge.DispatchBridge
import com.renvozo.lib.videocache3.dispatch.DispatchControllerV2
import com.renvozo.lib.videocache3.dispatch.DispatchOnlineConfig
import com.renvozo.lib.videocache3.dispatch.Http403RefreshController
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.statistic.StatisticManager

import java.io.IOException

import org.json.JSONException

/**
 * Dispatch v2模块
 */
class DispatchV2Chain(
    context: Context,
    lifecycle: OnChainLifecycle,
    fileNameGenerator: FileNameGenerator
) : Chain(context, lifecycle, fileNameGenerator), DispatchBridge {

    /**
     * Keeps dispatch state across requests: onError reports failures into it, and an interrupt
     * with signal -1 resets it.
     */
    private val dispatchController = DispatchControllerV2(fileNameGenerator)

    init {
        // Registers under key 0, the same key FileCacheHandleChain passes to getBridge when it
        // reports play errors and starts downloads.
        registerBridge(0, this)
    }

    override fun process(
        params: ChainParams,
        socketDataWriter: SocketDataWriter,
        callback: OnFlowCallback
    ) {
        lifecycle.onChainStart(this)
        // An interrupted chain still reports completion to both lifecycle and callback, so the
        // flow ends instead of waiting.
        if (isInterrupted()) {
            lifecycle.onChainComplete(this)
            callback.onComplete()
            return
        }
        val playFileName = params.flowTask.realPlayFileNameWithParams
        val bestPlayUrl = dispatchController.getBestPlayUrl(params.videoUrl.sourceUrl, playFileName)
        statisticProxy(params.flowTask.sourceUrlFileName)
        // With no URL the chain interrupts with code 2, notifies the lifecycle and completes
        // without calling next.
        if (bestPlayUrl == null) {
            // 请求最优链接失败
            StatisticManager.getProxyStatistic(params.flowTask.sourceUrlFileName)?.isDownloadError = true
            interrupt(2)
            lifecycle.onChainInterrupt(this, callback)
            lifecycle.onChainComplete(this)
            callback.onComplete()
            return
        }
        // realPlayUrl is read with !! by FileCacheHandleChain, so it must be set here before next
        // runs.
        params.videoUrl.dispatchedUrl = bestPlayUrl
        params.videoUrl.realPlayUrl = bestPlayUrl
        lifecycle.onChainComplete(this)
        next?.process(params, socketDataWriter, callback)
    }


    override fun getTag(): String {
        return "DispatchV2Chain"
    }


    /**
     * Both methods delegate to Http403RefreshController; refreshUrl lets package, IO and JSON
     * exceptions reach its caller.
     */
    @Throws(PackageManager.NameNotFoundException::class, IOException::class, JSONException::class)
    override fun refreshUrl(playUrl: String) =
        Http403RefreshController.refresh403Url(fileNameGenerator, playUrl)

    override fun getRefreshedUrl(playUrl: String) =
        Http403RefreshController.getRefreshedUrl(playUrl)

    override fun onError(
        sourceUrl: String,
        playUrl: String,
        e: java.lang.Exception
    ) {
        dispatchController.onError(sourceUrl, playUrl, e)
    }


    /**
     * Only signal -1 resets the controller, but every signal still reaches Chain.interrupt.
     */
    override fun interrupt(signal: Int) {
        if (signal == -1) {
            dispatchController.reset()
        }
        super.interrupt(signal)
    }

    /**
     * 统计代理请求信息
     */
    private fun statisticProxy(sourceName: String) {
        // Records kind 6 only when the dispatcher was requested and its init time is positive,
        // otherwise 5; for example, a requested dispatcher with initDispatcherTimeMs 0 still
        // records 5.
        StatisticManager.getProxyStatistic(sourceName)?.apply {
            val consumeTime = DispatchOnlineConfig.initDispatcherTimeMs
            dispatchInfo(
                if (DispatchOnlineConfig.hasRequestedDispatcher && consumeTime > 0) 6 else 5,
                0
            )
        }
    }

}
