/*
 * Builds the create-transaction parameters for one product. The account comes from the buyer id or
 * from EnvUtils, and the optional promotion, transfer, outer-show channel and quantity fields are
 * added only when set.
 */
package com.renvozo.library.mtsub.core.api

import android.text.TextUtils
import com.renvozo.library.mtsub.bean.TransactionCreateReqData
import com.renvozo.library.mtsub.core.utils.EnvUtils

class TransactionCreateRequest(private val request: TransactionCreateReqData) :
    SubRequest("/v2/transaction/create.json") {
    override fun statisticsEvent(): String = "mtsub_get_create_trade"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(8)
        params["product_id"] = request.product_id
        // A blank buyer_id falls back to EnvUtils.getAccountId(). The buyer id is sent under the
        // key account_id.
        if (request.buyer_id.isBlank()) {
            params["account_id"] = EnvUtils.getAccountId()
        } else {
            params["account_id"] = request.buyer_id
        }
        params["account_type"] = EnvUtils.getAccountType()
        params["client_business_trace_id"] = request.trace_id
        // promotion_id uses -1L as unset, so a real promotion id is sent and -1L is left out.
        if (request.promotion_id != -1L) {
            params["promotion_id"] = "${request.promotion_id}"
        }
        // TextUtils.isEmpty is true for null or a zero-length string, so a transfer_id of either
        // kind is skipped.
        if (!TextUtils.isEmpty(request.transfer_id)) {
            params["transfer_id"] = request.transfer_id
        }
        // is_outer_show is always sent as its string form, with no unset check.
        params["is_outer_show"] = "${request.is_outer_show}"
        if (request.outer_show_channel.isNotEmpty()) {
            params["outer_show_channel"] = "${request.outer_show_channel}"
        }
        // quantity -1 is left out, while any other value, including 0, is sent.
        if (request.quantity != -1) {
            params["quantity"] = "${request.quantity}"
        }
        return params
    }
}
