package com.renvozo.pug.upload

/**
 * Told of the steps of a log upload.
 */
interface UploadEventListener {
    fun startNewUpload()

    fun startRestoreUpload()

    fun coreFileUploadSuccess()

    fun coreFileUploadFailed()

    fun fullFileUploadSuccess()

    fun fullFileUploadFailed()
}
