/*
 * Gson request for a login VIP check, carrying an app ID, four token strings split by purchase
 * kind and a token-check flag.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class LoginVipCheckReqData(
    @SerializedName("app_id")
    var app_id: String
) {
    /**
     * Like every field below it, this is a body property that equals and copy ignore, so only
     * app_id counts there.
     */
    @SerializedName("use_token_check")
    var use_token_check: Boolean =
        false //是否使用token校验

    @SerializedName("platform")
    var platform: Int = 3 //平台

    @SerializedName("auto_renew_tokens")
    var auto_renew_tokens: String = ""

    @SerializedName("non_renew_tokens")
    var non_renew_tokens: String = ""

    @SerializedName("non_consume_tokens")
    var non_consume_tokens: String = ""

    @SerializedName("consume_tokens")
    var consume_tokens: String = ""


}
