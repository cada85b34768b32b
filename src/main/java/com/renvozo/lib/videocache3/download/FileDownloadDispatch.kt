/*
 * Coordinates range reads for one chain. Each newCall wraps the request in a FileSliceReadTask and
 * runs it on the global thread pool; those tasks submit or cancel slice downloads through this
 * object, which forwards them to a SharedSliceDownloadPool. One FileSliceImpl is shared by the
 * read tasks and the pool. Shutdown state combines a volatile flag with the interrupt status of
 * the thread that built the object. An optional HttpResponseCache is handed to each new download
 * until shutdown or reset releases it.
 */
package com.renvozo.lib.videocache3.download

import android.content.Context
import com.renvozo.lib.videocache3.bean.VideoUrl
import com.renvozo.lib.videocache3.bridge.Bridge
import com.renvozo.lib.videocache3.cache.FileSliceCachePool
import com.renvozo.lib.videocache3.chain.Chain
import com.renvozo.lib.videocache3.http.HttpResponseCache
import com.renvozo.lib.videocache3.listener.OnFileDownloadTask
import com.renvozo.lib.videocache3.listener.OnFileStreamOperation
import com.renvozo.lib.videocache3.listener.ThreadStateMonitor
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.slice.FileSliceImpl
import com.renvozo.lib.videocache3.slice.SharedSliceDownloadPool
import com.renvozo.lib.videocache3.util.GlobalThreadUtils

class FileDownloadDispatch(
    context: Context,
    sliceCachePool: FileSliceCachePool,
    fileStreamOperation: OnFileStreamOperation,
    chain: Chain
) : ThreadStateMonitor, OnFileDownloadTask {

    private val sharedSliceDownloadPool: SharedSliceDownloadPool
    private val fileSliceDispatch: FileSliceImpl
    /**
     * Captured at construction, so interrupting the thread that created this dispatcher also
     * counts as shutdown.
     */
    private val chainThread: Thread = Thread.currentThread()

    /**
     * Owned here: released when replaced, on shutdown and on reset, and changed only under this
     * object's lock.
     */
    private var httpResponseCache: HttpResponseCache? = null

    @Volatile
    private var shutdown = false

    init {
        // Built before the pool because the pool takes fileSliceDispatch as an argument.
        fileSliceDispatch = FileSliceImpl(sliceCachePool, this, fileStreamOperation, chain)
        sharedSliceDownloadPool = SharedSliceDownloadPool(context, fileSliceDispatch, this)
    }

    fun newCall(
        videoUrl: VideoUrl, sourceUrlFileName: String, begin: Long, end: Long, fileSize: Long,
        fileStreamOperation: OnFileStreamOperation, socketDataWriter: SocketDataWriter, bridge: Bridge?, callback: OnFlowCallback
    ) {
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.i("FileDownloadDispatch newCall Range:(${videoUrl.realPlayUrl} $begin - $end / $fileSize)")
        }
        val fileSliceReadTask = FileSliceReadTask(
            socketDataWriter, fileStreamOperation, this, fileSliceDispatch, videoUrl,
            sourceUrlFileName, fileSize, begin, end, bridge, callback
        )
        GlobalThreadUtils.execute(fileSliceReadTask)
    }

    /**
     * isInterrupted does not clear the interrupt flag, so repeated checks keep returning true.
     */
    override fun isShutdown() = shutdown || chainThread.isInterrupted

    fun shutdown() {
        // The flag is set before taking the lock, so isShutdown turns true without waiting for the
        // cache release.
        shutdown = true
        synchronized(this) {
            httpResponseCache?.release()
            httpResponseCache = null
        }
    }

    fun reset() {
        // Clears only the flag; an interrupt on chainThread still makes isShutdown true.
        shutdown = false
        synchronized(this) {
            httpResponseCache?.release()
            httpResponseCache = null
        }
    }

    override fun submitDownloadTask(fileRequest: FileRequest) {
        if (!isShutdown()) {
            // Requests that arrive after shutdown are dropped with only a warning.
            sharedSliceDownloadPool.newRequest(fileRequest, httpResponseCache)
        } else {
            if (VideoCacheLog.logEnable) VideoCacheLog.w("submitDownloadTask fail.Because the status is shutdown!")
        }
    }

    override fun removeDownloadTask(fileRequest: FileRequest) {
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d("removeDownloadTask ${fileRequest.rangeBegin} ${fileRequest.rangeEnd}")
        }
        // Stops the pool's work for this one request.
        sharedSliceDownloadPool.shutdown(fileRequest)
    }

    @Synchronized
    fun setHttpResponseCache(httpResponseCache: HttpResponseCache?) {
        // A null argument keeps the current cache instead of clearing it; only shutdown and reset
        // clear it.
        httpResponseCache ?: return
        this.httpResponseCache?.release()
        this.httpResponseCache = httpResponseCache
    }

}
