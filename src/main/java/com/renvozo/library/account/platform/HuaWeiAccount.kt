/*
 * Decides once per process whether Huawei account sign-in can be used. A supplied supportCondition
 * wins; otherwise the presence of either of two Huawei ID classes decides. The answer is cached in
 * supportState.
 */
package com.renvozo.library.account.platform

import com.renvozo.library.account.util.AccountSdkLog
import kotlin.jvm.JvmStatic

object HuaWeiAccount {
    @JvmField
    val CODE = 111
    const val PLATFORM_NAME = "huawei"

    @JvmStatic
    var supportCondition: HuaweiSupportCondition? = null

    /**
     * -1 means undecided, 1 supported and 0 not. Once set to 0 or 1 it is never reset, so a
     * supportCondition assigned after the first call is ignored.
     */
    private var supportState = -1

    @JvmStatic
    fun isSupport(): Boolean {
        if (supportState != -1) {
            return supportState == 1
        }
        try {
            supportCondition?.let {
                supportState = if (it.isSupport) 1 else 0
                AccountSdkLog.w("support huawei $supportState")
            }
        } catch (e: Throwable) {
        }

        try {
            if (supportState == -1) {
                Class.forName("com.huawei.hms.support.api.hwid.SignInHuaweiId")
                supportState = 1
                AccountSdkLog.w("Yes, support huawei")
            }
        } catch (t: Throwable) {
        }
        try {
            //判断扩展包
            if (supportState == -1) {
                Class.forName("com.huawei.hms.support.hwid.result.AuthHuaweiId")
                supportState = 1
                AccountSdkLog.w("Yes, support huawei")
            }
        } catch (t: Throwable) {
            supportState = 0
        }
        return supportState == 1
    }

}
