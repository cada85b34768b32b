/*
 * Builds the query parameters for the virtual account recharge record path from one
 * VirtualRecordReqData. Only app_id is always sent. Every other field is added only when it
 * differs from its zero or blank value, so a caller leaves out a filter by leaving that field
 * unset.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.VirtualRecordReqData
import java.util.HashMap

/**
 * 获取虚拟账户充值记录
 */
class GetMYReChargeRequest(private val virtualRecharge: VirtualRecordReqData) :
    SubRequest("/v1/virtual/account/record/recharge.json") {

    override fun statisticsEvent(): String {
        return "mtsub_my_re_charge"
    }

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(16)
        params["app_id"] = virtualRecharge.app_id
        // A start_time of 0 drops the key, so zero is never sent as a value. The same rule holds
        // for end_time, page, count and account_type below.
        if (virtualRecharge.start_time != 0) {
            params["start_time"] = virtualRecharge.start_time.toString()
        }
        if (virtualRecharge.end_time != 0) {
            params["end_time"] = virtualRecharge.end_time.toString()
        }

        if (virtualRecharge.biz_app_id.isNotBlank()) {
            params["biz_app_id"] = virtualRecharge.biz_app_id
        }

        if (virtualRecharge.device_type.isNotBlank()) {
            params["device_type"] = virtualRecharge.device_type
        }

        if (virtualRecharge.page != 0) {
            params["page"] = virtualRecharge.page.toString()
        }

        if (virtualRecharge.count != 0) {
            params["count"] = virtualRecharge.count.toString()
        }

        // A blank account_id, including one made only of spaces, is left out. biz_app_id and
        // device_type follow the same rule.
        if (virtualRecharge.account_id.isNotBlank()) {
            params["account_id"] = virtualRecharge.account_id
        }

        if (virtualRecharge.account_type != 0) {
            params["account_type"] = virtualRecharge.account_type.toString()
        }
        return params
    }
}
