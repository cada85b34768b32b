/*
 * Checks an uncropped heap dump for structural validity before upload and reports the result and
 * its duration as an analytics event. Cropped dumps and missing files go straight to the next
 * step. An invalid dump ends the chain after its dump file and cached info record are deleted, so
 * it is not retried.
 */
package com.renvozo.library.appcia.crash.memory

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import com.renvozo.library.appcia.crash.utils.HprofGzipIntegrityChecker
import com.renvozo.library.datafinder.MTDataFinder
import java.io.File

/**
 * 校验hprof文件的完整性
 */
class HprofIntegrityCheckProcessor: IUploadStepProcessor {

    override var mNext: IUploadStepProcessor? = null

    override fun process(cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        super.process(cropHprofCacheInfo)
        val tag = cropHprofCacheInfo.crashTime.toString()
        var isCropEnabled = cropHprofCacheInfo.isCropEnabledWhenDump

        // This uses the flag stored with the record at dump time, not the current global setting,
        // so an older cropped dump still skips the check.
        if (isCropEnabled) {
            AppCIALog.d("MtCrashCollector") { "Skipping integrity check for Hprof generated with crop enabled. Tag: $tag" }
            mNext?.process(cropHprofCacheInfo)
            return
        }

        val hprofPath = MtCropHprofManager.getCropHprofPath(tag, isCropEnabled)
        val hprofFile = File(hprofPath)

        if (!hprofFile.exists()) {
            AppCIALog.w("MtCrashCollector") { "Hprof file not found for integrity check. Path: $hprofPath. Proceeding to next step." }
            mNext?.process(cropHprofCacheInfo)
            return
        }


        // The duration covers only the parse, measured in wall-clock milliseconds.
        val startTime = System.currentTimeMillis()
        val checkResult = HprofGzipIntegrityChecker.parseHprofFile(hprofPath)
        val duration = System.currentTimeMillis() - startTime

        MTDataFinder.trackEvent(
            2,
            1,
            "appcia_hprof_check",
            0,
            *arrayOf(
                EventParam.Param("hprof_path", hprofPath),
                EventParam.Param("is_valid", checkResult.isValid.toString()),
                EventParam.Param("desc", checkResult.description),
                EventParam.Param("duration_ms", duration.toString())
            )
        )
        // Deleting the info record as well means the next upload run will not pick this crash up
        // again.
        if (!checkResult.isValid) {
            MtCropHprofManager.deleteHprofFile(tag, isCropEnabled)
            MtCropHprofManager.deleteHprofCacheInfo(tag)
        } else {
            mNext?.process(cropHprofCacheInfo)
        }
    }
}
