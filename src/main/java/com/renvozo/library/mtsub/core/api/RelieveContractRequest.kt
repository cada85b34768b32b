/*
 * Builds the relieve-contract request for one contract. The account fields come from EnvUtils
 * whenever the caller does not supply them.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.core.utils.EnvUtils

class RelieveContractRequest(
    private val contractId: String,
    private val account_id: String,
    private val account_type: Int,
    private val traceId: String
) : SubRequest("/v2/contract/sub/relieve_contract.json") {
    override fun statisticsEvent(): String = "mtsub_relieve_contract"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(8)
        params["contract_id"] = contractId
        // account_type is always read from EnvUtils at the time the parameters are built.
        params["account_type"] = EnvUtils.getAccountType()
        // isBlank is also true for a string of only spaces, so "  " falls back to
        // EnvUtils.getAccountId().
        if (account_id.isBlank()) {
            params["account_id"] = EnvUtils.getAccountId()
        } else {
            params["account_id"] = account_id
        }
        params["client_business_trace_id"] = traceId
        return params
    }
}
