/*
 * Declares the listener a download reports to: repeated progress updates, then either one success
 * with the file path or one failure.
 */
package com.renvozo.webview.download

interface DownloadCallback {

    /**
     * 下载中
     */
    fun downloading(statusCode: Int, downloadBytes: Long, totalBytes: Long)

    /**
     * 下载完成
     */
    fun downloadSuccess(statusCode: Int, downloadBytes: Long, totalBytes: Long, path: String)

    /**
     * 下载失败
     */
    fun downloadFail(code: Int, statusCode: Int, downloadBytes: Long, totalBytes: Long, message: String)

}
