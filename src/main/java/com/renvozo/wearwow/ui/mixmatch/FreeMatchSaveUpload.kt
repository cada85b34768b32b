/*
 * Binds one file so that invoking the instance uploads it through PuffManager.
 */
package com.renvozo.wearwow.ui.mixmatch

import com.renvozo.wearwow.utils.PuffManager
import com.renvozo.wearwow.utils.UploadResult
import java.io.File

/** 保存前将文件通过 Puff 上传 */
internal class FreeMatchSaveUpload(private val file: File) {
    /**
     * Suspends until the upload finishes, passing the absolute path and returning PuffManager's
     * result unchanged.
     */
    suspend operator fun invoke(): UploadResult =
        PuffManager.upload(file.absolutePath)
}
