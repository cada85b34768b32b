package com.renvozo.library.account.api

/**
 * Gets the result of a verification with the national cyber identity app.
 */
interface CnCyberIdentityCallback {
    fun handleResult(requestCode: Int, cnMode: Int, cnBizSeq: String?, code: String?, msg: String?, authorizationCode: String?)
}
