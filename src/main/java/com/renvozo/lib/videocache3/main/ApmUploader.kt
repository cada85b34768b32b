package com.renvozo.lib.videocache3.main

import java.io.File

import org.json.JSONObject

/**
 * Sends an error report, keyed error_x to value, with attached files.
 */
interface ApmUploader {

    /**
     * @param content JSONObject， key : error_x 类型， value : error_x value
     * @param fileList file list
     */
    fun upload(content: JSONObject, fileList: Array<File>)
}
