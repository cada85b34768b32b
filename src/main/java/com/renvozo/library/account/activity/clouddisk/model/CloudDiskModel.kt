/*
 * Defines the suspending cloud-disk calls, each returning a MetaBean: token-only oauth, sending an
 * SMS code, and oauth using a phone number and verification code.
 */
package com.renvozo.library.account.activity.clouddisk.model

import com.renvozo.library.account.bean.AccountApiResult

abstract class CloudDiskModel {
    abstract suspend fun oauth(accessToken: String): AccountApiResult.MetaBean
    abstract suspend fun requestSms(accessToken: String, areaCode: String, phone: String): AccountApiResult.MetaBean
    abstract suspend fun oauth(accessToken: String, areaCode: String, phone: String, verifyCode: String): AccountApiResult.MetaBean
}
