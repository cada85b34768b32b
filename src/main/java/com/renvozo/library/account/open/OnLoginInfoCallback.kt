package com.renvozo.library.account.open

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean

/***
 * 查询登录信息回调
 */
interface OnLoginInfoCallback {
    /***
     * 成功回调
     */
    fun onLoginInfoSuccess(bean: AccountSdkLoginSuccessBean) {}

    /***
     * 失败回调
     */
    fun onLoginInfoFail(error: String) {}
}
