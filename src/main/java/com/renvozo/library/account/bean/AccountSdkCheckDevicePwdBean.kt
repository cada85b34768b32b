package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

/**
 * Answer of /common/check_device_login_pwd(_list): whether a stored device password still signs
 * in, with the account's current name, avatar, VIP state and sign-in methods.
 */
class AccountSdkCheckDevicePwdBean : AccountSdkBaseBean() {
    data class ResponseBean(
        @SerializedName("is_valid") val isValid: Boolean = false,
        @SerializedName("device_login_pwd") val deviceLoginPwd: String? = null,
        @SerializedName("screen_name") val screenName: String? = null,
        @SerializedName("avatar") val avatar: String? = null,
        @SerializedName("vip") val vip: AccountVipBean? = null,
        @SerializedName("login_history") val loginHistory: String? = null,
        @SerializedName("login_method_list") val loginMethodList: List<LoginMethodBean>? = null
    ) : AccountSdkBaseBean()
}
