/*
 * Serves proxied video requests for one source URL. Each request gets a data writer: a
 * SocketWriter for a real client socket, or a PreloadSocketWriter for a preload task. That writer
 * is handed to a lazily created cache flow, with or without caching, which streams bytes into it.
 * A fixed thread pool runs request handling, and an atomic counter tracks requests still in
 * progress; when callbacks bring it back to zero, the client closes its flows. Two concurrent maps
 * of writers and callbacks are shared with the inner writer classes, which remove themselves from
 * both when they close.
 */
package com.renvozo.lib.videocache3.main

import android.content.Context
import android.util.Log

import com.renvozo.lib.videocache3.config.PreLoadConfig
import com.renvozo.lib.videocache3.config.ProxyServerBuilder
import com.renvozo.lib.videocache3.config.VideoCacheOptions
import com.renvozo.lib.videocache3.main.flow.CacheFlow
import com.renvozo.lib.videocache3.main.flow.FlowCreator
import com.renvozo.lib.videocache3.main.flow.FlowTask
import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.mp4.Mp4Analyzer
import com.renvozo.lib.videocache3.preload.PreloadMode
import com.renvozo.lib.videocache3.statistic.PreLoadStatistic
import com.renvozo.lib.videocache3.statistic.StatisticManager

import java.io.BufferedOutputStream
import java.io.IOException
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

class VideoSocketClient constructor(
    private val context: Context,
    private val sourceUrl: String,
    private val sourceFileName: String,
    private val realPlayFileName: String,
    private val serverBuilder: ProxyServerBuilder,
    private val onSocketShutdownListener: OnSocketShutdownListener,
) {

    /**
     * Maps each playback socket to its writer. It is filled in start only for non-preload tasks,
     * and SocketWriter.isClosed treats a socket missing from this map as closed.
     */
    private val socketDataWriters: ConcurrentHashMap<Socket, SocketDataWriter> by lazy { ConcurrentHashMap() }

    /**
     * Holds one callback per writer, so a retried request reuses the same callback object; entries
     * go when a writer closes or on shutdown.
     */
    private val flowCallbacks: ConcurrentHashMap<SocketDataWriter, OnFlowCallback> by lazy { ConcurrentHashMap() }

    /**
     * Created on the first request that uses the cache, then reused by later requests.
     */
    private var flow: CacheFlow? = null

    /**
     * Created on the first request that bypasses the cache, including the IOException fallback in
     * handleRequest.
     */
    private var noCacheFlow: CacheFlow? = null

    /**
     * Raised once per handleRequest call and lowered when a request completes or fails; reaching
     * zero triggers a passive shutdown.
     */
    private val requestCount: AtomicInteger = AtomicInteger(0)

    private fun increment() {
        requestCount.andIncrement
    }

    internal fun decrement() {
        requestCount.decrementAndGet()
    }

    internal fun requestCount() = requestCount.get()

    /**
     * Lazy, so the pool is only built on the first execute call.
     */
    private val handleClientSocketThread: ThreadPoolExecutor by lazy { newHandleClientSocketThread() }

    /** One thread per allowed client connection of the server. */
    private fun newHandleClientSocketThread(): ThreadPoolExecutor =
        GlobalThreadUtils.newFixThreadPool(serverBuilder.allowMaxClients)

    /**
     * Set by a preload writer after MP4 analysis, then attached to the proxy statistics when a
     * later playback request starts.
     */
    private var preLoadStatistic: PreLoadStatistic? = null


    /**
     * Runs the block on the pool and passes this client in, so callers can reach its internal
     * methods.
     */
    internal fun execute(block: (VideoSocketClient) -> Unit) {
        handleClientSocketThread.execute { block(this) }
    }

    /**
     * Called when a request ends; a count of zero closes the flows with activeClose=false, which
     * leaves sockets open and skips the shutdown listener.
     */
    internal fun handleFlowCallback() {
        decrement()
        val requestCount = requestCount()
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.i("handleFlowCallback requestCount=$requestCount ")
        }
        if (requestCount == 0) {
            shutdown(false)
        }
    }

    private fun newFlowCallback(
        socketDataWriter: SocketDataWriter,
        task: FlowTask,
        isPreload: Boolean
    ): OnFlowCallback {
        // Completion lowers the count first and then closes the writer.
        val callback = object : OnFlowCallback {
            override fun onComplete() {
                handleFlowCallback()
                socketDataWriter.close()
            }

            // A preload task treats a retry as finished, while a playback request is handled
            // again.
            override fun onRetry() {
                if (isPreload) {
                    onComplete()
                } else {
                    onForceRetry()
                }
            }

            override fun onForceRetry() {
                //重新处理同一个请求
                execute {
                    // The count is lowered here because handleRequest raises it again, so a retry
                    // keeps it unchanged: 1 becomes 0, then 1. Plain decrement is used instead of
                    // handleFlowCallback, so the brief zero does not shut the client down.
                    it.decrement()
                    it.handleRequest(socketDataWriter, task)
                }
            }
        }
        flowCallbacks[socketDataWriter] = callback
        return callback
    }

    fun handleRequest(socketDataWriter: SocketDataWriter, task: FlowTask) {
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.i(
                "SocketClient ${this}:${socketDataWriter.hashCode()} is processing ! current thread = ${Thread.currentThread().name}#${Thread.currentThread().id}"
            )
        }
        increment()
        // Locked so that two threads cannot create different callbacks for the same writer; on a
        // retry, the callback stored earlier is reused.
        val callback = kotlin.synchronized(flowCallbacks) {
            flowCallbacks[socketDataWriter] ?: newFlowCallback(socketDataWriter, task, task.isPreload())
        }

        try {
            // Preload tasks always use the cache, and playback requests use it only when the
            // server allows local caching.
            start(
                socketDataWriter,
                task,
                callback,
                task.isPreload() || serverBuilder.allowLocalCache
            )
        } catch (e: Throwable) {
            // An IOException on a playback socket is tried once more through the non-cache flow
            // with the same callback. Any other failure, a preload writer, or a failing retry ends
            // the request. The error is logged and recorded either way.
            if (e is IOException && socketDataWriter is SocketWriter) {
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.d("nocache flow retry start")
                }
                try {
                    start(socketDataWriter, task, callback, false)
                } catch (retryException: Exception) {
                    VideoCacheLog.e(retryException)
                    handleFlowCallback()
                    socketDataWriter.close()
                }
            } else {
                handleFlowCallback()
                socketDataWriter.close()
            }
            VideoCacheLog.e(e)
            statisticFileException(task.sourceUrlFileName, e)
        }
    }

    private fun start(
        dataWriter: SocketDataWriter,
        task: FlowTask,
        flowCallback: OnFlowCallback,
        useCache: Boolean,
    ) {
        // Locked on the client so that concurrent first requests create at most one flow of each
        // kind; the dispatch and fragment setting come from whichever task creates the flow.
        kotlin.synchronized(this) {
        if (useCache && flow == null) {
            flow = FlowCreator.newFlow(
                context,
                serverBuilder,
                sourceUrl,
                task.dispatch,
                true,
                task.fragmentCacheEnable()
            )
        }
        if (!useCache && noCacheFlow == null) {
            noCacheFlow = FlowCreator.newFlow(
                context,
                serverBuilder,
                sourceUrl,
                task.dispatch,
                false,
                task.fragmentCacheEnable()
            )
        }
        }
        // This local shadows the field and holds the flow chosen for this request.
        val flow = if (useCache) flow else noCacheFlow
        val socket = if (dataWriter is SocketWriter) dataWriter.socket else null
        // Only playback writers are registered, because preload writers have no socket.
        if (!task.isPreload()) {
            kotlin.synchronized(socketDataWriters) {
                if (socket != null) {
                    socketDataWriters[socket] = dataWriter
                }
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.i("Debug::socket=${socket?.hashCode() ?: 0} ,dataWriter=$dataWriter,size=${socketDataWriters.size}")
                }
            }

            statisticPreloadResult(task.sourceUrlFileName)
        }
        if (flow != null) {
            // Locked on the flow, so start does not overlap close in shutdown or another start on
            // the same flow.
            synchronized(flow) {
                flow.start(task, dataWriter, flowCallback)
            }
        }
    }

    /**
     * For a preload task, the size limit comes from the requested range: with rangeStart 100 and
     * rangeEnd 1100 the limit is 1000, and rangeEnd -1 means no end, so the limit is
     * Long.MAX_VALUE. Preload tasks need a non-null preLoadConfig and playback tasks a non-null
     * socket, or the !! operator throws.
     */
    fun newDataWriter(socket: Socket?, task: FlowTask): SocketDataWriter {
        val dataWriter = if (task.isPreload()) {
            var playLen = if (task.httpGetRequest.rangeEnd == -1L) {
                Long.MAX_VALUE
            } else {
                task.httpGetRequest.rangeEnd - task.httpGetRequest.rangeStart
            }
            PreloadSocketWriter(playLen, task.preLoadConfig!!)
        } else SocketWriter(
            socket!!
        )
        // The writer's position starts at the range start, so offsets line up with the request.
        dataWriter.updateCurrentPosition(task.httpGetRequest.rangeStart)
        return dataWriter
    }

    /**
     * The flows are always closed. activeClose additionally closes and forgets every registered
     * socket and notifies the listener with realPlayFileName; the callbacks are cleared in both
     * cases.
     */
    fun shutdown(activeClose: Boolean) {
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.i("Debug::VideoSocketClient shutdown().socketDataWriters size=${socketDataWriters.size}")
        }
        flow?.let {
            synchronized(it) {
                it.close()
            }
        }
        noCacheFlow?.let {
            synchronized(it) {
                it.close()
            }
        }
        if (activeClose) {
            kotlin.synchronized(socketDataWriters) {
                socketDataWriters.entries.forEach {
                    try {
                        if (!it.key.isClosed) {
                            it.key.close()
                        }
                    } catch (e: Throwable) {
                        //do nothing
                    }
                }
                socketDataWriters.clear()
            }
        }
        kotlin.synchronized(flowCallbacks) {
            flowCallbacks.clear()
        }
        if (activeClose) {
            onSocketShutdownListener.onClientShutDown(realPlayFileName)
        }
    }

    /**
     * The stack trace is cut to at most 350 characters, so a 1200-character trace is recorded as
     * its first 350.
     */
    private fun statisticFileException(sourceUrlFileName: String, exception: Throwable) {
        val statistic = StatisticManager.getProxyStatistic(sourceUrlFileName)
        val stackTraceString = Log.getStackTraceString(exception)
        statistic?.let {
            val length = stackTraceString.length
            it.recordFileException(stackTraceString.substring(0, min(length, 350)))
        }
    }

    /**
     * Attaches the latest preload result, if any, to this file's proxy statistics.
     */
    private fun statisticPreloadResult(sourceUrlFileName: String) {
        preLoadStatistic?.let {
            StatisticManager.getProxyStatistic(sourceUrlFileName)
                ?.preLoadStatistic = it
        }
    }

    /**
     * 处理 Socket 的输入输出流接口类
     */
    inner class SocketWriter(val socket: Socket) : BaseSocketDataWriter() {
        /**
         * Created on the first write that has data to send.
         */
        private var out: BufferedOutputStream? = null

        /**
         * Equality and hash follow the socket, so writers on the same socket share one key in
         * flowCallbacks.
         */
        override fun hashCode(): Int {
            return socket.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return if (other is SocketWriter) {
                socket == other.socket
            } else super.equals(other)
        }

        override fun write(byteArray: ByteArray, rangePosition: Long, dataSize: Int) {
            try {
                // Writes with no data, or to a closed socket, are dropped silently.
                if (byteArray == null || socket.isClosed || dataSize <= 0) {
                    return
                }
                if (out == null) {
                    out = BufferedOutputStream(socket.getOutputStream())
                }
                val out = out
                // isClosed is also true once tryToClose has removed the socket from the map, so
                // late writes are discarded.
                if (out == null || isClosed()) {
                    return
                }
                out.write(byteArray, 0, dataSize)
            } catch (e: Exception) {
                VideoCacheLog.w("Debug::dataWriter=$this , socket:$socket write exception:$e ,rangePosition=$rangePosition,dataSize=$dataSize")
                tryToClose(false)
                throw e
            }
        }

        override fun flush() {
            try {
                VideoCacheLog.d("Debug::dataWriter=$this , socket:${socket.hashCode()} call flush() out=$out")
                out?.flush()
            } catch (e: Exception) {
                // A flush error closes without flushing, which avoids calling flush again.
                tryToClose(false)
            }
        }

        override fun close() {
            tryToClose(true)
        }

        /**
         * Locked on the shared map so the check does not interleave with registration or removal.
         */
        override fun isClosed(): Boolean {
            synchronized(socketDataWriters) {
                return if (socketDataWriters[socket] != null) {
                    socket.isClosed
                } else {
                    true
                }
            }
        }

        /**
         * The finally block removes the writer from both maps even if closing throws or the socket
         * was already closed.
         */
        private fun tryToClose(flush: Boolean) {
            try {
                if (!socket.isClosed) {
                    if (flush) {
                        flush()
                    }
                    socket.close()
                }
            } catch (e: Exception) {
                //do nothing
            } finally {
                kotlin.synchronized(socketDataWriters) {
                    socketDataWriters.remove(socket)
                }
                kotlin.synchronized(flowCallbacks) {
                    flowCallbacks.remove(this)
                }
                if (VideoCacheLog.logEnable) {
                    VideoCacheLog.i("Debug::dataWriter=$this remove socket:${socket.hashCode()} ,size=${socketDataWriters.size},flush=$flush")
                }
            }
        }
    }

    /**
     * Sends no data anywhere: it counts the bytes received and ends the download by throwing from
     * write once a stop condition is met.
     */
    open inner class PreloadSocketWriter(
        private val maxDownloadSize: Long,
        private val preLoadConfig: PreLoadConfig
    ) :
        BaseSocketDataWriter() {
        private var totalDownloadSize = 0L
        /**
         * Stays 0 until the MP4 analyzer reports a length; 0 means no target yet.
         */
        private var targetDownloadSize = 0L
        private var downloadPercentCallback: DownloadPercentCallback? = preLoadConfig.downloadPercentCallback
        private val cancellableSignal: CancellableSignal = preLoadConfig.cancellableSignal
        internal var mp4Analyzer: Mp4Analyzer? = null

        init {
            // Dynamic analysis needs both the global switch and DYNAMIC mode, while PERIOD mode
            // always gets an analyzer. In any other mode, only the size limit or cancellation
            // stops the download.
            if (VideoCacheOptions.isDynamicPreloadEnable() && preLoadConfig.preLoadMode == PreloadMode.DYNAMIC) {
                mp4Analyzer = Mp4Analyzer.newMp4Analyzer(false)
            } else if (preLoadConfig.preLoadMode == PreloadMode.PERIOD) {
                mp4Analyzer = Mp4Analyzer.newMp4Analyzer(true)
            }
            mp4Analyzer?.configure(preLoadConfig.dynamicSampleTimestamp, maxDownloadSize)
            downloadPercentCallback?.onDownloadStart()
        }

        override fun flush() {
            //do nothing
        }

        override fun write(byteArray: ByteArray, rangePosition: Long, dataSize: Int) {
            totalDownloadSize += dataSize.toLong()
            updateDownloadPercent(rangePosition, dataSize)
            val cachedSize = totalDownloadSize
            // Throws only for a positive limit that has been reached: with a limit of 1000 and
            // 1024 bytes received it stops, while a limit of 0 never triggers.
            if (maxDownloadSize in 1..cachedSize) {
                throw Exception("download complete,maxDownloadSize=$maxDownloadSize fileName=$sourceFileName")
            }

            if (cancellableSignal.isCancelled()) {
                throw Exception("download complete, isCancelled")
            }
            val mp4Analyzer = mp4Analyzer
            if (mp4Analyzer != null) {
                // Once a target is known, the analyzer is not run again and each write only
                // compares sizes.
                if (targetDownloadSize > 0) {
                    if (totalDownloadSize >= targetDownloadSize) {
                        throw Exception("period preload complete,targetDownloadSize=$targetDownloadSize $totalDownloadSize $rangePosition")
                    }
                } else {
                    try {
                        val length = mp4Analyzer.analyze(byteArray, 0, dataSize, rangePosition.toInt())
                        // -1 means the analyzer has no answer yet, so the next write analyzes
                        // again.
                        if (length != -1) {
                            targetDownloadSize = length.toLong()
                            // This sets the enclosing client's field, which statisticPreloadResult
                            // later reads.
                            preLoadStatistic = PreLoadStatistic(length, this.mp4Analyzer?.movieDurationMs)
                            if (VideoCacheLog.logEnable) {
                                VideoCacheLog.d("preload analyze complete: $length , time:${this.mp4Analyzer?.costTime}")
                            }
                        }
                    } catch (e: Mp4Analyzer.Mp4AnalyzeException) {
                        if (VideoCacheLog.logEnable) {
                            VideoCacheLog.d("preload analyze exception: $e")
                        }
                        preLoadStatistic = PreLoadStatistic(e.errorCode, exception = e)
                        // Any other error, or any error outside DYNAMIC mode, propagates and ends
                        // the download through the flow.
                        if (preLoadConfig.preLoadMode != PreloadMode.DYNAMIC || e.errorCode != -4) {
                            throw e
                        } else //动态预下载时容错 -4 错误,下载到最大长度
                            targetDownloadSize = maxDownloadSize
                    }
                }
            }
        }

        /**
         * The callback is cleared after it fires, so onDownloadComplete runs at most once per
         * writer.
         */
        override fun close() {
            super.close()
            downloadPercentCallback?.onDownloadComplete()
            downloadPercentCallback = null
            kotlin.synchronized(flowCallbacks) {
                flowCallbacks.remove(this)
            }
        }

        private fun updateDownloadPercent(rangePosition: Long, dataSize: Int) {
            // Reports the raw sizes; a target of 0 tells the receiver that no analysis result
            // exists yet.
            downloadPercentCallback?.onPercent(dataSize, totalDownloadSize, targetDownloadSize, maxDownloadSize, fileSize.toLong())
        }

        /**
         * Builds a writer with a new limit and config, copying the position, the file size and the
         * header-replied flag. Its init creates a fresh analyzer and calls onDownloadStart on the
         * new config's callback.
         */
        fun clone(downloadSize: Long, preLoadConfig: PreLoadConfig): PreloadSocketWriter {
            return PreloadSocketWriter(downloadSize, preLoadConfig).apply {
                updateCurrentPosition(this@PreloadSocketWriter.currentPosition())
                writeFileSize(this@PreloadSocketWriter.fileSize)
                if (this@PreloadSocketWriter.isHeaderReplied()) {
                    flagHeaderReplied()
                }
            }
        }
    }
}
