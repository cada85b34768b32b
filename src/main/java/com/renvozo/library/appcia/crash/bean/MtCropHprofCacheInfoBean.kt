/*
 * Mutable record of log id, crash time and download URL.
 */
package com.renvozo.library.appcia.crash.bean

import android.text.TextUtils
import com.renvozo.library.appcia.crash.core.GlobalParams

class MtCropHprofCacheInfoBean {

    constructor()

    var logId = ""
    var crashTime = -1L
    var downloadUrl = ""
    var isCropEnabledWhenDump = GlobalParams.enableCropHprof

    /**
     * Valid only with a non-empty logId and downloadUrl and a crashTime above zero, so default
     * values fail.
     */
    val isValidData: Boolean
        get() = !TextUtils.isEmpty(logId) && crashTime > 0 && !TextUtils.isEmpty(downloadUrl)

}
