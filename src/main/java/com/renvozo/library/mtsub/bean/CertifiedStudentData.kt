/*
 * Gson-mapped reply holding a single result string for student certification.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class CertifiedStudentData(@SerializedName("result") var result: String)
