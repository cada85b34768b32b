/*
 * Builds a two-entry map of app_id and account_id for the check-student endpoint and names its
 * statistics event.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.CheckStudentReqData
import java.util.HashMap

class CheckStudentRequest(private val request: CheckStudentReqData) : SubRequest("/v2/user/check_student.json") {
    override fun createFetchRequestParams(): Map<String, String> {
        val data = HashMap<String, String>(4)
        // app_id goes through toString before it is stored, while account_id is stored as it is.
        data["app_id"] = request.app_id.toString()
        data["account_id"] = request.account_id
        return data
    }

    override fun statisticsEvent(): String {
        return "mtsub_check_student"
    }
}
