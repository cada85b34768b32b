/*
 * Builds the login VIP check request. It sends the app id and four groups of purchase tokens from
 * LoginVipCheckReqData, together with fixed platform and token-check flags.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.LoginVipCheckReqData

class UserLoginVipCheckDataRequest(private val request: LoginVipCheckReqData) :
    SubRequest("/v2/user/login_vip_check.json") {
    override fun statisticsEvent(): String = "mtsub_user_login_vip_check"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(8)
        params["app_id"] = request.app_id
        // platform is always 3 and use_token_check is always the string "true", whatever the
        // request data holds.
        params["platform"] = "3"
        params["use_token_check"] = "true"
        // All four token fields are sent even when they are empty.
        params["auto_renew_tokens"] = request.auto_renew_tokens
        params["non_renew_tokens"] = request.non_renew_tokens
        params["non_consume_tokens"] = request.non_consume_tokens
        params["consume_tokens"] = request.consume_tokens
        return params
    }
}
