/*
 * Serves a video byte range from a local cache file, downloading missing data through
 * FileDownloadDispatch and streaming it to the socket. process loads cached base info for the real
 * play URL that an earlier chain set. It then prepares the slice record and a preallocated file,
 * computes the range and starts one download call. The dispatcher reports back through the
 * OnFileStreamOperation methods: onResultToWrite stores downloaded bytes, onResultToRead copies
 * stored bytes to the socket, onWriteFinish flushes and onFail interrupts. process and these
 * callbacks share fileStoragePool.fileStorage and its slice cache pool.
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context

import com.renvozo.lib.videocache3.bridge.DispatchBridge
import com.renvozo.lib.videocache3.config.Constants
import com.renvozo.lib.videocache3.cache.FileStoragePool
import com.renvozo.lib.videocache3.download.FileDownloadDispatch
import com.renvozo.lib.videocache3.listener.OnFileStreamOperation
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.monitor.VideoCacheMonitor

import java.io.File
import java.io.IOException

/**
 * 预处理阶段的[缓存存储]模块
 *
 * 通过[FileDownloadDispatch]处理[素材文件]的下载
 *
 * 通过[FileStoragePool]存取读取文件和缓存的文件信息
 */
class FileCacheHandleChain(
    context: Context,
    lifecycle: OnChainLifecycle,
    private val cacheDir: String,
    private val fileStoragePool: FileStoragePool,
    fileNameGenerator: FileNameGenerator
) : Chain(context, lifecycle, fileNameGenerator), OnFileStreamOperation {

    /**
     * One dispatcher serves every request this chain handles, so process resets it before each
     * call and an interrupt with -1 shuts it down.
     */
    private val fileReadWriteDispatch =
        FileDownloadDispatch(context, fileStoragePool.sliceCachePool, this, this)

    /** 视频读取buffer */
    private val readFileBuffer: ThreadLocal<ByteArray> =
        object : ThreadLocal<ByteArray>() {
            // Each thread gets its own buffer of Constants.readWriteBufferSize bytes, so
            // concurrent onResultToRead calls never share one array.
            override fun initialValue(): ByteArray {
                return ByteArray(Constants.readWriteBufferSize)
            }
        }

    private var playUrl: String? = null

    override fun process(
        params: ChainParams,
        socketDataWriter: SocketDataWriter,
        callback: OnFlowCallback
    ) {

        // Relies on an earlier chain such as DispatchV2Chain having set realPlayUrl; if it is
        // null, this line throws.
        val realPlayUrl = params.videoUrl.realPlayUrl!!
        val flowTask = params.flowTask
        playUrl = realPlayUrl

        lifecycle.onChainStart(this)
        if (isInterrupted()) {
            lifecycle.onChainComplete(this)
            callback.onComplete()
            return
        }

        val basePlayUrlFileName = flowTask.sourceUrlFileName
        val videoBaseInfo =
            params.videoInfoCache.getInfoCache(context, fileNameGenerator.getFileName(realPlayUrl))
        // Missing base info is reported as a play error through the bridge, and the flow is asked
        // to retry instead of completing.
        if (null == videoBaseInfo) {
            params.videoUrl.onPlayError(
                getBridge(0) as DispatchBridge,
                Exception("fileCache handle error, baseInfo null")
            )
            lifecycle.onChainComplete(this)
            callback.onRetry()
            return
        }

        VideoCacheMonitor.onSessionStart(socketDataWriter, "socket")
        // The cache entry is named by the base info's realUrlName under cacheDir.
        val videoFile = File(cacheDir, videoBaseInfo.realUrlName)
        if (!videoFile.exists()) {
            videoFile.mkdirs()
            videoFile.mkdir()
        }

        //初始化文件信息
        fileStoragePool.sliceCachePool.initSliceFile(
            basePlayUrlFileName,
            videoFile.path,
            videoBaseInfo.length.toLong(),
            fileStoragePool.fileStorage
        )

        val videoLength = videoBaseInfo.length
        //提前分配文件
        fileStoragePool.fileStorage.createFile(context, videoFile, videoBaseInfo.length.toLong())
        val fileLength = videoLength.toLong()
        var start = flowTask.httpGetRequest.rangeStart
        val end: Long
        //预下载时，使用request end
        end = if (flowTask.isPreload() && flowTask.httpGetRequest.rangeEnd > 0) {
            flowTask.httpGetRequest.rangeEnd
        } else {
            fileLength
        }
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.i("cacheFlow FileCacheHandleChain process.Range=$start-${end - 1}/$fileLength")
        }
        //文件下载分发
        fileReadWriteDispatch.reset()
        fileReadWriteDispatch.setHttpResponseCache(params.httpResponseCache)
        fileReadWriteDispatch.newCall(
            videoUrl = params.videoUrl,
            sourceUrlFileName = basePlayUrlFileName,
            begin = start,
            end = end,
            fileSize = fileLength,
            fileStreamOperation = this,
            socketDataWriter = socketDataWriter,
            bridge = getBridge(0),
            callback = callback
        )
        // Completion is reported as soon as the call starts, not when the download ends; newCall
        // keeps the callback for later results.
        lifecycle.onChainComplete(this)
    }

    override fun getTag(): String {
        return "FileCacheHandleChain"
    }

    override fun interrupt(code: Int) {
        if (code == -1) {
            fileReadWriteDispatch.shutdown()
        }
        super.interrupt(code)
    }

    override fun onResultToRead(
        socketDataWriter: SocketDataWriter, positionStart: Long, length: Int
    ): Int {
        // -1 tells the caller to stop reading once the chain is interrupted.
        if (isInterrupted()) return -1
        val size: ByteArray = readFileBuffer.get()!!
        val readCount = fileStoragePool.fileStorage.read(positionStart, size, length)
        // Bytes reach the socket only when something was read, and the position advances by the
        // count: 4096 bytes read at 8192 move it to 12288.
        if (readCount > 0) {
            socketDataWriter?.write(size, positionStart, readCount)
            // TODO 直接在socketDataWriter中更新
            socketDataWriter?.updateCurrentPosition(positionStart + readCount)
        }
        return readCount
    }

    @Throws(IOException::class)
    override fun onResultToWrite(
        positionStart: Long,
        bytes: ByteArray, length: Int
    ): Boolean {
        // A length of zero or less, or an interrupted chain, skips the write and returns false.
        return if (length > 0 && !isInterrupted()) {
            fileStoragePool.fileStorage.write(positionStart, bytes, length)
        } else false
    }

    override fun onWriteFinish(
        socketDataWriter: SocketDataWriter,
        positionStart: Long,
        positionEnd: Long,
        callback: OnFlowCallback
    ) {
        VideoCacheLog.i(
            "onWriteFlush.Position:$positionStart - $positionEnd"
        )
        // Flushes storage once the dispatcher reports the range as written.
        fileStoragePool.fileStorage.flush()
    }

    override fun onFail(
        socketDataWriter: SocketDataWriter,
        code: Int,
        msg: String,
        positionStart: Long,
        positionEnd: Long,
        totalCount: Long,
        callback: OnFlowCallback
    ) {
        // The failure code becomes the interrupt signal, so code -1 also shuts the dispatcher
        // down.
        interrupt(code)
        lifecycle.onChainInterrupt(this, callback)
    }

}
