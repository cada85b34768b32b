/*
 * Builds the query for the virtual account consume record. Only app_id is always sent; every other
 * field is sent only when it is not zero or blank.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.VirtualRecordReqData

class GetMYConsumeRequest(private val virtualRecharge: VirtualRecordReqData):
    SubRequest("/v1/virtual/account/record/consume.json") {
    override fun statisticsEvent(): String = "mtsub_my_consume"

    override fun createFetchRequestParams(): Map<String, String> {
        // A capacity of 16 holds all ten possible keys without resizing under the default load
        // factor.
        return HashMap<String, String>(16).apply {
            this["app_id"] = virtualRecharge.app_id
            // Zero counts as unset, so a start time of 0 is never sent; for example, 1000 becomes
            // "1000".
            if (virtualRecharge.start_time != 0)
                this["start_time"] = virtualRecharge.start_time.toString()
            if (virtualRecharge.end_time != 0)
                this["end_time"] = virtualRecharge.end_time.toString()
            // isNotBlank also skips whitespace-only text such as " ".
            if (virtualRecharge.biz_app_id.isNotBlank())
                this["biz_app_id"] = virtualRecharge.biz_app_id
            if (virtualRecharge.device_type.isNotBlank())
                this["device_type"] = virtualRecharge.device_type
            if (virtualRecharge.page != 0)
                this["page"] = virtualRecharge.page.toString()
            if (virtualRecharge.count != 0)
                this["count"] = virtualRecharge.count.toString()
            if (virtualRecharge.account_id.isNotBlank())
                this["account_id"] = virtualRecharge.account_id
            if (virtualRecharge.account_type != 0)
                this["account_type"] = virtualRecharge.account_type.toString()
        }
    }
}
