/*
 * Sends the purchase tokens, app id and trace id from a GetTransactionIdReqData to the Google gid
 * path. These are the same three keys that GetTranIdRequest builds for its own path.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.GetTransactionIdReqData
import java.util.HashMap
import okhttp3.Request

class GidsRequest(private val reqData: GetTransactionIdReqData) :
    SubRequest("/v2/sub/google/get_gid.json") {
    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(4)
        params["purchase_tokens"] = reqData.purchase_tokens
        params["app_id"] = reqData.app_id.toString()
        params["client_business_trace_id"] = reqData.trace_id
        return params
    }

    override fun statisticsEvent(): String {
        return "mtsub_get_gids"
    }

    /**
     * This only delegates to the superclass, so no header is added here beyond what SubRequest
     * sets.
     */
    override fun setCommonRequestHeaders(requestBuilder: Request.Builder) {
        super.setCommonRequestHeaders(requestBuilder)
    }
}
