/*
 * Holds the payment-window settings sent to the service as one serializable data class whose
 * mutable fields all have defaults, so callers can build it empty and set only what they need. The
 * overseas flag is set once, at construction, from whether the runtime uses the Google
 * subscription channel. The callback, discount animation and function model are marked transient,
 * so Java serialization leaves them out. The theme resource is not simply stored: its getter
 * resolves it from a global theme map each time it is read.
 */
package com.renvozo.library.mtsubxml.config

import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import java.io.Serializable

/**
 * 接口需要的支付窗口配置项
 */
data class MTSubWindowConfigForServe(
    var appId: Long = -1,
    var vipGroupId: String = "",
    var entranceBizCode: String = "",
    var themeKey: String = "",
    var headBackgroundImage: String = "",//背景图
    var headBackgroundMultiLanguageImage: String = "",//背景图的多语言资源
    var alertBackgroundImage: String = "",//提醒弹窗的背景图
    var vipManagerImage: String = "",//权益管理背景图
    var vipManagerMultiLanguageImage: String = "",//权益管理背景图对于的多语言资源
    var isFillBigData: Boolean = false,//填充权益展示，是否全部展示，默认不全部
    @Transient
    var vipWindowCallback: MTSubXml.OnVipSubStateCallback? = null,//vip弹窗状态变更回调
    var isFillBigDataAll: Boolean = false,//填充权益展示，是否全部展示，
    var entranceBizCodeGroup: String = "", //会员弹窗的bizCodegroup
    var vipLogoImage: String = "",//会员条款左上角的图标
    var vipLogoMultiLanguageImage: String = "",//会员条款左上角的图标多语言参数
    var contactUsViewVisible: Boolean = true,//是否显示联系我们的View
    var friendBuyViewVisible: Boolean = false,//是否显示朋友分享View
    var studentOfferViewVisible: Boolean = false,//是否显示学生福利View
    var friendBuyColor: String = "",//朋友分享颜色
    var studentOfferColor: String = "",//学生福利颜色
    var faqViewVisible: Boolean = false,  // 是否显示常见问题View
    var featurePricingViewVisible: Boolean = false, //是否显示套餐比较View
    var redeemCodeViewVisible: Boolean = false, //是否显示兑换码View
    var renewalManagementVisible: Boolean = true,//自动续费说明:false关闭
    var vipPrivacyVisible: Boolean = true,//免密协议隐私:false关闭
    var serviceViewVisible: Boolean = false,  //客服入口
    var vipAgreementVisible: Boolean = true,//底部订阅条款展示
    var paySucceedDialogInvisible: Boolean = true,//支付成功后不显示弹窗 true = 不显示
    var retainDialogVisible: Boolean = false,//我要再想想弹窗
    var googleToken: String = "",
    var userLayerCode: String = "",
    var closeUserLayer: Int = -1,
    var useRedeemCodeSuccessImage: String = "",//兑换成功图
    var useRedeemCodeUserBackgroundImage: String = "",//兑换页背景图
    var activityId: String = "",
    var bannerType: Int = 2,
    var subPayDialogStyleType: Int = 0,
    var payCheckDelayTime: Int = 5,//支付校验等待时间
    var payDialogOkCountDown: Int = 10,//当前支付校验后倒计时
    var isShowPayWindowByNewActivity: Boolean = false,//新用户样式
    var isOversea: Int = if (RuntimeInfo.isGoogleSubChannel) 1 else 0,
    var mdBackgroundImage: String = "",
    var meidouIcon: String = "",
    var giftImage1: String = "",
    var giftImage2: String = "",
    var isDarkModel: Boolean = false,
    var vipAgreementUrl: String = "",//动态文案中的协议
    var subManageAddendumText: String = "",//订阅说明文案
    var cutoutAgreementUrl: String = "",
    var upLevelImage: String = "",
    var bizCodeByTabs: String = "",
    var headBackgroundImageForPayWindows: String = "",//支付流程的背景图
    var headBackgroundMultiLanguageImageForPayWindows: String = "",//支付流程背景图的多语言资源
    var headBackgroundImageForMYWindows: String = "",//MY界面的背景图
    var vipCenterBackgroundImage: String = "",
    var retainDialogPics: MutableList<Int> = mutableListOf(),//挽留弹窗的轮播图
    var callerType: String = "0",
    @Transient
    var discountAnimation: DiscountAnimation = DiscountAnimation(),//折扣动画配置
    var appScene: String = MTSubXmlRuntimeInfo.defaultConfigKey,
    @Transient
    var functionModel: FunctionModel = FunctionModel(),
    var pointArgs: MTSubWindowConfig.PointArgs = MTSubWindowConfig.PointArgs()//打点内容
) : Serializable {
    // 主题资源
    var themePathInt: Int = com.renvozo.library.mtsubxml.R.style.mtsub_default_theme
        get() {
            // Looks up themeKey in the global theme map on every read and uses that entry only if
            // it is an Int; otherwise it falls back to the backing field, which starts as the
            // default theme style. So with themeKey "" and no "" entry in the map, the default
            // theme is returned. Once the map has an Int for themeKey, assigning themePathInt
            // changes the stored field but not what the getter returns.
            return MTSubXmlRuntimeInfo.themeSettingMapGlobal[themeKey] as? Int ?: field
        }

    //动画相关
    class DiscountAnimation : Serializable {
        /**
         * Every image and list value starts as an empty string, so an unconfigured animation
         * carries no resources.
         */
        var discountBackImage: String = ""
        var discountList1: String = ""
        var discountList2: String = ""
        var discountList3: String = ""
        var flashBackImage: String = ""
    }

    //功能权益配置
    class FunctionModel {
        /**
         * Has an empty code by default, and the class is not Serializable, unlike the config that
         * holds it.
         */
        var functionCode: String = ""
        /**
         * Defaults to a count of 1 when no count is set.
         */
        var functionCount: Int = 1
    }
}
