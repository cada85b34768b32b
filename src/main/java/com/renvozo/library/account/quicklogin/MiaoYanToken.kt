/*
 * Holds one FlyVerify login result; toMap sends the accessCode as op_token, the SDK token as
 * external_token, and the operator's statistics name as platform.
 */
package com.renvozo.library.account.quicklogin

import com.renvozo.library.account.open.MobileOperator
import java.util.HashMap

class MiaoYanToken(accessCode: String, val token: String, val mobileOperator: MobileOperator) : BaseToken(accessCode) {
    override fun toMap(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("external_token", token)
            put("op_token", accessCode)
            put("platform", MobileOperator.getStaticsOperatorName(mobileOperator))
        }
    }
}
