/*
 * Describes one slice download: its source URL, byte range, limit and total size, plus the
 * FileSliceReadTask that asked for it.
 */
package com.renvozo.lib.videocache3.download

import com.renvozo.lib.videocache3.bean.VideoUrl

data class FileRequest(
    var url: String,
    var videoUrl: VideoUrl,
    val sourceUrlFileName: String,
    var rangeBegin: Long,
    var rangeEnd: Long,
    var limit: Long,
    val total: Long,
    val fileSliceReadTask: FileSliceReadTask
) {

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode and copy.
     */
    var stopped: Boolean = false
    override fun toString(): String {
        return "[FileDownloadTask] Range:$rangeBegin-$rangeEnd/$total"
    }
}
