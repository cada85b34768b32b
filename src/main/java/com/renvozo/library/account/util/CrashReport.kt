/*
 * Reports a caught throwable through AccountLogReport at error level under the given path and
 * scene, except in two hard-coded app packages, where nothing is reported.
 */
package com.renvozo.library.account.util

import android.content.Context
import com.renvozo.library.account.open.AccountLogReport

object CrashReport {

    @JvmStatic
    fun postCatchedException(context: Context, path: String, sense: AccountLogReport.Sense, throwable: Throwable) {
        if (context.packageName != "com.mt.mtxx.mtxx" && context.packageName != "com.renvozo.meiyancamera") {
            AccountLogReport.report(
                AccountLogReport.Level.E, sense, AccountLogReport.Field.ERROR_INFO,
                path, AccountLogReport.convert2String(throwable)
            )
        }
    }
}
