/*
 * Chain-of-responsibility link for the upload steps. Each implementation logs through this default
 * process, then decides whether to forward to mNext.
 */
package com.renvozo.library.appcia.crash.memory

import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean

interface IUploadStepProcessor {
    var mNext : IUploadStepProcessor?
    fun addNext(next:IUploadStepProcessor) : IUploadStepProcessor {
        mNext = next
        return next
    }
    fun next():IUploadStepProcessor? {
        return mNext
    }
    fun process(cropHprofCacheInfo: MtCropHprofCacheInfoBean){
        AppCIALog.d("MtCrashCollector") { "IUploadStepProcessor:$this" }
    }
}
