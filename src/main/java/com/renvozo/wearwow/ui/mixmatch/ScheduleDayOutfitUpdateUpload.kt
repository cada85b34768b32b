/*
 * Holds one file whose PuffManager upload runs each time the instance is invoked.
 */
package com.renvozo.wearwow.ui.mixmatch

import com.renvozo.wearwow.utils.PuffManager
import com.renvozo.wearwow.utils.UploadResult
import java.io.File

/** 更新日程穿搭前将文件通过 Puff 上传 */
internal class ScheduleDayOutfitUpdateUpload(private val file: File) {
    /**
     * The absolute path goes to PuffManager.upload, and its UploadResult is returned as is.
     */
    suspend operator fun invoke(): UploadResult =
        PuffManager.upload(file.absolutePath)
}
