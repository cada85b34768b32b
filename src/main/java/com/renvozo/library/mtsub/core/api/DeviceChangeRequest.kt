/*
 * Sends the purchase tokens and trace id to the Google device-change endpoint. The account id and
 * account type come from EnvUtils, not from the request data.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.GetTransactionIdReqData
import com.renvozo.library.mtsub.core.utils.EnvUtils
import java.util.HashMap

class DeviceChangeRequest(private val reqData: GetTransactionIdReqData) :
    SubRequest("/v2/sub/google/device_change.json") {
    override fun createFetchRequestParams(): Map<String, String> {
        val data = HashMap<String, String>(4)
        // purchase_tokens is a single string taken from reqData as it stands; trace_id is sent
        // under the key client_business_trace_id.
        data["purchase_tokens"] = reqData.purchase_tokens
        data["app_id"] = reqData.app_id.toString()
        data["account_id"] = EnvUtils.getAccountId()
        data["account_type"] = EnvUtils.getAccountType()
        data["client_business_trace_id"] = reqData.trace_id
        return data
    }

    override fun statisticsEvent(): String {
        return "mtsub_device_change"
    }
}
