/*
 * Sends two requests from the phone registration flow to the account API: a password-strength
 * check and a request for an SMS verification code. Each method starts from the common HTTP
 * parameters for the host client id and adds its own fields. It then builds a service for the
 * current API host and runs the call inside handleHttpException, which yields the AccountApiResult
 * returned to the caller. The unlogin token read from the application is passed with each call.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountCommonBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication

class PhoneRegisterModel(val application: Application) {

    suspend fun requestIsPasswordStrong(password: String): AccountApiResult<Any?> {
        val params = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        // The password goes into the same parameter map as the common client fields and is sent
        // with them.
        params["password"] = password

        return handleHttpException(application, "PhoneRegisterModel#requestIsPasswordStrong") {
            service.requestIsPasswordStrong(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
    }

    suspend fun requestSmsCode(areaCode: String, phoneNum: String, captcha: Map<String, String>?): AccountApiResult<AccountCommonBean> {
        val url = MTAccount.getCurrentApiHost() + "/common/text_verify_code.json"
        val params = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val service = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)

        params["phone_cc"] = areaCode
        params["phone"] = phoneNum
        params["type"] = "register"
        params["ignore_already_registered"] = "1"

        // A null captcha adds nothing. A non-null one is merged last, so any of its keys that
        // match phone_cc, phone, type or ignore_already_registered overwrite the values set above.
        if (captcha != null) {
            params.putAll(captcha)
        }

        // The string passed here tags this call for handleHttpException.
        return handleHttpException(application, "PhoneRegisterModel#requestSmsCode") {
            service.requestSmsCode(AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication()), params)
        }
     }
}
