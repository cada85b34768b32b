/*
 * Defines disk size queries that answer through AppSizeCallback, progress hooks through
 * CollectDiskCallback, and uploads of full or summary disk info. The longer getAppDiskInfo and
 * uploadDiskInfo2APM overloads take a target path, a minimum and maximum size in bytes, and a path
 * depth.
 */
package com.renvozo.library.appcia.base.service

import com.renvozo.library.appcia.base.cc.MTControlState
import java.util.HashMap

/**
 * 磁盘空间服务
 */
interface IDiskSpaceService {

    interface AppSizeCallback {
        fun onFailure(e: Exception)

        fun onAppSize(appSize: Long, dataSize: Long, cacheSize: Long, documentList: HashMap<String, Long>?)
    }

    interface CollectDiskCallback {
        fun onDocumentFinish()

        fun onTopDocumentFinish()

        fun onAppointTopDocumentFinish()
    }

    /**
     * The control state defaults to null, so Kotlin callers may omit it.
     */
    fun callDiskSpaceIdleHandlerCollect(state: MTControlState? = null)

    fun getAppDiskInfo(callback: AppSizeCallback)

    fun getAppDiskInfo(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int,
        callback: AppSizeCallback
    )

    fun setCollectDiskCallback(callback: CollectDiskCallback)

    fun setCacheMaxNode(maxNode: Int)

    fun uploadDiskInfo2APM()

    fun uploadDiskInfo2APM(targetFilePath: String?, minDlsInByte: Long, maxDlsInByte: Long, pathDepth: Int)

    fun uploadDiskSummaryInfo2APM()
}
