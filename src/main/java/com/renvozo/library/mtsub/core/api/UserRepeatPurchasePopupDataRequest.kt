/*
 * Builds the repeat-purchase popup query. The bound and current uid and gid values, along with the
 * type, are copied from RepeatPurchasePopupReqData.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.RepeatPurchasePopupReqData

class UserRepeatPurchasePopupDataRequest(private val request: RepeatPurchasePopupReqData) :
    SubRequest("/v2/user/repeat_purchase_popup.json") {
    override fun statisticsEvent(): String = "mtsub_user_repeat_purchase_popup"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(8)
        params["bind_uid"] = request.bind_uid
        params["bind_gid"] = request.bind_gid
        params["now_uid"] = request.now_uid
        params["now_gid"] = request.now_gid
        // type is put into the map as given, with no check for empty or unset values.
        params["type"] = request.type
        return params
    }
}
