/*
 * Callbacks a SocketDataWriter uses to report a failed write (with error code, message and
 * offsets) or a finished write, and to route reads and writes of raw bytes at a given index.
 * Because onResultToWrite can throw IOException, callers must be ready to handle it.
 */
package com.renvozo.lib.videocache3.listener

import com.renvozo.lib.videocache3.main.flow.OnFlowCallback
import com.renvozo.lib.videocache3.main.flow.SocketDataWriter

import java.io.IOException

interface OnFileStreamOperation {
    fun onFail(fileStream: SocketDataWriter, errorCode: Int, msg: String, downloadIndex: Long, totalStartIndex: Long, calLength: Long, callback: OnFlowCallback)
    fun onWriteFinish(fileStream: SocketDataWriter, downloadIndex: Long, totalStartIndex: Long, callback: OnFlowCallback)
    fun onResultToRead(fileStream: SocketDataWriter, index: Long, bufferSize: Int): Int

    @Throws(IOException::class)
    fun onResultToWrite(index: Long, bytes: ByteArray, byteSize: Int): Boolean
}
