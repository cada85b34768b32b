/*
 * Contract for uploading a file with its text content, and for reporting that a trigger failed.
 */
package com.renvozo.library.appcia.crash.memory

import java.io.File

interface IJavaLeakUploader {
    fun upload(file: File, content:String)
    fun onTriggerFailed()
}
