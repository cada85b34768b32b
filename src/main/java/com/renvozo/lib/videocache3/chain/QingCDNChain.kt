/*
 * Sends a dispatched video URL through the CDN SDK when its host is one the dispatch config marks
 * for it, and swaps in the transformed play URL before handing the request to the next chain.
 * Static companion state holds the one-time config and a consecutive-timeout counter. It also
 * holds a single-thread executor that runs SDK prepare, cache clearing, shutdown and URL
 * transforms in the order they are submitted. process() submits a transform to that executor and
 * waits on a lock for up to the configured timeout. On failure it reports a play error and forces
 * a retry; on success, or for a non-CDN host, it continues down the chain.
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context
import android.net.Uri
import com.baishan.qingcdnsdk.BSYQingCDNConfig
import com.baishan.qingcdnsdk.BSYQingCDNSDK
import com.renvozo.lib.videocache3.dispatch.DispatchOnlineConfig
import com.renvozo.lib.videocache3.bridge.DispatchBridge
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.main.MTVideoCache
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.qingcdn.QingCdnConfig
import com.renvozo.lib.videocache3.qingcdn.QingCdnTransformException
import com.renvozo.lib.videocache3.statistic.StatisticManager
import org.json.JSONObject
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 青 CDN
 */
class QingCDNChain(
    context: Context,
    lifecycle: OnChainLifecycle,
    fileNameGenerator: FileNameGenerator
) : Chain(context, lifecycle, fileNameGenerator) {

    companion object {

        /**
         * Number of consecutive transform timeouts after which process() stops attempting
         * transforms; only a wait that ends in time resets the count.
         */
        private const val MAX_TIMEOUT_COUNT = 3

        /**
         * 青 CDN 配置，为空时不启用青 CDN
         * 如果 debugLogSaveDirPath 不为空，那么 QingCDN SDK 日志会生成在此路径下的 log 目录中。
         */
        @Volatile
        @JvmField
        internal var qingCdnConfig: QingCdnConfig? = null

        /**
         * 青 CDN 的线程池
         * 初始化 SDK
         * 清除 QingCDN 缓存
         * 关闭 QingCDN
         * 转换 url
         */
        private val qingCdnThread by lazy {
            // One core thread and an unbounded queue, so tasks never run concurrently and a slow
            // SDK call delays every task queued behind it.
            ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
        }

        /**
         * Set once the newest SDK log file has been handed off for upload, so that upload happens
         * at most once.
         */
        private var qingCDNBlockReported = false

        /**
         * 配置只设置一次
         */
        @Volatile
        internal var hasInit = false

        @Volatile
        private var qingCdnTimeOutCount = 0

        @JvmStatic
        fun setConfig(config: QingCdnConfig) {
            // Only the first call takes effect; later configs are ignored even if they differ.
            if (hasInit) return
            hasInit = true
            qingCdnConfig = config
        }

        /**
         * 关闭 QingCDN 服务
         */
        @JvmStatic
        fun closeQingCdnServer() {
            // Queued behind any pending prepare or transform tasks, so those run before the SDK is
            // stopped.
            qingCdnThread.execute {
                if (hasInit && qingCdnConfig != null) {
                    try {
                        BSYQingCDNSDK.getInstance().stop()
                        VideoCacheLog.i("closeQingCdnServer()")
                    } catch (err: Throwable) {
                        VideoCacheLog.w("QingCDN SDK close() fail.", err)
                    }
                }
            }
        }

        /**
         * 清理缓存
         */
        @JvmStatic
        fun clearQingCdnCache(context: Context) {
            // With no config nothing is queued; the enabled check runs on the executor when the
            // task executes, not when it is submitted.
            qingCdnConfig ?: return
            qingCdnThread.execute {
                if (BSYQingCDNSDK.isQingCdnEnable(context)) {
                    try {
                        BSYQingCDNSDK.getInstance().clearCdnCaches()
                        VideoCacheLog.i("clearCdnCaches()")
                    } catch (err: Throwable) {
                        VideoCacheLog.w("QingCDN SDK clearCdnCaches() fail.", err)
                    }
                }
            }
        }

        /**
         * 打开或关闭 QingCDN
         * 如果未初始化 QingCdnConfig ，QingCDN SDK 恒不初始化
         */
        @JvmStatic
        fun enableQingCdnServer(context: Context, enable: Boolean) {
            qingCdnConfig ?: return
            // Runs on the caller's thread, unlike the other SDK calls here.
            BSYQingCDNSDK.enableQingCdn(context, enable)
        }

        @JvmStatic
        fun preStartQingCdnServer(context: Context) {
            val config = qingCdnConfig
            if (config == null || !BSYQingCDNSDK.isQingCdnEnable(context)) return

            try {
                // init runs synchronously on the caller's thread; SDK logging is on only when a
                // log directory is configured, and that directory also serves as the cache path.
                BSYQingCDNSDK.getInstance().init(
                    BSYQingCDNConfig.Builder(context.applicationContext, config.appId)
                        .isLoggable(config.debugLogSaveDirPath != null)
                        .cachePath(config.debugLogSaveDirPath?.path)
                        .logLevel(0)
                        .mode(BSYQingCDNSDK.Mode.REAL)
                        .build()
                )
            } catch (err: Throwable) {
                // A failed init is only logged; prepare is still queued below.
                VideoCacheLog.w("QingCDN SDK init() fail.", err)
            }

            // Directory creation and prepare run on the executor, so any transform queued
            // afterwards runs after prepare has finished.
            qingCdnThread.execute {
                try {
                    config.debugLogSaveDirPath?.also {
                        if (!it.exists()) {
                            it.mkdirs()
                            it.mkdir()
                        }
                    }
                    BSYQingCDNSDK.getInstance().prepare()
                } catch (err: Throwable) {
                    VideoCacheLog.w("QingCDN SDK prepare() fail.", err)
                }
            }
        }

        @JvmStatic
        private fun transform(url: String, timeoutInMs: Int): String {
            return try {
                val result = BSYQingCDNSDK.getInstance().transform(arrayOf(url), timeoutInMs)
                // Any failure or empty result yields the input URL unchanged, which process()
                // treats as a failed transform because it compares the result with the original.
                if (result.isEmpty()) url else result[0]
            } catch (t: Throwable) {
                VideoCacheLog.w("transform url fail.", t)
                url
            }
        }

        /**
         * 是否打开了青 CDN
         * 在 SDK 初始化时传入的 NULL 或者动态关闭的情况下返回 FALSE
         */
        @JvmStatic
        fun isQingCdnEnable(context: Context?): Boolean {
            // False when no config is set, the context is null, or the SDK check throws.
            return qingCdnConfig != null && try {
                context?.let { BSYQingCDNSDK.isQingCdnEnable(it) } ?: false
            } catch (e: Exception) {
                false
            }
        }
    }

    override fun process(
        params: Chain.ChainParams,
        socketDataWriter: SocketDataWriter,
        callback: OnFlowCallback
    ) {
        val videoUrl = params.videoUrl
        // The !! throws if no dispatched URL has been set by this point.
        val dispatchedUrl: String = videoUrl.dispatchedUrl!!
        lifecycle.onChainStart(this)
        // An already interrupted chain ends the flow through onComplete without running later
        // chains.
        if (isInterrupted()) {
            lifecycle.onChainComplete(this)
            callback.onComplete()
            return
        }
        val uri = Uri.parse(dispatchedUrl)
        val host: String? = uri.host
        // Only with a config set and a host the dispatch config marks as a PCDN host does the
        // transform path run; other URLs pass through with realPlayUrl untouched.
        val isQingDomain = qingCdnConfig != null && host != null && DispatchOnlineConfig.isPCDNHost(host)
        VideoCacheLog.d("QingCDNChain: url is:$dispatchedUrl and host is:$host and qingCdnHost:$isQingDomain ")
        if (isQingDomain) {
            // 转换成功后由转换任务置为 false，否则走失败处理
            var transformUrlFail = true
            // Skipped when PCDN is switched off or after MAX_TIMEOUT_COUNT consecutive timeouts;
            // transformUrlFail then stays true and the failure path below runs.
            if (qingCdnConfig != null && DispatchOnlineConfig.getPCDNEnable() && qingCdnTimeOutCount < MAX_TIMEOUT_COUNT) {
                val sdkState = BSYQingCDNSDK.getInstance().sdkState
                // State 0 starts a fresh init and prepare, and this request falls through to the
                // failure path without a transform.
                if (sdkState == 0) {
                    // 没有初始化，或者初始化未完成
                    VideoCacheLog.w("QingCDN not prepared, restart")
                    preStartQingCdnServer(context)
                } else {
                    val lock = Object()
                    // Still false after a timeout means the task never left the queue, which the
                    // statistics record separately.
                    var hasExecuted = false
                    var result = false
                    var timedOut = false
                    VideoCacheLog.w("QingCDN execute start")
                    qingCdnThread.execute {
                        hasExecuted = true
                        val transformedUrl = transform(dispatchedUrl, qingCdnConfig?.transformTimeoutMS ?: 0)
                        synchronized(lock) {
                            // The URL is applied only under the lock and only if the waiter has
                            // not given up, so a late result cannot replace the URL after the
                            // failure path has run.
                            if (!timedOut && transformedUrl != dispatchedUrl) {
                                transformUrlFail = false
                                params.videoUrl.realPlayUrl = transformedUrl
                            }
                            result = true
                            lock.notifyAll()
                        }
                    }
                    synchronized(lock) {
                        try {
                            // Example: with 3000 ms the loop waits until the task signals or 3000
                            // ms pass; with 0 it waits without limit. Re-checking result absorbs
                            // spurious wake-ups.
                            val timeout = qingCdnConfig!!.transformTimeoutMS.toLong()
                            val deadline = System.currentTimeMillis() + timeout
                            while (!result) {
                                val remaining = deadline - System.currentTimeMillis()
                                if (timeout != 0L && remaining <= 0) break
                                lock.wait(if (timeout != 0L) remaining else 0L)
                            }
                        } catch (e: InterruptedException) {
                            // Restores the interrupt flag, which the check below reads to avoid
                            // counting this as a timeout.
                            Thread.currentThread().interrupt()
                        } catch (ignore: Exception) {
                        }
                        if (!result) {
                            // Set under the lock, so the task sees it before deciding whether to
                            // apply its URL.
                            timedOut = true
                        }
                    }
                    // Decided by timedOut, as a transform that ends after the wait may still set
                    // result. An interrupted wait is no timeout: it is neither counted nor reported.
                    if (timedOut && !Thread.currentThread().isInterrupted) {
                        synchronized(QingCDNChain::class.java) {
                            // For example, three timeouts in a row bring the count to
                            // MAX_TIMEOUT_COUNT and disable transforms for later requests.
                            ++qingCdnTimeOutCount
                        }
                        statisticPCDNTimeOut(params.flowTask.sourceUrlFileName, hasExecuted)
                        VideoCacheLog.d("QingCDN execute time out")
                    } else if (!timedOut) {
                        synchronized(QingCDNChain::class.java) {
                            // A wait that ended in time resets the streak, whether or not the
                            // transform changed the URL.
                            qingCdnTimeOutCount = 0
                        }
                    }
                }
            }
            if (transformUrlFail) {
                if (host != null) {
                    // If a bridge exists, the failure is reported through it, the chain is
                    // interrupted, and the flow is told to retry instead of continuing to the next
                    // chain.
                    val bridge = getBridge(0)
                    if (bridge != null) {
                        videoUrl.onPlayError(bridge as DispatchBridge, QingCdnTransformException("pcdn transform fail " + DispatchOnlineConfig.getPCDNEnable()))
                        interrupt(2)
                        lifecycle.onChainInterrupt(this, callback)
                        lifecycle.onChainComplete(this)
                        callback.onForceRetry()
                        return
                    }
                }
                VideoCacheLog.d("QingCDN is disabled.new url:$dispatchedUrl")
                // Without a bridge, playback falls back to the untransformed dispatched URL.
                videoUrl.realPlayUrl = dispatchedUrl
            }
        }
        lifecycle.onChainComplete(this)
        next?.process(params, socketDataWriter, callback)
    }

    override fun getTag(): String {
        return "QingCDNChain"
    }

    private fun statisticPCDNTimeOut(sourceFileName: String, hasExecuted: Boolean) {
        // 1 means the transform task had started; 2 means it was still queued when the wait ended.
        StatisticManager.getProxyStatistic(sourceFileName)?.qingCDNTimeOut = if (hasExecuted) 1 else 2
        val logDir = qingCdnConfig?.debugLogSaveDirPath ?: return
        // The log upload happens only for a task that never started, only once, and only if the
        // log directory exists.
        if (!hasExecuted && !qingCDNBlockReported && logDir.exists()) {
            val files = File(logDir, "log").listFiles()
            if (files != null) {
                // An empty log folder returns without setting the flag, so a later timeout can
                // still upload.
                if (files.isEmpty()) return
                // Picks the most recently modified file in the log subfolder.
                var lastModifiedFile: File = files[0]
                for (file in files) {
                    if (file.lastModified() > lastModifiedFile.lastModified()) {
                        lastModifiedFile = file
                    }
                }
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.d("upload pcdn_block file $lastModifiedFile")
                }
                // Set before the upload and even when no uploader is configured, so no second
                // attempt follows.
                qingCDNBlockReported = true
                MTVideoCache.getConfig()?.apmUploader?.let {
                    val params = JSONObject()
                    params.put("reason", "pcdn_block")
                    it.upload(params, arrayOf(lastModifiedFile))
                }
            }
        }
    }
}
