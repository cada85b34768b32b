/*
 * Starts slice downloads. Each new request runs as a FileSliceDownloadTask on GlobalThreadUtils
 * when NetUtils reports networking is available. Otherwise, failure goes straight to the
 * OnFileSlice callback with canRetry false. shutdown only marks a request stopped, and the slice
 * dispatcher treats a stopped request as one to replace.
 */
package com.renvozo.lib.videocache3.slice

import android.content.Context

import com.renvozo.lib.videocache3.download.FileRequest
import com.renvozo.lib.videocache3.download.FileSliceDownloadTask
import com.renvozo.lib.videocache3.http.HttpResponseCache
import com.renvozo.lib.videocache3.listener.ThreadStateMonitor
import com.renvozo.lib.videocache3.util.GlobalThreadUtils
import com.renvozo.lib.videocache3.util.NetUtils

class SharedSliceDownloadPool(private val context: Context,
                              private val fileSliceDispatch: OnFileSlice,
                              private val stateMonitor: ThreadStateMonitor) {

    fun shutdown(fileRequest: FileRequest) {
        fileRequest.stopped = true
    }

    fun newRequest(fileRequest: FileRequest, httpResponseCache: HttpResponseCache?) {
        download(fileRequest, httpResponseCache)
    }

    private fun download(fileRequest: FileRequest, httpResponseCache: HttpResponseCache?) {
        if (!NetUtils.canNetworking(context)) {
            // Without network the error is delivered on the caller's thread, before newRequest
            // returns.
            fileSliceDispatch.onDownloadException(fileRequest, Exception("error network"), false)
        } else {
            GlobalThreadUtils.execute(FileSliceDownloadTask(fileSliceDispatch, fileRequest, stateMonitor, httpResponseCache))
        }
    }

}
