/*
 * Progress listener for a download: start, per-chunk byte counts with running totals, and
 * completion.
 */
package com.renvozo.lib.videocache3.main

/**
 * 由于可能是多线程在同时下载，要注意加锁，以及只在某一个线程回调 完成
 */
interface DownloadPercentCallback {
    fun onPercent(dataSize: Int, totalDownloadSize: Long, targetDownloadSize: Long, maxDownloadSize: Long, fileSize: Long)
    fun onDownloadStart()
    fun onDownloadComplete()
}
