/*
 * Puts the contract id into the un-sign endpoint's only parameter.
 */
package com.renvozo.library.mtsub.core.api

class UnSignRequest(private val contractId: String) :
    SubRequest("/v2/contract/sub/un_sign.json") {
    override fun statisticsEvent(): String = "mtsub_un_sign"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(2)
        params["contract_id"] = contractId
        return params
    }
}
