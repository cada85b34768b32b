package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 *虚拟币余额查询
 * 查询用户虚拟币余额信息，交易类，非交易类，虚拟币总量
 */
data class VirtualCurrencyBalanceData(
    @SerializedName("meidou_balance")
    var meidouBalance: Long, //美豆余额，非交易类虚拟币
    @SerializedName("meiye_balance")
    var meiyeBalance: Long, //美叶余额，交易类虚拟币
    @SerializedName("total_amount")
    var total_amount: Long, //总资产
)
