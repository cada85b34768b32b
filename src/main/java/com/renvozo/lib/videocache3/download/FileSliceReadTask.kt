/*
 * Streams a byte range of a cached video file to a client socket. It polls the slice dispatcher
 * for how much data is ready at the writer's current position and hands each ready chunk to the
 * file stream operation. The loop ends on end of file, on a download error, on state-monitor
 * shutdown or on an exception. The finally block records the lifecycle end and detaches the task
 * from the dispatcher. It then either reports the collected download exceptions and asks the
 * callback to retry, or closes the writer and completes.
 */
package com.renvozo.lib.videocache3.download

import android.util.Log
import com.renvozo.lib.videocache3.bean.VideoUrl
import com.renvozo.lib.videocache3.bridge.Bridge
import com.renvozo.lib.videocache3.bridge.DispatchBridge
import com.renvozo.lib.videocache3.config.Constants
import com.renvozo.lib.videocache3.listener.OnFileStreamOperation
import com.renvozo.lib.videocache3.listener.ThreadStateMonitor
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter
import com.renvozo.lib.videocache3.monitor.VideoCacheMonitor
import com.renvozo.lib.videocache3.slice.OnFileSlice
import com.renvozo.lib.videocache3.statistic.StatisticManager
import java.net.SocketException

/**
 * 会从缓存文件中读取数据
 *
 * @property socketDataWriter 客户端写入数据对象
 * @property fileStreamOperation 文件流操作接口
 * @property fileSliceDispatch 分片调度，用于查询当前子任务相关信息和方法
 * @property fileSize 文件大小
 *
 * @property rangeBegin Socket读取起始位置
 * @property rangeEnd Socket读取结束位置
 *
 */
data class FileSliceReadTask(
        val socketDataWriter: SocketDataWriter,
        private val fileStreamOperation: OnFileStreamOperation,
        private val stateMonitor: ThreadStateMonitor,
        private val fileSliceDispatch: OnFileSlice,
        val videoUrl: VideoUrl,
        val sourceUrlFileName: String,
        val fileSize: Long,
        private val rangeBegin: Long,
        internal val rangeEnd: Long = -1,
        private val bridge: Bridge?,
        private val callback: OnFlowCallback
) : Runnable {

    companion object {
        private const val TAG = "FileSliceReadTask"
        /**
         * Threshold for isDownloadError; a non-retryable error sets the counter straight to it.
         */
        private const val MAX_RETRY_COUNT = 3
    }

    /**
     * Read and written only while holding the exceptionList lock.
     */
    private var downloadErrorCount = 0
    private val exceptionList = mutableListOf<Exception>()

    override fun run() {
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.d(TAG, "FileSliceReadTask#${Thread.currentThread().name}-${Thread.currentThread().id} start rangeBegin=${socketDataWriter.currentPosition()},rangeEnd=$rangeEnd,fileSize=$fileSize")
        }
        // 生命周期状态：1 开始，2 首次响应，3 结束
        statisticProxyLifeCycle(sourceUrlFileName, 1)
        // Cleared on every path that calls onSessionResponse, so each run reports the session
        // response exactly once.
        var firstResponsed = true
        // Only the -3 exit leaves this true; shutdown, EOF and every caught exception clear it, so
        // only a download error leads to onRetry.
        var needRetry = true
        try {
            do {
                if (stateMonitor.isShutdown()) {
                    needRetry = false
                    break
                }
                // Re-read on each pass, so every query starts wherever the writer now stands.
                val readFrom = socketDataWriter.currentPosition()
                //Step2 从文件里读数据
                val offset = fileSliceDispatch.query(this, readFrom, Constants.readWriteBufferSize, fileSize)
                //Step3 读取到缓存，触发回调并结束请求
                when (offset) {
                    // 已读到文件末尾
                    -1 -> {
                        VideoCacheLog.w(TAG, "cacheFlow query position $readFrom  fileSize = $fileSize EOF !")
                        needRetry = false
                        break
                    }
                    // 下载失败，结束后重试
                    -3 -> {
                        // Breaks with needRetry still true, so the finally block reports the
                        // errors and calls onRetry.
                        VideoCacheLog.w(TAG, "cacheFlow query position $readFrom  download error !")
                        break
                    }
                    // 数据尚未就绪，等待后再查询
                    -2 -> {
                        // Polls every 50 ms with no upper bound; only shutdown or a changed query
                        // result ends the wait.
                        Thread.sleep(50)
                    }
                    else -> {
                        if (firstResponsed) {
                            statisticProxyLifeCycle(sourceUrlFileName, 2)
                            firstResponsed = false
                            VideoCacheMonitor.onSessionResponse(socketDataWriter)
                        }
                        // Any other query result, zero included, is passed on with readFrom.
                        fileStreamOperation.onResultToRead(socketDataWriter, readFrom, offset)
                    }
                }
            } while (true)
        } catch (e: Exception) {
            needRetry = false
            // A socket failure counts as the session's response, and it is marked here so the
            // finally block does not report it a second time.
            if (firstResponsed && e is SocketException) {
                firstResponsed = false
                VideoCacheMonitor.onSessionResponse(socketDataWriter)
            }
            // Socket failures are not recorded as file exceptions; all other exceptions are.
            if (e !is SocketException) {
                statisticFileException(sourceUrlFileName, e)
            }
            VideoCacheLog.e(e)
        } catch (t: Throwable) {
            // The throwable is rethrown after the finally block runs with needRetry false, so the
            // writer is closed and onComplete is called first.
            needRetry = false
            throw t
        } finally {
            statisticProxyLifeCycle(sourceUrlFileName, 3)
            VideoCacheLog.d(TAG, "cacheFlow closed position = ${socketDataWriter.currentPosition()}")
            if (firstResponsed) {
                VideoCacheMonitor.onSessionResponse(socketDataWriter)
            }
            // Detached before either retry or completion is signalled.
            fileSliceDispatch.detachSliceReadTask(this)
            if (needRetry) {
                if (bridge is DispatchBridge) {
                    // The message is the text of the collected exception list, or an empty string
                    // if no error was collected.
                    videoUrl.onPlayError(bridge, Exception(generateExceptionInfo()))
                }
                callback.onRetry()
            } else {
                socketDataWriter.close()
                callback.onComplete()
            }
        }
    }


    /**
     * 本段Range写入文件失败
     */
    fun notifyDownloadError(canRetry: Boolean, exception: Exception) {
        VideoCacheLog.d(TAG, "cacheFlow notifyDownloadError canRetry = $canRetry")
        synchronized(exceptionList) {
            exceptionList.add(exception)
            // For example, three retryable errors bring the count from 0 to 3, and isDownloadError
            // becomes true.
            if (canRetry) {
                downloadErrorCount++
            } else {
                downloadErrorCount = MAX_RETRY_COUNT
            }
        }
    }

    /**
     * 下载错误不需要重试
     */
    fun isDownloadError(): Boolean {
        synchronized(exceptionList) {
            return downloadErrorCount >= MAX_RETRY_COUNT
        }
    }

    private fun generateExceptionInfo(): String {
        synchronized(exceptionList) {
            if (!exceptionList.isNullOrEmpty()) {
                return exceptionList.toString()
            }
        }
        return ""
    }

    private fun statisticProxyLifeCycle(url: String, state: Int) {
        // State 1, 2 or 3 is tagged "read"; nothing is recorded when the url has no statistic.
        StatisticManager.getProxyStatistic(url)?.recordProxyLifeCycle("read", state)
    }

    private fun statisticFileException(url: String, throwable: Exception) {
        StatisticManager.getProxyStatistic(url)?.run {
            var exceptionInfo = Log.getStackTraceString(throwable)
            // Keeps at most the first 350 characters, so a 1000-character trace becomes 350
            // characters and a shorter one stays whole.
            val length = Math.min(exceptionInfo.length, 350)
            exceptionInfo = exceptionInfo.substring(0, length)
            recordFileException(exceptionInfo)
        }
    }
}
