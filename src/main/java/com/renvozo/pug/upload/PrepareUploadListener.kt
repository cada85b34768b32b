package com.renvozo.pug.upload

import java.io.File

/**
 * Told when the log files are zipped for an upload, or why they could not be.
 */
interface PrepareUploadListener {
    fun readyToUpload(zipFile: File?)

    fun failToReady(errMsg: String)
}
