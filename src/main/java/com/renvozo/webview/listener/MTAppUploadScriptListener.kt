/*
 * Upload hook whose defaults refuse work: createUpload throws ProtocolException with 403 "not
 * support" and never calls its callback, so callers must catch it, while cancelUpload reports
 * false.
 */
package com.renvozo.webview.listener

import com.renvozo.webview.protocol.exception.ProtocolException

interface MTAppUploadScriptListener {
    @Throws(Exception::class)
    fun createUpload(
            appKey: String,
            filePath: String,
            type: String,
            extension: String,
            callback: ((httpsCode: Int,
                        fileSize: Long,
                        errorCode: Int,
                        errorMessage: String) -> Unit)
    ) {
        throw ProtocolException(403, "not support")
    }

    fun cancelUpload(appKey: String, filePath: String): Boolean {
        return false
    }
}
