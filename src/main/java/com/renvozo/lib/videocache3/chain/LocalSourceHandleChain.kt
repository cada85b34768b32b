/*
 * Serves a player request from a resource packaged with the app instead of the network. process()
 * first checks for interruption or preload, then hands the streaming work to a background thread
 * and moves straight on to the next chain. On that thread, processLoading opens the asset or raw
 * resource named by the URL and skips to the start offset. It writes the response header once,
 * then copies the bytes to the SocketDataWriter. The writer's current position is updated after
 * every chunk, so a later attempt resumes from there.
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context

import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.main.FileNameGenerator
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.flow.FlowTask
import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.util.ChainUtils
import com.renvozo.lib.videocache3.util.GlobalThreadUtils

import java.io.InputStream

/**
 * [LocalSourceHandleChain] 用于处理本地的资源，判断给定的url是否为本地资源，是则从相应的目录下找到该asset资源，直接回放给播放器
 */
internal class LocalSourceHandleChain(context: Context,
                                      lifecycle: OnChainLifecycle,
                                      fileNameGenerator: FileNameGenerator) : Chain(context, lifecycle, fileNameGenerator) {

    override fun process(params: ChainParams, socketDataWriter: SocketDataWriter, callback: OnFlowCallback) {
        super.process(params, socketDataWriter, callback)
        lifecycle.onChainStart(this)

        // When the chain reports it is interrupted, the lifecycle and the callback are both
        // finished at once, and nothing is streamed or passed to the next chain.
        if (isInterrupted()) {
            lifecycle.onChainComplete(this)
            callback.onComplete()
            return
        }

        // A preload request only logs here, and neither the callback nor the next chain is called
        // for it.
        if (params.flowTask.isPreload()) {
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("LocalSourceFlow does not support preload")
            }
        } else {
            // Streaming runs on a pooled thread, so onChainComplete and the next chain below run
            // without waiting for it. The writer is closed and onComplete fired only after the
            // copy ends or fails.
            GlobalThreadUtils.execute {
                val flowTask = params.flowTask
                // The start offset is the larger of the writer's position and the request's range
                // start. For example, a writer at 4096 with rangeStart 0 gives 4096, so bytes
                // already sent are not sent again.
                val realPosition =
                    if (socketDataWriter.currentPosition() > flowTask.httpGetRequest.rangeStart) socketDataWriter.currentPosition() else flowTask.httpGetRequest.rangeStart
                processLoading(flowTask.sourceUrl, realPosition, flowTask, socketDataWriter)
                socketDataWriter.close()
                callback.onComplete()
            }

            lifecycle.onChainComplete(this)
            next?.process(params, socketDataWriter, callback)
        }
    }

    private fun processLoading(
        videoUrl: String,
        rangeBegin: Long,
        flowTask: FlowTask,
        socketDataWriter: SocketDataWriter
    ) {
        // writeIndex is an absolute offset into the resource. It starts at rangeBegin and is the
        // value passed to write() and stored as the writer's position.
        var writeIndex = rangeBegin
        var inputStream: InputStream? = null
        try {
            VideoCacheLog.d("localSource request slice load start $rangeBegin $videoUrl")

            inputStream = openAssetInputStream(videoUrl)
            // A null stream, from an unrecognised URL prefix, or zero available bytes sends
            // nothing to the player, not even a header.
            if (inputStream != null && inputStream.available() > 0) {
                val available = inputStream.available()
                VideoCacheLog.d("localSource available = $available")
                inputStream.skip(writeIndex)
                //先向播放器写资源的长度，才能让exo读取到内容
                writeResponseToPlayer(socketDataWriter, available, flowTask)

                //读取本地数据
                val downloadBuffer = ByteArray(8192)
                var readBytes = 0
                // The conditions run in order: offset check, then read, then write, and a failed
                // write ends the loop. For example, with available 20000 and rangeBegin 0, reads
                // of 8192, 8192 and 3616 bytes bring writeIndex to 20000 and the loop stops.
                while (writeIndex < available
                    && inputStream.read(downloadBuffer).also { bytes -> readBytes = bytes } >= 0
                    && writeDataToPlayer(socketDataWriter, downloadBuffer, writeIndex, readBytes)
                ) {
                    writeIndex += readBytes
                }
                VideoCacheLog.d("localSource read complete writeIndex=$writeIndex")
            } else {
                VideoCacheLog.d("localSource not available")
            }
        } catch (e: Exception) {
            // Any exception is only logged, including a missing asset or a raw id that is not a
            // number, and process still closes the writer and calls onComplete.
            if (VideoCacheLog.logEnable) {
                VideoCacheLog.d("localSource request", e)
            }
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 根据client传入的url加载不同的资源流，只支持asset目录以及raw目录下的资源文件
     */
    private fun openAssetInputStream(url: String): InputStream? {
        var inputStream: InputStream? = null
        if (url.startsWith("Local://asset/")) {
            val filePath = url.substring("Local://asset/".length)
            inputStream = context.assets.open(filePath)
        } else if (url.startsWith("Local://raw/")) {
            val rawId = url.substring("Local://raw/".length)
            inputStream = context.resources.openRawResource(rawId.toInt())
        }
        return inputStream
    }

    /**
     * Turns a write exception into false so the read loop stops. The writer's position advances
     * only after a successful write.
     */
    private fun writeDataToPlayer(
        socketDataWriter: SocketDataWriter,
        downloadBuffer: ByteArray,
        writeIndex: Long,
        readBytes: Int
    ): Boolean {
        try {
            socketDataWriter.write(downloadBuffer, writeIndex,  readBytes)
            socketDataWriter.updateCurrentPosition(writeIndex + readBytes)
        } catch (e: Exception) {
            if (VideoCacheLog.logEnable) {
                e.printStackTrace()
            }
            return false
        }
        return true
    }

    private fun writeResponseToPlayer(
        socketDataWriter: SocketDataWriter,
        contentLength: Int,
        flowTask: FlowTask
    ) {
        if (socketDataWriter.isHeaderReplied()) {
            return
        }
        ChainUtils.writeResponseHeader(
            socketDataWriter, flowTask, LastVideoInfoBean(
                flowTask.sourceUrlFileName, contentLength, "*/*", flowTask.sourceUrlFileName
            )
        )
    }

    override fun getTag(): String {
        return "LocalSourceHandleChain"
    }
}
