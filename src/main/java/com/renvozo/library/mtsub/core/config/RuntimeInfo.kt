/*
 * Holds mutable process-wide state set while the SDK runs: payment progress and timing, channel
 * flags, gid, language, Google token and account country, context and redeem data. Every field is
 * a plain var with no synchronization, so a read returns whatever was last assigned. MTSubConfig's
 * setters write gid, language and privacyControl here.
 */
package com.renvozo.library.mtsub.core.config

import android.content.Context

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.GetRedeemPrefixData

/**
 * 描述：（内部数据）在使用过程中运行时产生的数据
 */
object RuntimeInfo {

    var googleUpgradeMode: Int? = null
    var googleDowngradeMode: Int? = null
    var isGoogleSubChannel: Boolean = false

    /**
     * 控制海外版是否展示兑换码入口的权益校验参数，默认是不支持
     */
    var googleSupportsRightsToUid = false

    /**
     * isCodeRedemptionEnabled is recomputed on every read. It is true off the Google channel and,
     * on that channel, only when googleSupportsRightsToUid is set. For example, isGoogleSubChannel
     * true with the default false gives false.
     */
    val isCodeRedemptionEnabled
        get() = !isGoogleSubChannel || googleSupportsRightsToUid

    /**
     * 真正的支付中间态；若为 true 则代表已经调起支付
     */
    var isPayInProgress = false

    /**
     * 最后一次调用支付的时间
     */
    var lastPayTime: Long = 0L

    // 外部设置的用户gid
    var gid = ""

    // Google支付当前的token
    var googleToken = ""

    // 期望语言
    var language: String = ""

    /**
     * 当前支付方式
     */
    var payPlatform = ""
    /**
     * privacyControl starts true. MTSubConfig.setPrivacyControl keeps it in step with appOptions
     * and SubRequest.
     */
    var privacyControl = true //用户隐私协议是否同意
    var applicationContext: Context? = null
    var redeemCode: GetRedeemPrefixData? = null
    var defaultAppId: String = ""
    var iabProductId: String = ""
    // 是否是内购续期，初始为true
    var isIabSub = true
    /**
     * 海外版用户选择的商品对应的 historyList 中的 sku 信息
     */
    var googleHistorySkuList: String? = null
    // 用户google账号的归属国家
    var googleAccountCountry = ""
    // 查询sku时是否中断
    var billingClientReadyInterrupt = true
    /**
     * api 环境设置,默认为正式环境
     */
    var apiEnvironment = MTSubAppOptions.ApiEnvironment.ONLINE

    var bannerImagePlaceholder = -1
}
