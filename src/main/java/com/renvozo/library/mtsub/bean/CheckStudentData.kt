/*
 * Gson-mapped student-check reply: the student flag as text, plus a numeric certified_time.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class CheckStudentData(
    @SerializedName("is_student") var is_student: String,
    @SerializedName("certified_time") var certified_time: Long
)
