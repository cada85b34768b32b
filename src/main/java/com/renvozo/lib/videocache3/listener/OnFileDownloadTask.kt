/*
 * Contract for queuing a FileRequest for download and withdrawing it again.
 */
package com.renvozo.lib.videocache3.listener

import com.renvozo.lib.videocache3.download.FileRequest

interface OnFileDownloadTask {
    fun submitDownloadTask(fileRequest: FileRequest)
    fun removeDownloadTask(fileRequest: FileRequest)
}
