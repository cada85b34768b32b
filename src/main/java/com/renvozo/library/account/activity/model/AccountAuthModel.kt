/*
 * Sends a scanned QR code with a status to the account API and returns its parsed result, with the
 * request run inside handleHttpException.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountQrCodeResult
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount

class AccountAuthModel(private val application: Application) {

    suspend fun scanQrCode(qrCode: String, status: String): AccountApiResult<AccountQrCodeResult> {
        // The request parameters start from the common set, then qr_code and status are added,
        // replacing any common entries with the same keys.
        val map = AccountSdkHttpUtils.getCommonHttpParams()
        map["qr_code"] = qrCode
        map["status"] = status

        // The service is created on each call with the host MTAccount gives at that moment, so a
        // host change applies to the next scan.
        val accountApiService =
            RetrofitService.createNewService(
                MTAccount.getCurrentApiHost(),
                AccountApiService::class.java
            )
        return handleHttpException(
            application,
            "AccountCommonModel#scanQrCode"
        ) {
            accountApiService.scanQrCode(map)
        }
    }
}
