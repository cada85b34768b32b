/*
 * Last step of the chain: it turns the uploaded cache info into an "appcia_hprof_report" event,
 * then removes the cached info and gzip by their crash-time tag.
 */
package com.renvozo.library.appcia.crash.memory

import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import com.renvozo.library.appcia.crash.bean.MtCropHprofInfoBean
import com.renvozo.library.appcia.crash.utils.UploadUtil

class UploadStepProcessor : IUploadStepProcessor {

    override var mNext: IUploadStepProcessor? = null

    override fun process(cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        super.process(cropHprofCacheInfo)
        val cropEnabledWhenDump = cropHprofCacheInfo.isCropEnabledWhenDump
        // Invalid data is deleted without being reported.
        if (cropHprofCacheInfo.isValidData.not()) {
            val tag = cropHprofCacheInfo.crashTime.toString()
            AppCIALog.w1("MtCrashCollector", "data is not valid, pathTag=$tag")
            MtCropHprofManager.deleteHprofCacheInfo(tag)
            MtCropHprofManager.deleteHprofGzipFile(tag, cropEnabledWhenDump)
            return
        }
        // downloadUrl may be empty when the upload reply had no "data" entry.
        val cropHprofInfoBean = MtCropHprofInfoBean(
            cropHprofCacheInfo.logId,
            cropHprofCacheInfo.crashTime,
            cropHprofCacheInfo.downloadUrl
        )
        UploadUtil.traceEvent(
            "appcia_hprof_report",
            cropHprofInfoBean
        )
        // The files are deleted only after traceEvent returns, so an exception from it leaves them
        // in place.
        val tag = cropHprofCacheInfo.crashTime.toString()
        MtCropHprofManager.deleteHprofCacheInfo(tag)
        MtCropHprofManager.deleteHprofGzipFile(tag, cropEnabledWhenDump)
        AppCIALog.d1(
            "MtCrashCollector",
            ("traceEvent end, eventId:appcia_hprof_report"
                    + ", content:" + GsonHelper.toString(cropHprofInfoBean))
        )
    }
}
