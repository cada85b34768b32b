/*
 * Gson-mapped holder for a response listing functions, each carrying its code, name, numeric type
 * with description, share and free flags, and a free-related description.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * The list starts empty when the object is built without arguments.
 */
data class GetFunctionStrategyFreeData(
    @SerializedName("function_list")
    var function_list: List<FunctionList> = emptyList()
) {
    /**
     * One entry of function_list, with its JSON keys matching the property names.
     */
    data class FunctionList(
        @SerializedName("function_code")
        var function_code: String,
        @SerializedName("function_name")
        var function_name: String,
        @SerializedName("function_type")
        var function_type: Int,
        @SerializedName("function_type_desc")
        var function_type_desc: String,
        @SerializedName("is_share")
        var is_share: Boolean,
        @SerializedName("is_free")
        var is_free: Boolean,
        @SerializedName("free_leave_desc")
        var free_leave_desc: String
    )
}
