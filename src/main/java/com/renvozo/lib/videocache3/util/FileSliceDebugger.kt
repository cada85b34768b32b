/*
 * Passes slice-change notifications to listeners kept in a plain list. Receivers are never
 * removed, can be added twice, and are called in the order they were added, on the thread that
 * calls onSliceUpdate.
 */
package com.renvozo.lib.videocache3.util

import com.renvozo.lib.videocache3.cache.FileSlicePiece

object FileSliceDebugger {
    private val receiverList = mutableListOf<SliceUpdateReceiver>()

    @JvmStatic
    var isDebug = false

    /**
     * 监听文件分片内容更新~
     *
     * 发现文件分片内容变化时回调该接口
     */
    @JvmStatic
    fun addSliceUpdateReceiver(sliceUpdateReceiver: SliceUpdateReceiver) {
        receiverList.add(sliceUpdateReceiver)
    }

    fun onSliceUpdate(sliceFile: String?, slicePieceList: List<FileSlicePiece>) {
        for (receiver in receiverList) {
            receiver.onSliceUpdate(sliceFile, slicePieceList)
        }
    }

    /**
     * 分片更新监听
     *
     */
    interface SliceUpdateReceiver {
        fun onSliceUpdate(sliceFile: String?, slicePieceList: List<FileSlicePiece>)

    }
}
