/*
 * Sends app_id and account_id, plus cancel when it has a value, to the certified-student endpoint
 * under its own statistics event name.
 */
package com.renvozo.library.mtsub.core.api

import android.text.TextUtils
import com.renvozo.library.mtsub.bean.CertifiedStudentReqData
import java.util.HashMap

class CertifiedStudentRequest(private val request: CertifiedStudentReqData) :
    SubRequest("/v2/user/certified_student.json") {
    override fun createFetchRequestParams(): Map<String, String> {
        val data = HashMap<String, String>(8)
        data["app_id"] = request.app_id
        data["account_id"] = request.account_id
        // TextUtils.isEmpty is true for both null and empty, so in either case the cancel key is
        // left out of the map.
        if (!TextUtils.isEmpty(request.cancel)) {
            data["cancel"] = request.cancel
        }
        return data
    }

    override fun statisticsEvent(): String {
        return "mtsub_certified_student"
    }
}
