/*
 * Reports analytics events for the membership half-window (exposure, pay click, pay failure, pay
 * success and exit) through StatisticsUtils.vipCommonDialogEvent. Each event writes into the
 * caller's ConcurrentHashMap in place. fillProductInfoToMap then adds the preferred product's
 * fields, the pay platform and the joined product ids, and the map is passed on as customParams.
 * The failure and success events first merge in the preferred upgrade level from getLevelMap and
 * the retain flags. Nothing is ever removed from the map, so a caller who reuses one map across
 * events carries earlier keys into later reports.
 */
package com.renvozo.library.mtsubxml.util

import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.api.ext.mainExplain
import com.renvozo.library.mtsubxml.api.ext.productType
import com.renvozo.library.mtsubxml.api.ext.promotionType
import com.renvozo.library.mtsubxml.api.ext.subPeriod
import java.util.concurrent.ConcurrentHashMap

/**
 * <p>
 * 统计工具类，记录会员中心的相关埋点行为
 * </p>
 */
object SubXmlStatisticsUtils {
    // 以下为自定义埋点字段
    const val KEY_UI_PRODUCT_ID = "ui_product_id" // 商品 product_id
    /**
     * The location is 1-based, as written by processProduct.
     */
    const val KEY_UI_PRODUCT_LOCATION = "ui_product_location" // 商品在列表中的位置
    const val KEY_UI_PRODUCT_GET_FREE_TEXT = "ui_product_get_free_text"  // 商品"如何免费获取"弹窗文本
    const val KEY_PAY_CHANNEL = "pay_channel"
    const val KEY_UI_THIRD_PARTY_PAYMENT_DISPLAY = "ui_third_party_payment_display" // 支付渠道优惠提示展示的支付方式
    const val KEY_UI_PAYMENT_PROMOTIONAL_TEXT = "ui_payment_promotional_text"   // 支付渠道优惠提示文案
    const val KEY_UI_SUBSCRIPTION_PROMOTION_TYPE = "ui_subscription_promotion_type" // 订阅优惠类型
    const val KEY_UI_COUNTDOWN = "ui_countdown"  // 是否显示倒计时
    const val KEY_UI_PRODUCT_UPGRADE = "ui_product_upgrade" // 是否升等
    const val KEY_UI_ALIPAY_RED_ENVELOPE = "ui_alipay_red_envelope"   // 是否显示 ALIPAY 红包
    const val KEY_UI_RED_ENVELOPE_POP = "ui_red_envelope_pop"  // 是否在点击购买时候弹出红包弹窗
    const val KEY_UI_SUBSCRIBE_BUTTON_TEXT = "ui_subscribe_button_text" // 订阅按钮文本
    const val KEY_UI_PRODUCT_LIST_TAB = "ui_product_list_tab" // 商品列表内切换品类 tab 上报
    const val KEY_UI_MEMBERSHIP_AGREEMENT_STYLE = "ui_membership_agreement_style"  // 页面展示的是精简款还是完整版订阅协议

    /**
     * 会员弱强引导商品曝光
     */
    fun vipHalfWindowExp(map: ConcurrentHashMap<String, String>, pointArgs: MTSubWindowConfig.PointArgs, dataList: List<ProductListData.ListData>? = null) {
        // Exposure passes only the PointArgs fields and the filled map; it sends no product,
        // period or activity fields.
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_exp",
            touch_type = pointArgs.touch,
            material_id = pointArgs.materialId,
            model_id = pointArgs.modelId,
            location = pointArgs.location,
            function_id = pointArgs.functionId,
            source = pointArgs.source,
            trace_id = pointArgs.traceId,
            customParams = fillProductInfoToMap(map, dataList)
        )
    }

    /**
     * 会员弱强引导商品点击去支付
     */
    fun vipHalfWindowPayClick(map: ConcurrentHashMap<String, String>, pointArgs: MTSubWindowConfig.PointArgs, product: ProductListData.ListData, dataList: List<ProductListData.ListData>? = null) {
        // Unlike the failure event, this event also sends pointArgs.activity as activity_id.
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_pay_click",
            touch_type = pointArgs.touch,
            material_id = pointArgs.materialId,
            model_id = pointArgs.modelId,
            location = pointArgs.location,
            function_id = pointArgs.functionId,
            sub_period = product.subPeriod,
            product_type = product.productType,
            source = pointArgs.source,
            product_id = product.product_id,
            activity_id = pointArgs.activity,
            trace_id = pointArgs.traceId,
            customParams = fillProductInfoToMap(map, dataList)
        )
    }

    /**
     * 会员弱强引导商品支付失败
     */
    fun vipHalfWindowPayFailed(
        map: ConcurrentHashMap<String, String>,
        pointArgs: MTSubWindowConfig.PointArgs,
        product: ProductListData.ListData,
        error: ErrorData,
        isRetain: String = "",
        dataList: List<ProductListData.ListData>? = null
    ) {
        // These error values go straight into a ConcurrentHashMap, which refuses null values, so
        // safePut's null guard does not apply here.
        map["failed_error_code"] = error.error_code
        map["failed_reason"] = error.message
        // A blank isRetain leaves any is_retain already in the map unchanged.
        if (isRetain.isNotBlank()) {
            map["is_retain"] = isRetain
        }
        // pointArgs.customParams is merged before the level map, so level keys with the same name
        // win over it.
        map.putAll(pointArgs.customParams)

        map.putAll(getLevelMap(product))
        // This runs after the isRetain argument is applied, so a product with is_retain == 1
        // always reports "1" whatever was passed in.
        if (product.is_retain == 1) {
            map["is_retain"] = "1"
        }

        // Unlike the click and success events, no activity_id is sent here.
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_pay_failed",
            touch_type = pointArgs.touch,
            material_id = pointArgs.materialId,
            model_id = pointArgs.modelId,
            location = pointArgs.location,
            function_id = pointArgs.functionId,
            sub_period = product.subPeriod,
            product_type = product.productType,
            source = pointArgs.source,
            product_id = product.product_id,
            trace_id = pointArgs.traceId,
            customParams = fillProductInfoToMap(map, dataList)
        )
    }

    /**
     * 会员弱强引导商品支付成功
     */
    fun vipHalfWindowPaySuccess(map: ConcurrentHashMap<String, String>, pointArgs: MTSubWindowConfig.PointArgs, product: ProductListData.ListData, isRetain: String = "", dataList: List<ProductListData.ListData>? = null) {
        // This uses the same retain order as the failure event: the argument first, then the
        // product's own flag overrides it.
        if (isRetain.isNotBlank()) {
            map["is_retain"] = isRetain
        }
        map.putAll(getLevelMap(product))
        if (product.is_retain == 1) {
            map["is_retain"] = "1"
        }
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_pay_success",
            touch_type = pointArgs.touch,
            material_id = pointArgs.materialId,
            model_id = pointArgs.modelId,
            location = pointArgs.location,
            function_id = pointArgs.functionId,
            sub_period = product.subPeriod,
            product_type = product.productType,
            source = pointArgs.source,
            product_id = product.product_id,
            activity_id = pointArgs.activity,
            trace_id = pointArgs.traceId,
            customParams = fillProductInfoToMap(map, dataList)
        )
    }

    /**
     * 会员弱强引导半窗退出
     */
    fun vipHalfWindowExit(map: ConcurrentHashMap<String, String>, dataList: List<ProductListData.ListData>? = null) {
        // Exit carries no PointArgs, so only the custom map fields identify the context.
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_exit",
            customParams = fillProductInfoToMap(map, dataList)
        )
    }

    /**
     * Returns the fields of the upgrade level whose preferred equals 1. If several levels match,
     * the last one's values overwrite the earlier ones. A null up_levels, or one with no preferred
     * level, gives an empty map.
     */
    fun getLevelMap(product: ProductListData.ListData): HashMap<String, String> {
        val levelMap = HashMap<String, String>(8)
        product.up_levels?.forEach { level ->
            if (level.preferred == 1) {
                levelMap["level_name"] = level.level_name
                levelMap["level_period"] = level.level_period.toString()
                levelMap["level_quantity"] = level.level_quantity.toString()
                levelMap["original_price"] = level.original_price.toString()
                levelMap["price"] = level.price.toString()
            }
        }
        return levelMap
    }



    /**
     * Walks the whole list. Only products whose preferred equals 1 write their display fields, and
     * each product id is appended with a trailing comma, so ids A and B give "A,B,". A null list
     * gives an empty sub_id. With several preferred products, later ones overwrite earlier keys
     * only where their values are non-empty. The same map instance is returned.
     */
    fun fillProductInfoToMap(map: ConcurrentHashMap<String, String>, dataList: List<ProductListData.ListData>?): ConcurrentHashMap<String, String> {
        val productCodes = StringBuilder()
        dataList?.forEachIndexed { index, listData ->
            if (listData.isPreferred()) {
                processProduct(index, listData, map)
            }
            productCodes.append(listData.product_id).append(",")
        }
        // The pay platform and sub_id are written on every call, even when dataList is null.
        map[KEY_PAY_CHANNEL] = RuntimeInfo.payPlatform
        map["sub_id"] = productCodes.toString()
        return map
    }

    /**
     * 处理商品埋点字段
     */
    private fun processProduct(index: Int, product: ProductListData.ListData, map: ConcurrentHashMap<String, String>) {
        map.safePut(KEY_UI_PRODUCT_ID, product.product_id)
        // The index is converted to a 1-based position, so the third product (index 2) reports
        // "3".
        map.safePut(KEY_UI_PRODUCT_LOCATION, (index + 1).toString())

        // 从product对象中直接获取描述文本
        product.bottom_explain?.let { bottomExplain ->
            map.safePut(
                KEY_UI_PRODUCT_GET_FREE_TEXT,
                "${bottomExplain.explain}/${bottomExplain.explain2}"
            )
        }

        // The payment-channel hint fields are written only when outer_show_channel is present.
        product.outer_show_channel?.let { outerShowChannel ->
            map.safePut(KEY_UI_THIRD_PARTY_PAYMENT_DISPLAY, outerShowChannel.pay_channel)
            map.safePut(KEY_UI_PAYMENT_PROMOTIONAL_TEXT, outerShowChannel.marketing_tip)
        }

        map.safePut(KEY_UI_SUBSCRIPTION_PROMOTION_TYPE, product.promotionType)
        map.safePut(KEY_UI_COUNTDOWN, product.countdown_flag )
        // up_levels uses the Any? overload, so any non-null list, even an empty one, reports "1".
        map.safePut(KEY_UI_PRODUCT_UPGRADE, product.up_levels.toBinaryFlag())
        map.safePut(KEY_UI_RED_ENVELOPE_POP, product.sdk_is_red_packet.toBinaryFlag())
        map.safePut(KEY_UI_SUBSCRIBE_BUTTON_TEXT, product.mainExplain)
    }


    /**
     * 是否商品是首选商品
     */
    private fun ProductListData.ListData.isPreferred() = preferred == 1

    /**
     * 安全地向 ConcurrentHashMap 添加数据
     * @param key 键名
     * @param value 值
     * 当值不为空时添加到映射表中
     */
    private fun ConcurrentHashMap<String, String>.safePut(key: String, value: Any?) {
        // Null values and values whose string form is empty are skipped, which keeps nulls out of
        // the ConcurrentHashMap. The bare return leaves safePut without writing, so an earlier
        // value under the same key is kept.
        value?.let { v ->
            this[key] = v.toString().takeIf { it.isNotEmpty() } ?: return
        }
    }

    /**
     * 将布尔值转换为二进制标志字符串
     * @return "1" 表示 true，"0" 表示 false 或 null
     */
    private fun Boolean?.toBinaryFlag(): String = if (this == true) "1" else "0"

    /**
     * 将任意对象转换为二进制标志字符串
     * @return "1" 表示对象不为空，"0" 表示对象为空
     */
    private fun Any?.toBinaryFlag(): String = if (this != null) "1" else "0"

}
