/*
 * Posts the retention receive request, using the same RetentionJudgeReqData type that
 * RetentionJudgeRequest uses.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.RetentionJudgeReqData

class RetentionReceiveRequest(
    private val request: RetentionJudgeReqData
) : SubRequest("/v2/promote/retention/receive.json") {
    override fun statisticsEvent(): String = "mtsub_retention_receive"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["app_id"] = request.app_id
        params["contract_id"] = request.contract_id
        // ab_codes is not sent here, which sets these parameters apart from the judge request.
        params["pay_channel"] = request.pay_channel
        return params
    }
}
