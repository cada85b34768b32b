/*
 * Declares a runtime-retained Int annotation whose IntDef limits annotated values to three VIP
 * codes, numbered 0, 1 and 2.
 */
package com.renvozo.library.mtsubxml.config.sake

import androidx.annotation.IntDef

@Retention(AnnotationRetention.RUNTIME)
@IntDef(
    VipSakeCode.VIP_SAKE_CODE_NONE,
    VipSakeCode.VIP_SAKE_CODE_VIP,
    VipSakeCode.VIP_SAKE_CODE_UNVIP
)
annotation class VipSakeCode {
    companion object {
        const val VIP_SAKE_CODE_NONE = 0
        const val VIP_SAKE_CODE_VIP = 1
        const val VIP_SAKE_CODE_UNVIP = 2
    }
}
