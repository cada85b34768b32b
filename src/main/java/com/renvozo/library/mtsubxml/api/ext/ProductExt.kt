/*
 * Extension properties and functions over ProductListData and its ListData items that read server
 * product data: they pick the default item, expose raw fields with fallbacks when values are null,
 * choose which cent amount applies, and turn cents into yuan strings. The amount to pay is chosen
 * by priority: product_type_extend 1 uses up_price, then red packet types 1 and 2 use
 * sdk_promotion_price, and every other case uses promote_product_price. The yuan formatters return
 * a server-formatted string when one is present. Otherwise they divide cents by 100, trim trailing
 * zero decimals and pass the result to SystemUtils.getLocalMoney. Every promotion getter reads
 * only the first entry of promotions.
 */
package com.renvozo.library.mtsubxml.api.ext

import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.utils.SystemUtils
import com.renvozo.library.mtsubxml.config.ProductType
import com.renvozo.library.mtsubxml.config.PromotionPeriod
import com.renvozo.library.mtsubxml.config.PromotionType
import com.renvozo.library.mtsubxml.config.SubPeriod
import java.math.BigDecimal

/**
 * 默认选中的商品下标，没有首选商品时为0
 */
val ProductListData.defaultSelectedIndex: Int
    get() {
        // Returns the first index whose preferred is 1, so any later preferred items are ignored.
        data.forEachIndexed { index, listData ->
            if (listData.preferred == 1) {
                return index
            }
        }
        // The result is 0 both when no item is preferred and when data is empty, so callers must
        // not assume index 0 exists.
        return 0
    }

/**
 * 默认选中的商品
 */
val ProductListData.defaultSelected: ProductListData.ListData?
    get() {
        // Gives null only when data is empty, because defaultSelectedIndex is either 0 or an index
        // that was found in data.
        return data.getOrNull(defaultSelectedIndex)
    }

/**
 * 商品Id
 */
val ProductListData.ListData.productId: String
    get() {
        return product_id
    }

/**
 * 商品组Id
 */
val ProductListData.ListData.productGroupId: String
    get() {
        return group_id
    }

/**
 * 商品订阅周期
 * 对应 @see SubPeriod
 */
@SubPeriod
val ProductListData.ListData.subPeriod: Int
    get() {
        return sub_period
    }

/**
 * 获取商品类型
 * 对应 @see ProductType
 */
@ProductType
val ProductListData.ListData.productType: Int
    get() {
        return product_type
    }

/**
 * 获取文案说明
 */
val ProductListData.ListData.productDesc: String
    get() {
        // Only product_type 4 combined with product_style 1 shows mating_desc instead of
        // product_desc.
        return if (product_type == 4 && product_style == 1) {
            mating_desc
        } else {
            product_desc
        }
    }

/**
 * 按钮主说明文案
 */
val ProductListData.ListData.mainExplain: String
    get() {
        return button_explain?.main_explain ?: ""
    }

/**
 * 按钮附加说明文案
 */
val ProductListData.ListData.extraExplain: String
    get() {
        return button_explain?.extra_explain ?: ""
    }

/**
 * 是否需要勾选框
 */
fun ProductListData.ListData.isShowFlag(): Boolean {
    return check_box?.show_flag ?: false
}

/**
 * 获取商品可展示渠道
 */
val ProductListData.ListData.showChannel: ProductListData.OuterShowChannel?
    get() {
        // The first promotion's channel takes precedence; the item's own outer_show_channel is
        // used when there is no promotion or its channel is null.
        return promotion?.outer_show_channel ?: outer_show_channel
    }

/**
 * 是否需要必选服务条款
 */
fun ProductListData.ListData.isMustCheck(): Boolean {
    return check_box?.must_check ?: false
}

/**
 * 勾选框文案说明
 */
val ProductListData.ListData.checkBoxExplain: String
    get() {
        return check_box?.explain ?: ""
    }

/**
 * 链接文案
 */
val ProductListData.ListData.linkWords: String
    get() {
        return check_box?.link_words ?: ""
    }

/**
 * 商品可用折扣信息
 */
val ProductListData.ListData.promotionBanner: String
    get() {
        return promotion_banner
    }

/**
 * 配套说明文案
 */
val ProductListData.ListData.matingDesc: String
    get() {
        return mating_desc
    }

/**
 * 判断商品是否符合此类型
 * @param type Int
 */
fun ProductListData.ListData?.isProductType(@ProductType type: Int): Boolean {
    return this?.let {
        // This inner return leaves the whole function; a null receiver reaches the elvis and gives
        // false.
        return type == it.productType
    } ?: false
}

/**
 * 支付的货币类型
 */
val ProductListData.ListData.currency: String
    get() {
        return promote_product_price?.money_symbol ?: ""
    }

/**
 * 获取商品支付的金额 分
 * 如果有优惠取对应的折扣分
 */
val ProductListData.ListData.paymentAmountCent: Long
    get() {
        // Branch order matters: an item with product_type_extend 1 ignores red packet pricing even
        // if sdk_is_red_packet is set. A null from any branch becomes 0.
        return when {
            product_type_extend == 1 -> {
                up_price.price
            }

            sdk_is_red_packet -> {
                when (sdk_red_packet_type) {
                    // Only red packet types 1 and 2 use the SDK price; any other type falls back
                    // to promote_product_price.
                    1, 2 -> {
                        sdk_promotion_price
                    }

                    else -> {
                        promote_product_price?.price
                    }
                }
            }

            else -> {
                promote_product_price?.price
            }
        } ?: 0L
    }

/**
 * 获取商品支付的源金额
 */
val ProductListData.ListData.paymentOriginAmountCent: Long
    get() {
        // Same as paymentAmountCent but without the red packet branch, so it gives the amount
        // before any red packet discount.
        return when {
            product_type_extend == 1 -> {
                up_price.price
            }

            else -> {
                promote_product_price?.price
            }
        } ?: 0L
    }

/**
 * 获取商品价格 分
 */
val ProductListData.ListData.paymentAmountCentPrice: Long
    get() {
        // Reads product_price, not promote_product_price, so it can differ from paymentAmountCent.
        return product_price?.price ?: 0L
    }

/**
 * 获取商品单价 分
 */
val ProductListData.ListData.paymentAmountCentSinglePrice: Long
    get() {
        return product_price?.single_price ?: 0L
    }

/**
 * 商品优惠信息
 */
val ProductListData.ListData.promotion: ProductListData.PromotionData?
    get() {
        return promotions?.getOrNull(0)
    }

/**
 * 获取优惠类型
 * 对应 @see PromotionType
 */
@PromotionType
val ProductListData.ListData.promotionType: Int
    get() {
        return promotion?.promotion_type ?: 0
    }

/**
 * 优惠时长
 */
val ProductListData.ListData.promotionDuration: Int
    get() {
        return promotion?.promotion_duration?.duration ?: 0
    }

/**
 * 优惠时长单位
 * 对应 @see PromotionPeriod
 */
@SubPeriod
val ProductListData.ListData.promotionPeriod: Int
    get() {
        return promotion?.promotion_duration?.period ?: 0
    }

/**
 * 优惠货币简称
 */
val ProductListData.ListData.promotionCurrency: String
    get() {
        return promotion?.promotion_price?.money_symbol ?: ""
    }

/**
 * 优惠价格 分
 */
val ProductListData.ListData.promotionPriceCent: Long
    get() {
        return promotion?.promotion_price?.price ?: 0L
    }

/**
 * 原价格 分
 */
val ProductListData.ListData.priceCent: Long
    get() {
        // Unlike the other cent getters, a missing product_price gives 1 here, not 0.
        return product_price?.price ?: 1L
    }

/**
 * 是否是某个支付周期的优惠
 */
fun ProductListData.ListData.isPromotionPeriod(@PromotionPeriod period: Int): Boolean {
    // When there is no promotion, promotionPeriod is 0, so this only matches a period value of 0.
    return period == promotionPeriod
}

/**
 * 是否有优惠
 */
fun ProductListData.ListData.isPromotionType(): Boolean {
    return isOnlyDiscountType() || isOnlyFreeTrialType()
}

/**
 * 是否只有折扣优惠
 */
fun ProductListData.ListData.isOnlyDiscountType(): Boolean {
    // With no promotion, promotionType is 0, which is in neither list, so both this check and
    // isPromotionType() give false.
    return isPromotionType(1, 3, 5)
}

/**
 * 是否只有免费试用优惠
 */
fun ProductListData.ListData.isOnlyFreeTrialType(): Boolean {
    return isPromotionType(2, 4)
}

/**
 * 是否包含某个优惠类型
 */
fun ProductListData.ListData.isPromotionType(vararg types: Int): Boolean {
    return types.contains(promotionType)
}

/**
 * 获取商品价格 元
 * @param scale Int 小数点后保留的位数
 */
fun ProductListData.ListData.getPaymentAmountYuanPrice(scale: Int, removeDecimalZero: Boolean = true): String {

    //使用商品支付金额本地化字符串... 否则就计算商品支付金额
    return product_price?.takeIf { !it.format_price_no_symbol.isNullOrBlank() }?.format_price_no_symbol
        ?: run {
            // A scale outside 0..2 is replaced by 2.
            val newScale =
                if (scale < 0 || scale > 2) {
                    2
                } else {
                    scale
                }
            val cent = paymentAmountCentPrice
            //根据分值末尾的0决定保留的小数位数
            var cutNum = newScale
            val centStr = cent.toString()
            // Each trailing zero in the cent string lowers the decimal count, down to 0 at most.
            // With scale 2, 1200 gives 12, 1250 gives 12.5 and 1234 gives 12.34.
            if (removeDecimalZero && newScale > 0) {//去除末尾的0
                // Zero cents would otherwise keep decimals, because the string "0" has only one
                // zero to trim.
                if (cent == 0L) cutNum = 0
                for (i in centStr.lastIndex downTo 0 step 1) {
                    if (cutNum <= 0) {
                        break
                    }
                    if (centStr.getOrNull(i) == '0') {
                        cutNum--
                    } else {
                        break
                    }
                }
            }

            // Trimming drops only zero digits, so rounding matters only when scale is below 2. For
            // example, 1234 cents with scale 1 gives 12.4 under ROUND_UP.
            return SystemUtils.getLocalMoney(BigDecimal(cent).divide(BigDecimal(100.0), cutNum, BigDecimal.ROUND_UP))
        }
}

/**
 * 获取商品单价支付的金额 元
 * @param scale Int 小数点后保留的位数
 */
fun ProductListData.ListData.getPaymentAmountYuanSinglePrice(scale: Int, removeDecimalZero: Boolean = true): String {

    //使用商品支付金额本地化字符串... 否则就计算商品支付金额
    return product_price?.takeIf { !it.format_single_price_no_symbol.isNullOrBlank() }
        ?.format_single_price_no_symbol
        ?: run {
            // Same clamping, trimming and rounding as getPaymentAmountYuanPrice, but it reads
            // single_price and its formatted string.
            val newScale =
                if (scale < 0 || scale > 2) {
                    2
                } else {
                    scale
                }
            val cent = paymentAmountCentSinglePrice
            //根据分值末尾的0决定保留的小数位数
            var cutNum = newScale
            val centStr = cent.toString()
            if (removeDecimalZero && newScale > 0) {//去除末尾的0
                if (cent == 0L) cutNum = 0
                for (i in centStr.lastIndex downTo 0 step 1) {
                    if (cutNum <= 0) {
                        break
                    }
                    if (centStr.getOrNull(i) == '0') {
                        cutNum--
                    } else {
                        break
                    }
                }
            }
            return SystemUtils.getLocalMoney(BigDecimal(cent).divide(BigDecimal(100.0), cutNum, BigDecimal.ROUND_UP))
        }
}

/**
 * 获取商品支付的金额 元
 * 如果有优惠取对应的折扣元
 * @param scale Int 小数点后保留的位数
 */
fun ProductListData.ListData.getPaymentAmountYuan(
    scale: Int,
    removeDecimalZero: Boolean = true,
    isOrigin: Boolean = false
): String {
    // These early returns apply only when the matching formatted string is not blank; a blank one
    // falls through to the checks below.
    when {
        product_type_extend == 1 && up_price.format_price_no_symbol
            .isNotBlank() -> return up_price.format_price_no_symbol
        // With isOrigin set, the red packet branch is skipped, so only up_price or
        // promote_product_price can supply the string.
        !isOrigin && sdk_is_red_packet -> {
            when (sdk_red_packet_type) {
                1, 2 -> {
                    // If this SDK string is blank, control continues to the promote_product_price
                    // string below. That string, when present, wins over a value computed from
                    // sdk_promotion_price.
                    if (sdk_promotion_price_format.isNotBlank()) return sdk_promotion_price_format
                }

                else -> {
                    //使用商品支付金额本地化字符串... 否则就计算商品支付金额
                    if (!promote_product_price?.format_price_no_symbol.isNullOrBlank()) {
                        return promote_product_price?.format_price_no_symbol.toString()
                    }
                }
            }
        }
    }

    //使用商品支付金额本地化字符串... 否则就计算商品支付金额
    if (!promote_product_price?.format_price_no_symbol.isNullOrBlank()) {
        // Reached for any item not handled above, including red packet types 1 and 2 whose SDK
        // string is blank.
        return promote_product_price?.format_price_no_symbol.toString()
    }

    val newScale =
        if (scale < 0 || scale > 2) {
            2
        } else {
            scale
        }
    // The cent amount follows the same priority as the formatted strings: with isOrigin it uses
    // paymentOriginAmountCent, otherwise paymentAmountCent.
    val cent = if (isOrigin) paymentOriginAmountCent else paymentAmountCent
    //根据分值末尾的0决定保留的小数位数
    var cutNum = newScale
    val centStr = cent.toString()
    if (removeDecimalZero && newScale > 0) {//去除末尾的0
        if (cent == 0L) cutNum = 0
        for (i in centStr.lastIndex downTo 0 step 1) {
            if (cutNum <= 0) {
                break
            }
            if (centStr.getOrNull(i) == '0') {
                cutNum--
            } else {
                break
            }
        }
    }
    return SystemUtils.getLocalMoney(BigDecimal(cent).divide(BigDecimal(100.0), cutNum, BigDecimal.ROUND_UP))
}

/**
 * 获取优惠金额 元
 */
fun ProductListData.ListData.getPromotionPriceYuan(scale: Int): BigDecimal {
    // The scale is neither clamped nor trimmed here, and the result is a raw BigDecimal rather
    // than a localized string. For example, 1999 cents with scale 1 gives 20.0.
    return BigDecimal(promotionPriceCent).divide(BigDecimal(100.0), scale, BigDecimal.ROUND_UP)
}

/**
 * 是否是某个周期的商品
 */
fun ProductListData.ListData.isSubPeriod(@SubPeriod period: Int): Boolean {
    return subPeriod == period
}

val PROTOCOLTYPE_CONTENT_PAY = 2
