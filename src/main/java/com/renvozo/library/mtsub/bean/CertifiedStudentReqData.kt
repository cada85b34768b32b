/*
 * Gson-mapped request body sent for student certification.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class CertifiedStudentReqData(
    @SerializedName("app_id") var app_id: String, @SerializedName(
        "account_id"
    ) var account_id: String
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore cancel.
     */
    @SerializedName("cancel")
    var cancel: String = ""
}
