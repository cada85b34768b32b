/*
 * Gathers the SDK's fixed values: organisation and scene business codes, payment channel names,
 * delays and intervals, error codes grouped in MtSubCommonErrorCode, product, transaction and pay
 * mode numbers, and the popup text key. All are const vals, so their values are inlined where they
 * are used, and code that uses them must be recompiled after a change. GET_REDEEM_PREFIX_INTERVAL
 * evaluates to 1000*60*60*12 = 43,200,000, which is twelve hours when counted in milliseconds.
 */
package com.renvozo.library.mtsub.core.config

object MTSubConstants {

    /**
     * 组织id
     */
    const val ORG_ID = "100"
    /**
     * SCENE_BIZ_CODE is the two single codes below joined by a comma, scene first; editing either
     * single code does not update this combined string.
     */
    const val SCENE_BIZ_CODE = "mtsub_sdk_scene,mtsub_sdk_base"
    const val SCENE_BIZ_CODE_BASE = "mtsub_sdk_base"
    const val SCENE_BIZ_CODE_SCENE = "mtsub_sdk_scene"

    /**
     * 用户类型 Google
     */
    const val PAY_CHANNEL_GOOGLE = 3

    // 签名账号的应用id
    const val SIG_ACCOUNT_APP_ID = "YOUR_SIG_ACCOUNT_APP_ID"

    const val OS_TYPE = 1

    /**
     * sdk延迟初始化时长
     */
    const val MT_SUB_INIT_DELAY: Long = 5000

    /**
     * gid变更的事件
     */
    const val GID_ACTION = "T_GID_INFO_CHANGED_EVENT"

    /**
     * 续期兑换码的时间间隔，即查询后本次需要到查询的间隔范围内才不查询，否则就进行查询
     */
    const val GET_REDEEM_PREFIX_INTERVAL = 1000 * 60 * 60 * 12

    /**
     * Channel names are lowercase strings. H5_PAY_CHANNEL_WECHAT holds a different value from
     * PAY_CHANNEL_WECHAT, so code comparing channel strings must use the constant that matches its
     * own flow.
     */
    const val PAY_CHANNEL_ALIPAY = "alipay"
    const val PAY_CHANNEL_HUABEI = "huabei"
    const val PAY_CHANNEL_WECHAT = "wechat"
    const val PAY_CHANNEL_IAB = "iab"
    const val H5_PAY_CHANNEL_WECHAT = "weixin"
    /**
     * PAY_CHANNEL_DEFAULT is an Int, unlike the string channel names above it, so it cannot be
     * compared with them directly.
     */
    const val PAY_CHANNEL_DEFAULT = 1
    /**
     * DEFAULT_DELAY_TIME has the same 5000 as MT_SUB_INIT_DELAY, but it is an Int rather than a
     * Long, so the two are not interchangeable without conversion.
     */
    const val DEFAULT_DELAY_TIME = 5000 //默认延迟

    /**
     * 两次支付的间隔时长
     */
    const val PAY_TIME_INTERVAL_MAX = 10000

    /**
     * 通用错误码
     */
    object MtSubCommonErrorCode {

        //扣费类型-未支付
        const val SUB_TYPE_PAY_UNPAY = "10000"

        //扣费类型-权限不足
        const val SUB_TYPE_PERMISSION_DENIED = 101

        //扣费类型-配置失败
        const val SUB_TYPE_READ_CONFIG_FAIL = 102

        //扣费类型-重复支付
        const val SUB_TYPE_PAY_REPEAT = 103

        /**
         * These codes are Ints, while others in this object, such as SUB_TYPE_PAY_UNPAY and the
         * payment and rights codes, are Strings, so each comparison must use the matching type.
         */
        const val TYPE_WX_UNINSTALLED = 40
        const val TYPE_WX_NOTSUPPORT = 41
        const val TYPE_ALIPAY_NOTSUPPORT = 50
        const val TYPE_READ_ORDER_FAIL = 10

        //支付结果-成功
        const val TYPE_RESULT_SUCCESS = 20

        // 支付结果-失败
        const val TYPE_RESULT_PAY_FAIL = 21

        //支付结果-取消
        const val TYPE_RESULT_PAY_CANCEL = 22

        //支付结果-连接断开
        const val TYPE_RESULT_CONNECT_ERROR = 23
        /**
         * These continue the payment-result run that starts at TYPE_RESULT_SUCCESS = 20, after
         * TYPE_RESULT_CONNECT_ERROR = 23.
         */
        const val TYPE_RESULT_HANDLING = 24
        const val TYPE_RESULT_AUTH_ERROR = 25

        // 支付异常类型
        const val MT_SUB_PAY_OTHER_FAIL = "20002" // 支付异常
        /**
         * Payment error codes are Strings such as "20003", so a numeric code must be turned into
         * text before it is matched.
         */
        const val MT_SUB_PAY_FAIL = "20003" // 支付失败
        const val MT_SUB_USER_CANCELED = "20004" // 取消支付
        const val MT_SUB_SERVICE_DISCONNECTED = "20012" // 服务器连接失败
        const val MT_SUB_SERVICE_UNAVAILABLE = "20013" // 服务器不可用
        const val MT_SUB_SERVICE_UNAVAILABLE_NEW = "20014" // 服务器不可用
        const val MT_SUB_BILLING_SETUP_NOT_FINISHED = "20020" // 内购服务还未安装完成
        const val MT_SUB_GOOGLE_SINGED_DATA_NULL = "20008" // 谷歌签名数据查询为空
        const val MT_SUB_PRODUCT_ALREADY_OWNED = "20009" // 您已经拥有此会员，不需要重新购买
        const val MT_SUB_QUERY_SKU_NULL = "20016" // 查询sku信息为空
        const val MT_SUB_QUERY_SKU_FAIL = "20017" // 查询sku信息失败
        const val MT_SUB_START_BILLING_SERVICE_FAIL = "20025" // startBillingService failed
        const val MT_SUB_TRANSFER_CANCELED = "20014" // 取消转仓
        const val MT_SUB_TRANSFER_FAIL = "20015" // 转仓失败

        // 权益相关
        const val MT_SUB_COMMON = "30000" // 公共异常
        /**
         * Rights codes mostly fall in "300xx", but MT_SUB_CRACK_ERROR uses "B3203", and the
         * network, device and repay codes use "30404", "30906" and "30907".
         */
        const val MT_SUB_NEED_LOGIN = "30001" // 请先登录
        const val MT_SUB_UID_NOT_MATCH = "30002" // 您登录的uid与您即将购买的商品不匹配,请登录其他uid重试
        const val MT_SUB_SUB_VIP_ALREADY = "30003" // 您是当前订阅用户
        const val MT_SUB_BUY_PRODUCT_ALREADY = "30004" // 您已经拥有此会员，不需要重新购买
        const val MT_SUB_RENEWAL_ALREADY = "30005" // 您已开通连续包月,请在首页查看
        const val MT_SUB_LEVEL_ERROR = "30007" // 只支持升级到其他版本,您购买的版本与当前系统建议不匹配
        const val MT_SUB_PROMOTION_ALREADY = "30006" // 当前商品仅限新用户参与
        const val MT_SUB_DEMOTE_BUY_ERROR = "30008" // 只能升级到其他版本,不可降级或购买到更高版本的权益
        const val MT_SUB_SUB_SUSPENDED_ERROR = "30009" // 帐号挂起期
        const val MT_SUB_SUB_PROGRESS_ERROR = "30010" // 权益升降级工单中
        const val MT_SUB_CRACK_ERROR = "B3203" // 设备被篡改
        const val MT_SUB_SUB_NETWORK_NOT_WORK = "30404" // 网络异常，请退出应用重试
        const val MT_SUB_SUB_DEVICE_CHANGE_EXCEEDED_NUMBER = "30906" // 免费账号暂不支持更换手机，登录其他手机请购买持通订阅
        const val MT_SUB_REPAY = "30907" // 正在支付中，请勿重复操作

        // 购物车提交错误码
        const val MT_MD_SHOPPING_CART_SETTLEMENT_FAIL = "B2100" // 操作失败
        /**
         * Shopping cart settlement codes share the "B210x" prefix with
         * MT_MD_SHOPPING_CART_SETTLEMENT_FAIL.
         */
        const val MT_MD_SHOPPING_CART_MATERIAL_HOLD = "B2101" // 该素材被下架，请期待后续上架
        const val MT_MD_SHOPPING_CART_MATERIAL_INVALID = "B2102" // 该素材暂时无法下载

        // 兑换码
        const val MT_SUB_THIRD_ACCOUNT_ALREADY_FREE = "B0203" // 您的三方号已经兑换过相同期限的免费会员了
        /**
         * Redeem code errors use the "B020x" form.
         */
        const val MT_SUB_UNADD_WHITELIST = "B0205" // 您尚未加入白名单

    }

    /**
     * The declaration order sets each entry's ordinal. GOOGLE is the fourth entry, though the
     * comment inside lists only three payment methods.
     */
    enum class OwnPayPlatform {
        // 支付方式：支付宝、微信、花呗
        ALI, WECHAT, HUABEI, GOOGLE
    }

    /**
     * 扣费类型： 非续期商品
     */
    const val PRODUCT_TYPE_UNXUQI = 1

    /**
     * 扣费类型：续期商品
     */
    const val PRODUCT_TYPE_XUQI = 2

    /**
     * 交易单类型：单笔交易
     */
    const val TRANSACTION_TYPE_SINGLE = 1

    /**
     * 交易单类型：连续包月交易
     */
    const val TRANSACTION_TYPE_SUBSCRIBE = 2

    /**
     * 支付类型: 未消耗
     */
    const val PAY_TYPE_UNCONSUMED = 3

    /**
     * 支付类型: 已消耗
     */
    const val PAY_TYPE_CONSUME = 4

    /**
     * 交易单支付类型：先支付后续订
     */
    const val PAY_MODE_PAY_SUBSCRIBE = 1

    /**
     * 交易单支付类型：直接续订
     */
    const val PAY_MODE_SUBSCRIBE = 2

    /**
     * 文案类型：挽留弹窗
     */
    const val POPUP_KEYS = "retain"
}
