/*
 * Holds analytics event names, parameter keys and value codes for the subscription SDK, and turns
 * each tracking call into a string map that goes through one private postEventData. init picks
 * where events go: a supplied IMTSAnalyticsService, or else an adapter that copies the map into
 * EventParam.Param entries for Teemo.trackEvent. Each post is logged first, then handed to every
 * registered MTSubEventCallback, and then sent to the service if one is set. Several helpers write
 * into the map the caller passes in. The page-load timer relies on two public timestamps that
 * callers set before mtsubPageLoadTime reports and clears them.
 */
package com.renvozo.library.mtsub.core.log

import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.sdk.observer.param.EventParam
import com.renvozo.library.mtsub.IMTSAnalyticsService
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.EventData

/**
 * A singleton, so the analytics service, the callback set and the page-load timestamps are shared
 * by every caller in the process.
 */
object StatisticsUtils {

    /**
     * Event ids for the half-screen membership window. Callers pass them as eventId to
     * vipCommonDialogEvent or to the other helpers below, and they reach the sink unchanged.
     */
    const val KEY_VIP_HALFWINDOW_EXP: String = "vip_halfwindow_exp" //半屏会员弹窗曝光
    const val KEY_VIP_HALFWINDOW_CLOSE: String = "vip_halfwindow_close" //半屏弹窗点击关闭按钮
    const val KEY_VIP_HALFWINDOW_PAY_CLICK: String = "vip_halfwindow_pay_click" //半屏会员弹窗点击购买
    const val KEY_VIP_HALFWINDOW_PAY_FAILED: String = "vip_halfwindow_pay_failed" //半屏弹窗购买失败
    const val KEY_VIP_HALFWINDOW_PAY_SUCCESS: String = "vip_halfwindow_pay_success" //半屏弹窗购买成功
    const val KEY_VIP_HALFWINDOW_PRICE_CLICK: String = "vip_halfwindow_price_click" //半屏会员弹窗点击某个商品
    const val KEY_VIP_HALFWINDOW_PROTOCOL_CLICK: String = "vip_halfwindow_protocol_click" //半屏会员弹窗点击协议
    const val KEY_VIP_HALFWINDOW_PAY_TOUCHOFF: String = "vip_halfwindow_pay_touchoff" //购买半屏按钮触发

    const val KEY_VIP_HALFWINDOW_PRICE_EXP: String = "vip_halfwindow_price_exp" //会员半屏弹窗产品曝光

    const val KEY_VIP_HALFWINDOW_BANNER_EXP: String = "vip_halfwindow_banner_exp" //半屏banner曝光
    const val KEY_VIP_HALFWINDOW_BANNER_CLICK: String = "vip_halfwindow_banner_click" //半屏banner点击


    const val KEY_VIP_EXCHANGE_ENTER: String = "vip_exchange_enter" //兑换会员短语入口点击
    const val KEY_VIP_EXCHANGE_SUBMIT = "vip_exchange_submit" //兑换会员短语提交
    const val KEY_VIP_EXCHANGE_SUCCESS: String = "vip_exchange_success" //	兑换会员短语提交成功
    const val KEY_VIP_EXCHANGEWINDOW_SHOW = "vip_exchangewindow_show"
    const val KEY_VIP_EXCHANGEWINDOW_CLICK = "vip_exchangewindow_click"
    /**
     * Values written under the click_type key by vipExchangeWindowClick for the
     * KEY_VIP_EXCHANGEWINDOW_CLICK event.
     */
    const val VIP_EXCHANGEWINDOW_CLICK_TYPE_CLOSE = "0"
    const val VIP_EXCHANGEWINDOW_CLICK_TYPE_USE = "1"
    const val VIP_EXCHANGEWINDOW_CLICK_TYPE_CHANGE_USER = "2"

    const val KEY_VIP_HALFWINDOW_POPULARIZE_EXP: String = "vip_halfwindow_popularize_exp" //新推广弹窗曝光
    const val KEY_VIP_HALFWINDOW_FEATURE_PRICE: String = "vip_halfwindow_feature_pricing_click" //半屏特权定价类按钮点击
    const val KEY_VIP_HALFWINDOW_AUTO_RENEWAL_TIPS_CLICK: String = "vip_halfwindow_auto_renewal_tips_click" //自动续费策略标题点击
    const val KEY_VIP_HALFWINDOW_RENEW_CLICK: String = "vip_halfwindow_renew_click" //自动续费手动续费按钮点击
    const val KEY_VIP_HALFWINDOW_EXIT: String = "vip_halfwindow_exit" //半屏退出弹窗
    const val KEY_VIP_HALFWINDOW_EXCHANGE_CLICK: String = "vip_halfwindow_exchange_click" //	半屏会员兑换点击
    const val KEY_VIP_HALFWINDOW_FRIEND_BUY_CLICK: String = "vip_halfwindow_friend_buy_click" //	半屏好友购买点击
    const val KEY_VIP_HALFWINDOW_ACCOUNT_LOGINUP: String = "vip_halfwindow_account_loginup" //半屏会员账户页登陆转化
    const val KEY_VIP_HALFWINDOW_RESUME_CLICK: String = "vip_halfwindow_resume_click" //半屏弹窗原会员有早VIP时的立即恢复按钮点击
    const val KEY_VIP_HALFWINDOW_TAB_CLICK: String = "vip_halfwindow_tab_click" //半屏各tab点击事件
    /**
     * Parameter name for the tab click event. The two constants that follow are the values it
     * takes.
     */
    const val KEY_VIP_HALFWINDOW_TAB_CLICK_TAB: String = "tab" //半屏各tab点击事件参数
    const val KEY_VIP_HALFWINDOW_TAB_CLICK_TAB_VIP: String = "vip" //半屏各tab点击事件参数：会员
    const val KEY_VIP_HALFWINDOW_TAB_CLICK_TAB_BEAUTY_BEANS: String = "beauty_beans" //半屏各tab点击事件参数：美豆
    const val KEY_VIP_HALFWINDOW_AGREEMENT_CLICK = "vip_halfwindow_agreement_click"
    const val KEY_VIP_HALFWINDOW_AGREEMENT_POP_CLICK = "vip_halfwindow_agreement_pop_click"
    const val KEY_VIP_HALFWINDOW_AGREEMENT_POP_EXP = "vip_halfwindow_agreement_pop_exp"
    const val KEY_VIP_HALFWINDOW_ALL_MEMBERSHIP_BENEFITS_CLICK = "vip_halfwindow_all_membership_benefits_click"
    const val KEY_VIP_HALFWINDOW_BEAUTY_BEANS_BALANCE_CLICK = "vip_halfwindow_beauty_beans_balance_click"
    const val KEY_VIP_HALFWINDOW_CONTACT_US_CLICK = "vip_halfwindow_contact_us_click"
    const val KEY_VIP_HALFWINDOW_CURRENT_USED_BENEFITS_CLICK = "vip_halfwindow_current_used_benefits_click"
    const val KEY_VIP_HALFWINDOW_PRIVACY_CLAUSE_CLICK = "vip_halfwindow_privacy_clause_click"
    const val KEY_VIP_HALFWINDOW_SALES_BANNER_CLICK = "vip_halfwindow_sales_banner_click"
    const val KEY_VIP_HALFWINDOW_SALES_BANNER_EXP = "vip_halfwindow_sales_banner_exp"
    const val KEY_VIP_HALFWINDOW_STUDENT_OFFER_CLICK = "vip_halfwindow_student_offer_click"

    //美豆相关
    const val KEY_HALFWINDOW_BEAUTY_BEANS_PRICE_CLICK: String = "vip_halfwindow_beauty_beans_price_click" //半屏美豆tab模块点击事件
    const val KEY_HALFWINDOW_BEAUTY_BEANS_PRICE_EXP: String = "vip_halfwindow_beauty_beans_price_exp" //半屏美豆tab模块曝光事件
    const val KEY_HALFWINDOW_RECHARGE_TYPE_CLICK: String = "vip_halfwindow_recharge_type_click" //半屏美豆tab充值方式点击事件
    /**
     * Values for the recharge-type click event. They are strings, so callers pass them inside a
     * parameter map rather than as ints.
     */
    const val KEY_HALFWINDOW_RECHARGE_TYPE_CLICK_TYPE_1: String = "1" //美豆订阅
    const val KEY_HALFWINDOW_RECHARGE_TYPE_CLICK_TYPE_2: String = "2" //普通充值

    const val KEY_PARAMETER_MATERIAL_ID: String = "material_id" //	上报内容参数

    /**
     * Values for the status key that mtsubExceptionEvent writes. KEY_STATUS_EXCEPTION is the
     * default there and in mtsubProductList, so a call that leaves status out reports it as an
     * exception.
     */
    const val KEY_STATUS_ALL = "0"
    const val KEY_STATUS_EXCEPTION = "1"

    const val KEY_RECHARGE_HALFWINDOW_PRICE_CLICK: String = "vip_recharge_halfwindow_price_click" //购买美豆半屏商品弹出事件
    const val KEY_RECHARGE_HALFWINDOW_PRICE_EXP: String = "vip_recharge_halfwindow_price_exp" //购买美豆半屏商品弹出支付事件

    const val KEY_SUB_GET_RIGHTS_INFO: String = "mtsub_get_rights_info" //获取当前用户的订阅信息相关日志
    const val KEY_SUB_GET_VIP_INFO: String = "mtsub_get_vip_info" //	获取vip动态配置数据
    const val KEY_SUB_GET_VC_BALANCE: String = "mtsub_get_vc_balance" //	获取时光币余额
    const val KEY_SUB_TRANSACTION_TRANSFER_DATA: String = "mtsub_transaction_transfer_data" //	设置交易数据
    const val KEY_SUB_GET_TRANSACTION_ID: String = "mtsub_get_transaction_id" //	获取交易id

    const val KEY_SUB_EXCEPTION: String = "mtsub_exception" //	异常在此监听收集

    /**
     * Codes written under exception_type by mtsubExceptionEvent. mtsubProductList always uses code
     * 3. The other codes depend on which code each caller passes.
     */
    const val KEY_SUB_EXCEPTION_TYPE_GET_CONFIG_EXCEPTION: String = "1" //	获取配置异常
    const val KEY_SUB_EXCEPTION_TYPE_CONFIG_KEY_EXCEPTION: String = "2" //	配置key异常
    const val KEY_SUB_EXCEPTION_TYPE_PRODUCT_LIST_EXCEPTION: String = "3" //	商品列表加载异常
    const val KEY_SUB_EXCEPTION_TYPE_SERVER_EXCEPTION: String = "4" //	服务器异常
    const val KEY_SUB_EXCEPTION_TYPE_GETTRANID_EXCEPTION: String = "5" //	获取订单id异常
    const val KEY_SUB_EXCEPTION_TYPE_UID_EXCEPTION: String = "6" //	获取订单的uid异常

    const val KEY_SUB_GET_VIP_INFO_BY_GROUP = "mtsub_get_vip_info_by_group"
    const val KEY_SUB_GET_VIP_INFO_BY_ENTRANCE = "mtsub_get_vip_info_by_entrance"

    const val KEY_SUB_GET_ENTRANCE_CATEGORY_LIST_BY_GROUP = "mtsub_get_entrance_category_list_by_group"
    const val KEY_SUB_GET_ENTRANCE_BANNER_LIST_BY_GROUP = "mtsub_get_entrance_banner_list_by_group"
    const val KEY_SUB_GET_GIDS = "mtsub_get_gids"
    const val KEY_SUB_GET_APP_CONFIG_SOME = "mtsub_get_app_config_some" // 多key请求转单key请求
    const val KEY_SUB_GET_APP_CONFIG_ALL = "mtsub_get_app_config_all" //单key请求
    const val KEY_SUB_GET_MARKETING_MODULE = "mtsub_get_marketing_module"
    const val KEY_SUB_GET_VALID_CONTRACT = "mtsub_get_valid_contract"
    const val KEY_SUB_GET_VALID_CONTRACT_BY_GROUP = "mtsub_get_valid_contract_by_group"
    const val KEY_SUB_GET_BUY_VIP_HISTORY = "mtsub_get_buy_vip_history"
    const val KEY_SUB_GET_VC_SETTLEMENT = "mtsub_get_vc_settlement"
    const val KEY_SUB_GET_MD_BALANCE = "mtsub_get_md_balance"
    const val KEY_SUB_GET_CREATE_TRADE = "mtsub_get_create_trade"
    const val KEY_SUB_ENTRANCE_POPUP_CONFIG = "mtsub_entrance_popup_config"
    const val KEY_SUB_ENTRANCE_LIST = "mtsub_entrance_list"
    const val KEY_SUB_ENTRANCE_POPUP = "mtsub_entrance_popup"
    const val KEY_SUB_ENTRANCE_PRODUCTS = "mtsub_entrance_products"
    const val KEY_SUB_ENTRANCE_PRODUCTS_BY_BIZ_CODE = "mtsub_entrance_products_by_biz_code"
    const val KEY_SUB_ENTRANCE_PRODUCTS_BY_FUNCTION = "mtsub_entrance_products_by_function"
    const val KEY_SUB_ENTRANCE_PRODUCTS_GROUP = "mtsub_entrance_products_group"
    const val KEY_SUB_LIST_BY_IDS = "mtsub_list_by_ids"
    const val KEY_SUB_URL_LIST_BY_THIRD_IDS = "mtsub_list_by_third_ids"
    const val KEY_SUB_LIST_PRODUCTS = "mtsub_list_products"
    const val KEY_SUB_LIST_CONTRACT = "mtsub_list_contract"
    const val KEY_SUB_RELIEVE_CONTRACT = "mtsub_relieve_contract"
    const val KEY_SUB_GET_ALL_VALID_CONTRACT = "mtsub_get_all_valid_contract"
    const val KEY_SUB_UN_SIGN = "mtsub_un_sign"
    const val KEY_SUB_USE_REDEEM_CODE = "mtsub_use_redeem_code"
    const val KEY_SUB_GET_REDEEM_PREFIX = "mtsub_get_redeem_prefix"
    const val KEY_SUB_GET_PRODUCT_LEVEL_UP_EXPLAIN = "mtsub_get_product_level_up_explain"
    const val KEY_SUB_QUERY_ACCOUNT_BALANCE = "mtsub_query_account_balance"
    const val KEY_SUB_CHECK_STUDENT = "mtsub_check_student"
    const val KEY_SUB_DEVICE_CHANGE = "mtsub_device_change"
    const val KEY_SUB_CHECK_STATUS = "mtsub_check_status"
    const val KEY_SUB_CHECK_PRODUCT = "mtsub_check_product"
    const val KEY_SUB_MD_PAY_BY_SCART = "mtsub_md_pay_by_scart"
    const val KEY_SUB_MD_ENTRANCE_BY_BIZ_CODE = "mtsub_md_entrance_by_biz_code"
    const val KEY_SUB_NEW_ENTRANCE_BY_BIZ_CODE = "mtsub_new_entrance_by_biz_code"
    const val KEY_SUB_MD_CONSUME = "mtsub_md_consume"
    const val KEY_SUB_MD_MATERIAL_PRICE = "mtsub_md_material_price"
    const val KEY_SUB_MD_RE_CHARGE = "mtsub_md_re_charge"
    const val KEY_SUB_MY_CONSUME = "mtsub_my_consume"
    const val KEY_SUB_MY_RE_CHARGE = "mtsub_my_re_charge"
    const val KEY_SUB_MY_MATERIAL_PRICE = "mtsub_my_material_price"
    const val KEY_SUB_RETENTION_JUDGE = "mtsub_retention_judge"
    const val KEY_SUB_RETENTION_RECEIVE = "mtsub_retention_receive"


    const val KEY_SUB_CERTIFIED_STUDENT = "mtsub_certified_student"
    const val KEY_SUB_BANNER_BY_BIZ_CODE = "mtsub_banner_by_biz_code"
    const val KEY_SUB_FUNCTION_USER_CHECK = "mtsub_function_user_check"
    const val KEY_SUB_FUNCTION_USER_CONSUME = "mtsub_function_user_consume"
    const val KEY_SUB_RIGHTS_LIST = "mtsub_rights_list"
    const val KEY_SUB_USER_CONTRACT = "mtsub_user_contract"
    const val KEY_SUB_USER_LOGIN_VIP_CHECK = "mtsub_user_login_vip_check"
    const val KEY_SUB_USER_REPEAT_PURCHASE_POPUP = "mtsub_user_repeat_purchase_popup"
    const val KEY_SUB_FUNCTION_STRATEGY_FREE = "mtsub_get_function_strategy_free"
    const val KEY_SUB_COMMAND_REQUEST = "mtsub_command_request"

    /**
     * Private because only this object posts these events. googleInitResult sends under the
     * init-failed id and googlePayStart under the start id.
     */
    private const val KEY_SUB_GOOGLE_PAY_INIT_FAILED = "mtsub_google_pay_init_failed"
    private const val KEY_SUB_GOOGLE_PAY_START = "mtsub_google_pay_start"
    const val KEY_SUB_GOOGLE_PAY_INIT = "mtsub_google_pay_init"
    const val KEY_SUB_GOOGLE_PAY_CANCEL = "mtsub_google_pay_cancel"
    const val KEY_SUB_GOOGLE_PAY_OTHER = "mtsub_google_pay_failed"
    const val KEY_SUB_GOOGLE_PAY_SUCCESS = "mtsub_google_pay_success"
    const val KEY_SUB_GOOGLE_PAY_FAILED = "mtsub_google_pay_failed"
    const val KEY_SUB_GOOGLE_RENEW_LEVEL = "mtsub_google_renew_level"
    const val KEY_SUB_GOOGLE_REVOKE = "mtsub_google_revoke"
    /**
     * Private because payStart is the only place this event id is posted.
     */
    private const val KEY_SUB_PAY_START = "mtsub_pay_start"
    const val KEY_SUB_PAY_CANCEL = "mtsub_pay_cancel"
    const val KEY_SUB_PAY_SUCCESS = "mtsub_pay_success"
    const val KEY_SUB_PAY_FAILED = "mtsub_pay_failed"
    const val KEY_SUB_FLOW_TIME = "mtsub_flow_time"

    const val KEY_SUB_ENTRANCE_CATEGORY_CONFIG_LIST_BY_GROUP = "mtsub_entrance_category_config_list_by_group"
    const val KEY_SUB_CALLER_SDK = "0" //SDK自身使用
    const val KEY_SUB_CALLER_H5 = "1" //H5使用SDK

    const val KEY_SUB_PROGRESS_CHECK_RETRY = "mtsub_progress_check_retry"
    const val KEY_SUB_GET_CONFIG_SUCCESS = "mtsub_get_app_config_success"
    const val KEY_SUB_GET_CONFIG_FAILED = "mtsub_get_app_config_failed"

    const val KEY_SUB_PAGE_LOAD_TIME = "mtsub_page_load_time"
    const val KEY_RED_ENVELOPE_POP_CLICK = "red_envelope_pop_click"

    const val KEY_VIP_SHOPPING_CART_EXP = "vip_shopping_cart_exp" // 购物车曝光
    const val KEY_VIP_SHOPPING_CART_ITEM_EXP = "vip_shopping_cart_items_exp" // 购物车内商品曝光
    const val KEY_SHOPPING_CART_SAVE_FAIL = "vip_shopping_cart_save_fail" //	加入购物车失败事件
    const val KEY_SHOPPING_CART_SAVE_FAIL_CODE = "10000" //不是会员
    const val KEY_SHOPPING_CART_SAVE_SUCCESS =
        "vip_shopping_cart_save_success" //加入购物车成功事件
    const val KEY_SHOPPING_CART_SAVE = "vip_shopping_cart_save" //	加入购物车事件
    const val KEY_VIP_SHOPPING_CART_CLOSE = "vip_shopping_cart_close" //购物车关闭点击
    const val KEY_VIP_SHOPPING_CART_RECHARGE = "vip_shopping_cart_recharge" //购物车充值超炫时光币按钮点击
    const val KEY_PARAMETER_SOURCE = "source"
    const val KEY_PARAMETER_FUNCTION_ID: String = "function_id"
    const val KEY_PARAMETER_PRODUCT_ID = "product_id"
    const val KEY_PARAMETER_PRICE: String = "price"
    const val KEY_PARAMETER_IS_RETAIN: String = "is_retain"
    const val KEY_PARAMETER_PRODUCT_TYPE: String = "product_type"
    const val KEY_PARAMETER_PROMOTION_TYPE: String = "subscription_promotion_type"
    const val KEY_PARAMETER_LOCATION: String = "location"
    const val KEY_PARAMETER_SUB_PERIOD: String = "sub_period"
    const val KEY_PARAMETER_TOUCH_TYPE: String = "touch_type"
    const val KEY_PARAMETER_MONEY_UNIT = "money_unit"
    const val KEY_PARAMETER_ORDER_ID = "order_id"
    const val KEY_PARAMETER_PRODUCT_ENTRANCE_TYPE = "product_entrance_type"
    const val KEY_PARAMETER_SUB_ID = "sub_id"
    const val KEY_PARAMETER_TRANSFER_ID = "transfer_id"
    const val KEY_PARAMETER_UI_GUIDING_BANNER = "ui_guiding_banner"

    const val KEY_PARAMETER_ACTIVITY: String = "activity"
    const val KEY_PARAMETER_APP_ID = "app_id"
    const val KEY_PARAMETER_VERSION = "version"
    const val KEY_PARAMETER_MODEL_ID: String = "model_id"
    const val KEY_PARAMETER_HALF_WINDOW_TYPE = "half_window_type" //新会员半屏弹窗的类型
    const val HALF_WINDOW_TYPE_STRATEGY_WINDOW = "1" //月美豆提示半屏
    const val HALF_WINDOW_TYPE_SUB_PAGE = "5" //订阅class页面（底部tab入口）

    const val HALF_WINDOW_TYPE_SUB_WINDOW = "0" //订阅半屏
    const val HALF_WINDOW_TYPE_MD_WINDOW = "2" //美豆半屏
    const val HALF_WINDOW_TYPE_BUY_WINDOW = "3" //购买半屏
    const val HALF_WINDOW_TYPE_MY_WINDOW = "4"

    const val HALF_WINDOW_TYPE_5 = "5"
    const val HALF_WINDOW_TYPE_4 = "4"
    const val HALF_WINDOW_TYPE_3 = "3"
    const val HALF_WINDOW_TYPE_2 = "2"
    const val HALF_WINDOW_TYPE_1 = "1"
    const val HALF_WINDOW_TYPE_0 = "0"

    /**
     * Same value as the -1 sentinel in vipCommonDialogEvent, where an int argument left at -1 is
     * left out of the event map (sub_period is the one exception).
     */
    const val INVALID_INT_PARAM_VALUE = -1

    //vip插屏页
    const val KEY_VIP_RETAIN_HALFWINDOW_EXP = "vip_retain_halfwindow_exp" // 	留存插屏页曝光
    const val KEY_VIP_RETAIN_HALFWINDOW_CLICK = "vip_retain_halfwindow_click" // 	留存插屏页点击
    const val VIP_RETAIN_HALFWINDOW_CLICK_BTN = "click_btn" // 	留存插屏页点击 参数名
    const val VIP_RETAIN_HALFWINDOW_CLICK_BTN_BUY = "buy" // 	留存插屏页点击 参数：核心目标
    const val VIP_RETAIN_HALFWINDOW_CLICK_BTN_CANCLE = "cancle" // 	留存插屏页点击 参数：取消挽留

    const val POPULARIZE_TYPE_PICS = "1" // 前景文案+号召按钮+背景图
    const val POPULARIZE_TYPE_ONLY_PIC = "2"//仅图片
    const val POPULARIZE_TYPE_PIC_VIDEO = "3" // 前景文案+号召按钮+视频


    const val KEY_PARAMETER_BUSINESS_IDENTIFICATION = "identification"
    const val KEY_PARAMETER_BUSINESS_BIZCODE = "bizcode"
    const val KEY_PARAMETER_BUSINESS_TRACE_ID = "business_trace_id"

    const val KEY_PARAMETER_POSITION_ID: String = "position_id"
    const val VIP_SOURCE_TYPE_RECHARGE = "3" //超炫时光币充值中心


    //活动弹窗
    const val KEY_RED_ENVELOPE_POP_EXP = "red_envelope_pop_exp" // 弹出红包弹窗弹出
    const val KEY_PARAMETER_RED_ENVELOPE_POP_CLICK_TYPE_RECEIVE = "receive" // 	参数：立即领取
    const val KEY_PARAMETER_RED_ENVELOPE_POP_CLICK_TYPE_CLOSE = "close" // 	参数：暂时不领
    const val KEY_VIP_RETENTION_POP_EXP = "vip_retention_pop_exp"
    const val KEY_VIP_RETENTION_POP_CLICK = "vip_retention_pop_click"
    const val KEY_VIP_SPECIAL_OFFER_POP_EXP = "vip_special_offer_pop_exp"
    const val KEY_VIP_SPECIAL_OFFER_POP_CLICK = "vip_special_offer_pop_click"
    const val KEY_VIP_TERMINATION_RETENTION_POP_EXP = "vip_termination_retention_pop_exp"
    const val KEY_VIP_TERMINATION_RETENTION_POP_CLICK = "vip_termination_retention_pop_click"
    const val KEY_VIP_TERMINATION_RETENTION_SECOND_POP_EXP = "vip_termination_retention_second_pop_exp"
    const val KEY_VIP_TERMINATION_RETENTION_SECOND_POP_CLICK = "vip_termination_retention_second_pop_click"

    //续期
    const val KEY_RENEWAL_MANAGEMENT_PLAN_EXP = "renewal_management_plan_exp"
    const val KEY_RENEWAL_MANAGEMENTPLAN_CLICK = "renewal_managementplan_click"

    //升级订阅
    const val KEY_VIP_UPGRADE_MEMBERSHIP_CLICK = "vip_upgrade_membership_click"
    const val KEY_VIP_UPGRADE_MEMBERSHIP_HALFWINDOW_CLOSE = "vip_upgrade_membership_halfwindow_close"
    const val KEY_VIP_UPGRADE_MEMBERSHIP_LEVEL_SUBITEM_CLICK = "vip_upgrade_membership_level_subitem_click"


    const val KEY_VIP_PAY_TOUCHOFF: String = "vip_pay_touchoff" //购买按钮触发
    const val KEY_VIP_PAY_SWITCH_CHANGE: String = "vip_promotion_switch_change" // 价格切换
    const val KEY_VIP_PAY_CHANNEL_CLICK = "vip_pay_channel_click"
    const val KEY_VIP_PAY_SUB_ORDER_REPEAT_CLICK = "vip_pay_sub_order_repeat_click"
    const val KEY_VIP_PURCHASE_RESUME_GUIDE_SHOW = "vip_purchase_resume_guide_show"
    const val KEY_VIP_PURCHASE_RESUME_GUIDE_CLICK = "vip_purchase_resume_guide_click"


    /**
     * Returns the current sink. It is null before init runs, and stays null if init got no service
     * and building the default adapter threw.
     */
    fun getMTSAnalyticsService(): IMTSAnalyticsService? {
        return sASService
    }


    /**
     * Volatile so a service set by init on one thread is seen by threads that later post events or
     * read it through getMTSAnalyticsService.
     */
    @Volatile
    private var sASService: IMTSAnalyticsService? = null
    /**
     * A set, so registering the same callback instance again adds nothing. Callbacks run in the
     * order they were first added, because mutableSetOf keeps insertion order.
     */
    private val eventCallbackList = mutableSetOf<MTSub.MTSubEventCallback>()

    /**
     * A non-null service always wins and replaces any earlier one. With null, the code builds a
     * default adapter over Teemo. Calling this twice with null builds a fresh adapter each time.
     */
    fun init(service: IMTSAnalyticsService?) {
        if (service != null) {
            this.sASService = service
        } else {
            // The result of Teemo.isInitialized() is not used. Only whether it throws matters: if
            // it does, the catch skips the adapter assignment, so an earlier service, or null,
            // stays in place.
            try {
                Teemo.isInitialized()
                sASService = object : IMTSAnalyticsService {
                    override fun postEventData(
                        eventId: String,
                        eventSource: Int,
                        eventType: Int,
                        duration: Long,
                        flags: Int,
                        eventParams: Map<String, String>
                    ) {
                        // The array is sized to the map, so every slot is filled by the loop below
                        // before trackEvent reads it.
                        val Params: Array<EventParam.Param?> = arrayOfNulls(eventParams.size)
                        // A duration_time entry in the params overrides the duration argument.
                        // postEventData always passes 0, so only events carrying that key, such as
                        // those from mtSubStartCashier, get a non-zero time. For example "1500"
                        // gives 1500. A non-numeric value makes toLong throw here, inside the
                        // posting call.
                        val time: Long = eventParams["duration_time"]?.toLong() ?: duration
                        var index = 0

                        for ((key, value) in eventParams) {
                            // String concatenation turns each value into a String. Each key and
                            // value pair becomes one Param in map iteration order.
                            Params[index++] = EventParam.Param(key, "" + value)
                        }
                        Teemo.trackEvent(
                            eventType,
                            eventSource,
                            eventId,
                            time,
                            flags,
                            *Params
                        )
                    }
                }
            } catch (th: Throwable) {
                // Only the failure is logged. The service stays unset, and postEventData later
                // logs "as is null" for each event.
                SSLog.d(TAG, th.toString())
            }
        }
    }

    /**
     * 传入公共参数
     */
    fun vipCommonDialogEvent(
        eventId: String,
        touch_type: Int = -1,
        material_id: String = "",
        model_id: String = "",
        location: Int = -1,
        function_id: String = "",
        sub_period: Int = -1,
        product_type: Int = -1,
        source: Int = -1,
        promotion_type: Int = -1,
        product_id: String = "",
        activity_id: String = "",
        trace_id: String = "",
        customParams: Map<String, String> = emptyMap()
    ) {
        // Sized for the built-in keys plus the custom ones, to keep the map from resizing while it
        // is filled.
        val args = HashMap<String, String>(16 + customParams.size)
        // Int arguments use -1, and String arguments use the empty string, to mean "not given".
        // Keys for those arguments are left out, so the sink never sees a placeholder value.
        if (touch_type != -1) {
            args[KEY_PARAMETER_TOUCH_TYPE] = touch_type.toString()
        }
        if (location != -1) {
            args[KEY_PARAMETER_LOCATION] = location.toString()
        }
        // sub_period is the only key that is always sent. When it is -1 it is sent as an empty
        // string instead of being dropped.
        if (sub_period != -1) {
            args[KEY_PARAMETER_SUB_PERIOD] = sub_period.toString()
        } else {
            args[KEY_PARAMETER_SUB_PERIOD] = ""
        }
        if (product_type != -1) {
            args[KEY_PARAMETER_PRODUCT_TYPE] = product_type.toString()
        }
        if (source != -1) {
            args[KEY_PARAMETER_SOURCE] = source.toString()
        }
        if (promotion_type != -1) {
            args[KEY_PARAMETER_PROMOTION_TYPE] = promotion_type.toString()
        }
        if (material_id.isNotEmpty()) {
            args[KEY_PARAMETER_MATERIAL_ID] = material_id
        }
        if (model_id.isNotEmpty()) {
            args[KEY_PARAMETER_MODEL_ID] = model_id
        }
        if (function_id.isNotEmpty()) {
            args[KEY_PARAMETER_FUNCTION_ID] = function_id
        }
        if (product_id.isNotEmpty()) {
            args[KEY_PARAMETER_PRODUCT_ID] = product_id
        }
        if (activity_id.isNotEmpty()) {
            args[KEY_PARAMETER_ACTIVITY] = activity_id
        }
        if (trace_id.isNotEmpty()) {
            args[KEY_PARAMETER_BUSINESS_TRACE_ID] = trace_id
        }
        // customParams are added last, so a custom key with the same name as a built-in one, such
        // as location, replaces the built-in value.
        if (customParams.isNotEmpty()) {
            args.putAll(customParams)
        }

        // No eventType is passed, so these events use EVENT_DIALOG_TYPE rather than EVENT_TYPE.
        postEventData(eventId, args)
    }


    //SDK模块日志

    fun vipExchangeSuccess(activity_id: String, time: Long) {
        val vipParams = HashMap<String, String>()
        // time is taken as milliseconds and turned into whole days, rounded down. For example,
        // 172800000 gives "2" and 100000000 gives "1". 86400 * 1000 is 86400000, which fits in an
        // Int, and dividing the Long by it yields a Long.
        vipParams["days"] = (time / (86400 * 1000)).toString()
        vipCommonDialogEvent(
            eventId = KEY_VIP_EXCHANGE_SUCCESS,
            activity_id = activity_id,
            customParams = vipParams
        )
    }


    /**
     * Writes exception_type and status straight into the caller's map, replacing any entries with
     * those names, and then posts it under KEY_SUB_EXCEPTION with the dialog event type.
     */
    fun mtsubExceptionEvent(
        map: HashMap<String, String>, exceptionType: String, status: String = KEY_STATUS_EXCEPTION
    ) {
        map["exception_type"] = exceptionType
        map["status"] = status

        postEventData(KEY_SUB_EXCEPTION, map)
    }

    fun mtsubProductList(
        appID: String,
        cfKey: String,
        callerType: String,
        windowType: String,
        traceId: String,
        code: String,
        status: String = KEY_STATUS_EXCEPTION
    ) {
        // These keys are fixed. The call below adds exception_type 3 and the status, so one
        // product-list failure becomes one mtsub_exception event.
        val map = HashMap<String, String>().apply {
            put(KEY_PARAMETER_APP_ID, appID)
            put("cf_key", cfKey)
            put("caller", callerType)
            put("code", code)
            put("window_type", windowType)
            put(KEY_PARAMETER_BUSINESS_TRACE_ID, traceId)
        }

        mtsubExceptionEvent(map, KEY_SUB_EXCEPTION_TYPE_PRODUCT_LIST_EXCEPTION, status)
    }

    fun mtsubFlowTime(
        subStartTime: Long,
        payStartTime: Long,
        payEndTime: Long,
        subEndTime: Long,
        payChannel: String,
        productId: String,
        productType: Int
    ) {
        // Reports only when the pay start, pay end and sub end times are all set. A zero in any of
        // them means the flow did not finish, and nothing is posted. subStartTime is not checked.
        if (payStartTime != 0L && payEndTime != 0L && subEndTime != 0L) {
            val args = HashMap<String, String>()
            // Splits the whole flow into payment time and the rest. For example, sub start 1000,
            // pay 1200 to 1700 and sub end 2000 give all_time 1000, pay_time 500 and sub_time 500.
            val allTime = subEndTime - subStartTime
            args["all_time"] = allTime.toString()
            args["sub_time"] = "${allTime - (payEndTime - payStartTime)}"
            args["pay_time"] = "${payEndTime - payStartTime}"
            args["pay_channel"] = payChannel
            args[KEY_PARAMETER_PRODUCT_ID] = productId
            args[KEY_PARAMETER_PRODUCT_TYPE] = "$productType"

            postEventData(
                eventId = KEY_SUB_FLOW_TIME,
                args,
                eventType = EVENT_TYPE
            )

        }
    }

    /**
     * Shared timestamps for mtsubPageLoadTime. Callers set pageOpenTime when the page opens and
     * dataTime when its data arrives. Zero means not yet set.
     */
    var pageOpenTime = 0L
    var dataTime = 0L


    fun mtsubPageLoadTime(
        pageType: String,
        renderTime: Long
    ) {
        // Posts only when the open time, the data time and renderTime are all set. Otherwise the
        // state is left alone, so a later call can still report.
        if (pageOpenTime != 0L && dataTime != 0L && renderTime != 0L) {
            val args = HashMap<String, String>()

            // For example, open 1000, data 1300 and render 1800 give all_time 800, data_fetch_time
            // 300 and page_render_time 500.
            val totalTime = renderTime - pageOpenTime
            args["all_time"] = totalTime.toString()
            args["page_render_time"] = "${renderTime - dataTime}"
            args["data_fetch_time"] = "${dataTime - pageOpenTime}"
            args["page_type"] = pageType
            // Cleared before posting so that each page open is reported at most once. A second
            // render call finds zeros and posts nothing until both timestamps are set again.
            pageOpenTime = 0
            dataTime = 0
            postEventData(
                eventId = KEY_SUB_PAGE_LOAD_TIME,
                args,
                eventType = EVENT_TYPE
            )
        }
    }

    fun mtsubRetry(
        payChannel: String, productId: String, productType: Int, traceId: String
    ) {
        // Posted on every call with no checks. All four values are sent as given, and productType
        // is turned into a decimal string.
        val args = HashMap<String, String>()
        args["pay_channel"] = payChannel
        args[KEY_PARAMETER_PRODUCT_ID] = productId
        args[KEY_PARAMETER_PRODUCT_TYPE] = productType.toString()
        args[KEY_PARAMETER_BUSINESS_TRACE_ID] = traceId

        postEventData(
            eventId = KEY_SUB_PROGRESS_CHECK_RETRY,
            args,
            eventType = EVENT_TYPE
        )
    }

    /**
     * click_type is expected to be one of the VIP_EXCHANGEWINDOW_CLICK_TYPE codes, and activity_id
     * goes under the activity key through vipCommonDialogEvent.
     */
    fun vipExchangeWindowClick(activity_id: String, click_type: String) {
        val vipParams = HashMap<String, String>()
        vipParams["click_type"] = click_type
        vipCommonDialogEvent(
            eventId = KEY_VIP_EXCHANGEWINDOW_CLICK,
            activity_id = activity_id,
            customParams = vipParams
        )
    }

    fun mtSubStartCashier(eventData: EventData) {
        // Writes into eventData's own args map, so these keys are also visible to whoever holds
        // that EventData afterwards.
        val args = eventData.args
        args["code"] = "${eventData.code}"
        // time is the wall-clock moment of posting. duration_time carries eventData.time, which
        // the default Teemo adapter reads as the event duration.
        args["time"] = "${System.currentTimeMillis()}"
        args["duration_time"] = "${eventData.time}"
        args["sub_data"] = eventData.data
        // Only code 1 adds error_code and message. Any other code posts without them.
        if (eventData.code == 1) {
            args["error_code"] = eventData.error_code
            args["message"] = eventData.message
        }
        postEventData(
            eventId = eventData.event_id,
            args,
            eventType = EVENT_TYPE
        )
    }

    /**
     * The event id comes from the caller, so the same version-only payload can be posted under any
     * of the Google event ids.
     */
    fun googleEvent(
        eventId: String, googlePlayVersion: String
    ) {
        val args = HashMap<String, String>()
        args["google_play_version"] = googlePlayVersion

        postEventData(
            eventId = eventId,
            args,
            eventType = EVENT_TYPE
        )
    }
    /**
     * Always posts under the init-failed event, whatever billingResponseCode is. It also writes
     * four keys into the caller's map, replacing entries with the same names.
     */
    fun googleInitResult(
        googlePlayVersion: String,
        billingResponseCode: Int,
        message: String,
        allMsg: String,
        map: HashMap<String, String>
    ) {
        map.put("google_play_version", googlePlayVersion)
        map.put("billingResponseCode", "$billingResponseCode")
        map.put("message", message)
        map.put("allMsg", allMsg)

        postEventData(
            eventId = KEY_SUB_GOOGLE_PAY_INIT_FAILED,
            map,
            eventType = EVENT_TYPE
        )
    }

    /**
     * The booleans are sent as "true" or "false". skuBean is sent as the string the caller passes.
     */
    fun googlePayStart(
        initSuccess: Boolean,
        googlePlayVersion: String,
        skuBean: String,
        isSubType: Boolean,
        traceId: String
    ) {
        val args = HashMap<String, String>()
        args["google_play_version"] = googlePlayVersion
        args["google_pay_init_result"] = initSuccess.toString()
        args["skuBean"] = skuBean
        args[KEY_PARAMETER_BUSINESS_TRACE_ID] = traceId
        args["isSubType"] = isSubType.toString()

        postEventData(
            eventId = KEY_SUB_GOOGLE_PAY_START,
            args,
            eventType = EVENT_TYPE
        )
    }

    /**
     * The caller picks eventId, for example a success, cancel or failed id. All values are sent as
     * strings. errorMsg and billingResponseCode are always present, even when empty.
     */
    fun googlePayResult(
        eventId: String,
        initSuccess: Boolean,
        googlePlayVersion: String,
        payMessage: String,
        isSubType: Boolean,
        billingResponseCode: String,
        payActionState: String,
        errorMsg: String,
        traceId: String
    ) {
        val args = HashMap<String, String>()
        args["google_play_version"] = googlePlayVersion

        args["google_pay_init_result"] = initSuccess.toString()
        args["payMessage"] = payMessage
        args["isSubType"] = isSubType.toString()
        args["billingResponseCode"] = billingResponseCode
        args["payActionState"] = payActionState
        args["errorMsg"] = errorMsg
        args[KEY_PARAMETER_BUSINESS_TRACE_ID] = traceId

        postEventData(
            eventId = eventId,
            args,
            eventType = EVENT_TYPE
        )
    }

    /**
     * Adds the trace id and order fields to the caller's map before posting. Any entries already
     * there under those keys are replaced.
     */
    fun payStart(orderId: String, orderType: String, traceId: String, hashmap: HashMap<String, String>) {
        hashmap.put(KEY_PARAMETER_BUSINESS_TRACE_ID, traceId)
        hashmap.put("orderId", orderId)
        hashmap.put("order_type", orderType)

        postEventData(
            eventId = KEY_SUB_PAY_START,
            hashmap,
            eventType = EVENT_TYPE
        )
    }

    fun payResult(
        eventId: String,
        orderId: String,
        orderType: String,
        type: Int,
        message: String,
        errorCode: Int? = null,
        traceId: String
    ) {
        val map = HashMap<String, String>()
        map.put(KEY_PARAMETER_BUSINESS_TRACE_ID, traceId)
        map.put("orderId", orderId)
        map.put("order_type", orderType)
        map.put("type", type.toString())
        map.put("message", message)
        // A null errorCode leaves the errorCode key out instead of sending "null". Every other key
        // is always present.
        errorCode?.let {
            map.put("errorCode", errorCode.toString())
        }

        postEventData(
            eventId = eventId,
            map,
            eventType = EVENT_TYPE
        )
    }

    fun setMTSubEventCallback(callback: MTSub.MTSubEventCallback) {
        eventCallbackList.add(callback)
    }

    /**
     * Each event goes through this method in a fixed order: debug log, then each callback in turn
     * on the calling thread, then the service. A callback that throws stops the remaining
     * callbacks and the service post.
     */
    private fun postEventData(
        eventId: String,
        eventParams: HashMap<String, String>,
        eventType: Int = EVENT_DIALOG_TYPE
    ) {
        SSLog.d(
            TAG,
            "eventSource = [$EVENT_SOURCE], eventId = [$eventId], eventType = [$eventType], eventParams = [$eventParams]"
        )
        eventCallbackList.forEach { callback ->
            callback.onEvent(
                eventId, eventParams
            )
        }

        // The volatile field is read again for the call. The safe call means that if another
        // thread clears it between the check and the call, nothing is posted.
        if (sASService != null) {
            sASService?.postEventData(
                eventId = eventId,
                eventSource = EVENT_SOURCE,
                eventType = eventType,
                duration = 0L,
                flags = 0,
                eventParams = eventParams
            )
        } else {
            SSLog.d(TAG, "as is null")
        }

    }

    /**
     * Tag for every debug line this object writes through SSLog.
     */
    private const val TAG = "Statis"

    /**
     * Passed as eventSource for every event sent to the service.
     */
    private const val EVENT_SOURCE = 1018
    /**
     * Event type used by the flow, timing, retry, cashier, Google and pay helpers. The dialog
     * helpers and exception events use EVENT_DIALOG_TYPE by default.
     */
    private const val EVENT_TYPE = 3

    private const val EVENT_DIALOG_TYPE = 1

    private const val KEY_EVENT_NAME = "KEY_LOG_EVENT_ID"
    private const val KEY_EVENT_PARAMS = "KEY_LOG_EVENT_PARAMS"
    private const val KEY_EVENT_SOURCE = "KEY_LOG_EVENT_SOURCE"
    private const val KEY_EVENT_TYPE = "KEY_LOG_EVENT_TYPE"

    private const val ACTION_ANALYTICS_EVENT_POST = "com.renvozo.library.analytics.ACTION_EVENT_POST"

}
