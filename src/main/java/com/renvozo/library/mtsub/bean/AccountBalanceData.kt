/*
 * Maps a JSON account balance response to Kotlin properties through Gson's SerializedName keys.
 * The two lists break the amount down by a day count, one including and one leaving out amounts
 * that follow an expiry time.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class AccountBalanceData(
    @SerializedName("total_amount")
    var total_amount: Number, //美币+美豆总数
    @SerializedName("meidou_available_amount")
    var meidou_available_amount: Int, //可用美豆数量
    @SerializedName("meiye_available_amount")
    var meiye_available_amount: Number, //可用美币数量
    @SerializedName("meiye_forever_amount")
    var meiye_forever_amount: Int, //永久美币数量
    @SerializedName("meiye_follow_amount")
    var meiye_follow_amount: Number, //跟过期时间走美币数量
    @SerializedName("my_credits")
    var my_credits: String, //信用分

    @SerializedName("meiye_day_num_list")
    var meiye_day_num_list: List<MDDayNum> = emptyList(), //包含天数的美币数量列表
    @SerializedName("meiye_day_num_without_follow_list")
    var meiye_day_num_without_follow_list: List<MDDayNum> = emptyList(), //不包含跟过期时间走美币的列表
) {
    /**
     * Each list entry pairs a day count with an amount. The amount is a Number, so it may hold a
     * fraction.
     */
    data class MDDayNum(
        @SerializedName("day")
        var day: Int = 0, //天数
        @SerializedName("num")
        var num: Number, //美币数量
    )
}
