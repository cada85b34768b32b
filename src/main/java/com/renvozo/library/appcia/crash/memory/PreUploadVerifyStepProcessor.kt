/*
 * Guards the chain: it continues only while the raw or gzipped dump for the record exists;
 * otherwise it deletes the orphaned info file and stops. The manager also places it last, where
 * the same check clears the info file once both dumps are gone.
 */
package com.renvozo.library.appcia.crash.memory

import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import java.io.File

class PreUploadVerifyStepProcessor: IUploadStepProcessor {

    override var mNext: IUploadStepProcessor? = null

    override fun process(cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        super.process(cropHprofCacheInfo)
        val tag = cropHprofCacheInfo.crashTime.toString()
        val isCropEnabledForDump = cropHprofCacheInfo.isCropEnabledWhenDump
        val cropHprofFile = File(MtCropHprofManager.getCropHprofPath(tag, isCropEnabledForDump))
        val cropGzHprofFile = File(MtCropHprofManager.getCropHprofGzipPath(tag, isCropEnabledForDump))
        if (!cropHprofFile.exists() && !cropGzHprofFile.exists()) {
            // 如果原始文件和压缩文件都不存在，则清理无效的缓存信息文件。
            MtCropHprofManager.deleteHprofCacheInfo(tag)
            return
        }
        mNext?.process(cropHprofCacheInfo)
    }
}
