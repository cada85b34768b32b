/*
 * Second upload step: makes sure a gzip copy of the heap dump exists before passing the record on.
 * Both paths are rebuilt from the record's crash time and dump-time crop flag. The step forwards
 * when compression succeeds or when only the compressed file is left; otherwise the chain stops
 * here.
 */
package com.renvozo.library.appcia.crash.memory

import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.GzipUtil
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import java.io.File

class GzipHprofStepProcessor: IUploadStepProcessor {

    override var mNext: IUploadStepProcessor? = null

    override fun process(cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        super.process(cropHprofCacheInfo)
        val tag = cropHprofCacheInfo.crashTime.toString()
        val isCropEnabledForDump = cropHprofCacheInfo.isCropEnabledWhenDump
        val cropHprofFile = File(MtCropHprofManager.getCropHprofPath(tag, isCropEnabledForDump))
        val cropGzHprofFile = File(MtCropHprofManager.getCropHprofGzipPath(tag, isCropEnabledForDump))
        // A missing raw dump next to an existing gzip file means an earlier pass already
        // compressed it, so the chain resumes from this step.
        if (!cropHprofFile.exists()) {
            if (cropGzHprofFile.exists()) {
                mNext?.process(cropHprofCacheInfo)
            }
            // 如果正常文件和压缩文件都不存在，流程在此中断。
        } else {
            val result = gzipCropHprof(
                
                cropHprofFile.absolutePath, 
                cropGzHprofFile.absolutePath
            )
            if (result) {
                mNext?.process(cropHprofCacheInfo)
            }
            // 如果压缩失败，流程在此中断，原始文件保留在本地。
        }
    }

    private fun gzipCropHprof(
        hprofFilePath: String,
        hprofGzFilePath: String
    ): Boolean {
        // A stale output is removed first. On success the raw dump is deleted, and on failure the
        // partial gzip is deleted, so only one form of the dump remains.
        if (FileUtils.isFileExist(hprofGzFilePath)) {
            FileUtils.deleteFile(hprofGzFilePath)
        }

        val result = GzipUtil.processGzip(hprofFilePath, hprofGzFilePath)
        if (result) {
            FileUtils.deleteFile(hprofFilePath)
        } else {
            FileUtils.deleteFile(hprofGzFilePath)
        }
        return result
    }
}
