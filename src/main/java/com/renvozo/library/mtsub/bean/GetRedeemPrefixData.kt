/*
 * Describes the redeem-code format as one fixed code length plus a list of prefix rules, each read
 * by Gson from its snake_case key.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class GetRedeemPrefixData(

    /**
     * 礼包码长度
     */
    @SerializedName("redeem_code_length")
    var redeem_code_length: Int,

    @SerializedName("prefix_list")
    var prefix_list: List<PrefixList>,
) {
    /**
     * Each entry pairs a rule string with the start and end of a prefix range; both bounds are
     * strings, so comparing them orders them as text, not as numbers.
     */
    data class PrefixList(

        /**
         * 规则
         */
        @SerializedName("prefix_regular")
        var prefix_regular: String,

        /**
         * 前缀码段起始
         */
        @SerializedName("prefix_code_start")
        var prefix_code_start: String,

        /**
         * 前缀码段结束
         */
        @SerializedName("prefix_code_end")
        var prefix_code_end: String,
    )
}
