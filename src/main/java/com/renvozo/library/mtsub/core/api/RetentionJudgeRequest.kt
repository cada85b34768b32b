/*
 * Asks the retention judge endpoint about one contract. App id, contract id, pay channel and AB
 * codes are passed straight from RetentionJudgeReqData.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.RetentionJudgeReqData

class RetentionJudgeRequest(
    private val request: RetentionJudgeReqData
) : SubRequest("/v2/promote/retention/judge.json") {
    override fun statisticsEvent(): String = "mtsub_retention_judge"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["app_id"] = request.app_id
        params["contract_id"] = request.contract_id
        params["pay_channel"] = request.pay_channel
        // ab_codes is put in the map even when it is empty.
        params["ab_codes"] = request.ab_codes
        return params
    }
}
