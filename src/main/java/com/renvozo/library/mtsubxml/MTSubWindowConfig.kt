/*
 * Holds the settings a host passes in to configure the subscription windows: ids, a theme, image
 * resource ids, visibility flags, payment timings and tracking arguments grouped in the nested
 * PointArgs. It is a Serializable data class, so only the constructor properties take part in
 * equals, hashCode, copy and toString. The many body properties are plain mutable fields that
 * callers set after construction. The callback is transient, so it comes back null after Java
 * deserialization.
 */
package com.renvozo.library.mtsubxml

import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * Every constructor parameter has a default, so MTSubWindowConfig() is valid. copy() carries only
 * these parameters, so a copied config gets default values for body fields such as isDarkModel and
 * activityId.
 */
data class MTSubWindowConfig(
    /**
     * 设置当前会员app的appId
     *
     * 默认：-1
     */
    var appId: Long = -1,
    /**
     * vip分组id
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var vipGroupId: String = "",
    /**
     * 业务方在MTSub注册的business id
     */
    var entranceBizCode: String = "",
    /**
     *  设置VIP皮肤静态资源
     *
     * 默认：[R.style.mtsub_default_theme]
     */
    var themePath: Int = R.style.mtsub_default_theme,
    /**
     * 设置VIP开通弹窗（大弹窗）头部背景（通栏背景）
     *
     * 默认：-1
     */
    var headBackgroundImage: Int = -1,
    /**
     * 弹窗可领取背景图
     *
     * 默认：-1
     */
    var alertBackgroundImage: Int = -1,

    /**
     * VIP主管家图
     *
     * 默认：-1
    */
    var vipManagerImage: Int = -1,
    /**
     * VIP开通弹窗banner样式
     *
     * 默认：[BannerStyleType.CAROUSEL]
     */
    var bannerType: BannerStyleType = BannerStyleType.CAROUSEL,

    /**
     *  传递打点参数
     */
    var pointArgs: PointArgs = PointArgs(),

    @Transient
    var vipWindowCallback: MTSubXml.OnVipSubStateCallback? = null
):Serializable {

    /**
     * 是否打开深色模式
     *
     * 默认关闭
     */
    var isDarkModel: Boolean = false

    /*
    * 升级VIP弹窗大数据
    */
    var isFillBigData: Boolean = false

    /*
    * 升级VIP弹窗大数据
    */
    var isFillBigDataAll: Boolean = false

    /**
     * 是否通过新Activity显示支付弹窗
     */
    var isShowPayWindowByNewActivity: Boolean = false

    /**
     * 是否显示反馈按钮
     */
    var contactUsViewVisible: Boolean = true

    /**
     * 朋友列表拉取的配色
     */
    var friendBuyColor: String = ""

    /**
     * 学生列表拉取的配色
     */
    var studentOfferColor: String = ""

    /**
     * 是否不显示支付成功弹窗
     */
    var paySucceedDialogInvisible: Boolean = true

    /**
     * vip开通弹窗是否显示用户协议
     */
    var vipAgreementVisible: Boolean = true

    /**
     * 是否显示保留弹窗
     */
    var retainDialogVisible: Boolean = false
    /**
     * Starts empty, and because it is a var holding a mutable list, callers may add to it in place
     * or replace it.
     */
    var retainDialogPics: MutableList<Int> = mutableListOf()

    /**
     * Empty by default and not transient, so it is written out whenever the config is serialized.
     */
    var googleToken: String = ""

    /**
     * vip管理页是否显示续费管理
     */
    var renewalManagementVisible: Boolean = true

    /**
     * 是否展示服务协议
     */
    var serviceViewVisible: Boolean = false


    /**
     * 设置VIP开通弹窗（大弹窗）Vip隐私
     *
     */
    var vipPrivacyVisible: Boolean = true

    /**
     * 活动id
     */
    var activityId: String = ""

    /**
     * 用户点击支付完成后延时弹框时间，单位为秒
     */
    var payCheckDelayTime: Int = 5

    /**
     * 支付成功弹窗倒计时
     */
    var payDialogOkCountDown: Int = 10

    /**
     * 是否显示价格说明弹窗
     */
    var featurePricingViewVisible: Boolean = false

    /**
     * 是否显示常见问题弹窗
     */
    var faqViewVisible: Boolean = false

    /**
     * 是否显示兑换码弹窗
     */
    var redeemCodeViewVisible: Boolean = false

    /**
     * 是否显示好友优惠弹窗
     */
    var friendBuyViewVisible: Boolean = false

    /**
     * 是否显示学生优惠弹窗
     */
    var studentOfferViewVisible: Boolean = false

    /**
     * 是否为海外用户的标记
     */
    var isOversea: Int = if (RuntimeInfo.isGoogleSubChannel) 1 else 0

    /**
     * VIP开通弹窗样式
     */
    var subPayDialogStyleType: Int = 0

    /**
     * functionCode starts as an empty string and functionCount starts at 1, not 0; nothing in this
     * class reads or checks either value.
     */
    var functionCode: String = ""

    var functionCount: Int = 1

    /**
     * 美豆余额弹窗背景
     */
    var mdBackgroundImage: Int = -1

    /**
     * 美豆icon的地址
     */
    var meidouIcon: String = ""

    /**
     * 礼物1icon的地址
     */
    var giftImage1: String = ""

    /**
     * 礼物2icon的地址
     */
    var giftImage2: String = ""

    /**
     * Vip用户协议的地址
     */
    var vipAgreementUrl: String = ""

    /**
     * 抠图用户协议的地址
     */
    var cutoutAgreementUrl: String = ""

    /*
    * 升级VIP弹窗提示图
    */
    var upLevelImage: String = ""

    /**
     * These three fields start at -1, like headBackgroundImage and the other image ids above,
     * while the redeem-code and logo images below start at 0.
     */
    var headBackgroundImageForPayWindows:Int = -1
    var headBackgroundImageForMYWindows:Int = -1
    var vipCenterBackgroundImage:Int = -1

    /**
     * 兑换码兑换成功图
     */
    var useRedeemCodeSuccessImage: Int = 0

    /**
     * 兑换码（有背景图）
     */
    var useRedeemCodeUserBackgroundImage: Int = 0

    /**
     * Vip logo
     */
    var vipLogoImage: Int = 0

    /**
     * This is separate from the constructor's entranceBizCode, and as a body property it is left
     * out of equals and copy.
     */
    var entranceBizCodeGroup: String = ""

    /**
     * Each config gets its own DiscountAnimation instance. The field is not transient, so that
     * type must also be Serializable for the whole config to serialize.
     */
    var discountAnimation : MTSubWindowConfigForServe.DiscountAnimation = MTSubWindowConfigForServe.DiscountAnimation()

    /**
     * Selected through bannerType, which defaults to CAROUSEL. Enum constants serialize by name,
     * so renaming one breaks reading back configs that were stored earlier.
     */
    enum class BannerStyleType {
        SIMPLE,
        CAROUSEL
    }

    /**
     * 主页面打点参数
     */
    class PointArgs :Serializable{
        /**
         * 触发位置
         */
        var touch: Int = -1

        /**
         * 弹窗位置
         */
        var location: Int = -1
        /**
         * 素材唯一id
         */
        var materialId: String = ""

        /**
         * 使用素材模块id
         */
        var modelId: String = ""

        /**
         * 功能id
         */
        var functionId: String = ""

        /**
         * 素材来源
         */
        var source: Int = -1

        /**
         * 额外参数
         */
        var customParams: ConcurrentHashMap<String,String> = ConcurrentHashMap<String,String>(0)

        /**
         * 传递参数
         */
        var transferData: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>(0)

        /**
         * 顶部活动
         */
        var activity: String = ""

        /**
         * A new id is drawn when each PointArgs is created, so two separately built configs carry
         * different traceIds unless one is assigned. PointArgs is not a data class, so its
         * equality is identity.
         */
        var traceId: String = MTSubUUID.getUUID()
    }
}
