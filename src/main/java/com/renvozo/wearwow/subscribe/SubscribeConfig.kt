package com.renvozo.wearwow.subscribe

import com.renvozo.wearwow.R

/**
 * 支付/订阅相关常量。
 * 订阅弹窗主题固定为 mtsub_theme_wearwow。
 */
object SubscribeConfig {
    /** 订阅应用 ID */
    const val SUBSCRIBE_APP_ID = 0L

    /** 业务码 */
    const val BIZ_CODE = "WearWow.cn.rk01"

    /** 订阅页配置 key */
    const val CONFIG_KEY = "WearWowPRO"

    /** VIP 用户组 ID */
    const val VIP_GROUP_ID = "wear_wow_group"

    /** 订阅页主题 */
    @JvmStatic
    val THEME: Int get() = R.style.mtsub_theme_wearwow
}
