/*
 * Turns product data into display values: it picks a default product, builds price and day text as
 * size-styled spans, computes discount percentages and converts cents to yuan. analysisData
 * post-processes a product-list response in place by setting its countdown, banner fallbacks and
 * red-envelope flags before the UI reads it. The two span fields are shared state that each
 * getPaymentAmountYuan call overwrites before it uses them.
 */
package com.renvozo.library.mtsubxml.util

import android.content.Context
import android.text.Spanned.SPAN_EXCLUSIVE_INCLUSIVE
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import com.renvozo.library.mtsub.bean.GetEntranceProductsByFunctionData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.SystemUtils
import com.renvozo.library.mtsubxml.api.ext.priceCent
import com.renvozo.library.mtsubxml.api.ext.promotionPriceCent
import com.renvozo.library.mtsubxml.widget.RedPacketAlertDialog
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

object ProductUtil {

    /**
     * Reassigned on every getPaymentAmountYuan call; the starting sizes equal that method's
     * wide-layout defaults.
     */
    private var priceSizeSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(40, true)

    private var currencySizeSpan: AbsoluteSizeSpan = AbsoluteSizeSpan(20, true)

    /**
     * The match is case-sensitive, so any code outside this uppercase list, lowercase ones
     * included, gives false.
     */
    fun isCurrencyAfterAmount(countryCode: String): Boolean {
        return when (countryCode) {
            "VN", "MN", "TH", "TR", "SE", "FI", "NO" -> true
            else -> false
        }
    }

    /**
     * Style 3 with select == 1 gives the first product with preferred == 1, else the first sub
     * product or null when that list is empty. Style 3 with another select gives the first
     * purchase product. Style 4 gives the first purchase product. Every other style, and style 3
     * without sub_info products, gives null.
     */
    fun getDefaultProduct(functionData: GetEntranceProductsByFunctionData): ProductListData.ListData? {
        if (functionData.style == 3) {
            if (functionData.sub_info != null && functionData.sub_info!!.products != null) {
                if (functionData.sub_info!!.select == 1) {
                    functionData.sub_info!!.products.forEach {
                        if (it.preferred == 1) {
                            return it
                        }
                    }
                    return functionData.sub_info!!.products.firstOrNull()
                } else {
                    if (functionData.purchase_info != null && functionData.purchase_info!!.products.isNotEmpty()) {
                        return functionData.purchase_info!!.products[0]
                    }
                }
            }
        } else {
            if (functionData.style == 4) {
                if (functionData.purchase_info != null) {
                    functionData.purchase_info!!.run {
                        if (products != null && products.isNotEmpty()) {
                            return products[0]
                        }
                    }
                }
            }
        }
        return null
    }

    fun getPaymentAmountYuan(
        amountCent: Int,
        currency: String,
        maxLength: Int,
        removeDecimalZero: Boolean = true,
    ): CharSequence {
        // Counts trailing zero digits, at most two, to pick the scale: 1990 cents becomes 19.9,
        // 2000 becomes 20, 1999 stays 19.99, and 0 skips the loop with scale 0.
        var newAmount = amountCent.toString()

        // 小数位数，末尾每有一个 0 就少保留一位
        var digits = 2

        if (removeDecimalZero) {
            if (amountCent == 0) digits = 0
            run {
                newAmount.let {
                    var i = it.lastIndex
                    while (0 <= i && 0 < digits) {
                        val char: Char? = if (i in 0..it.lastIndex) {
                            it[i]
                        } else null
                        if (char != null && '0'.code.toChar() == char) {
                            digits -= 1
                        } else {
                            return@run
                        }
                        i--
                    }
                }
            }
        }
        // Division is exact: digits only drops for zero cents digits, so the rounding mode never
        // applies. Zero cents gives scale 0.
        val amountBigDecimal = BigDecimal(amountCent).divide(BigDecimal(100.00), digits, 0)
        val result = SystemUtils.getLocalMoney(amountBigDecimal)
        var price = result
        // The leading space falls inside the price span, because that span runs from
        // currency.length to the end of the text.
        if (RuntimeInfo.language == "es") {
            price = "\u0020" + price
        }
        // 土耳其后面跟货币符号

        if (RuntimeInfo.language == "tr") {
            // This branch returns a plain string with the currency after the price, so maxLength
            // and the spans do not apply.
            return price + currency
        } else {
            newAmount = currency + price
            val ssb = SpannableStringBuilder(newAmount)
            // maxLength 6 is the compact layout. "¥" + "19.9" has length 5, which is at most 6, so
            // it gets 24/16 sp. "¥" + "199.99" has length 7, so it shrinks to 20/10 sp. Other
            // maxLength values use 40/20 sp, or 24/16 sp once the text is too long.
            if (maxLength == 6) {
                priceSizeSpan = AbsoluteSizeSpan(24, true)
                currencySizeSpan = AbsoluteSizeSpan(16, true)
                if ((currency + price).length > maxLength) {
                    priceSizeSpan = AbsoluteSizeSpan(20, true)
                    currencySizeSpan = AbsoluteSizeSpan(10, true)
                }
            } else {
                priceSizeSpan = AbsoluteSizeSpan(40, true)
                currencySizeSpan = AbsoluteSizeSpan(20, true)
                if ((currency + price).length > maxLength) {
                    priceSizeSpan = AbsoluteSizeSpan(24, true)
                    currencySizeSpan = AbsoluteSizeSpan(16, true)
                }
            }

            // With EXCLUSIVE_INCLUSIVE, text inserted at a span's end takes that span's size, and
            // text inserted at its start does not.
            ssb.setSpan(currencySizeSpan, 0, currency.length, SPAN_EXCLUSIVE_INCLUSIVE)
            ssb.setSpan(
                priceSizeSpan,
                currency.length,
                currency.length + price.length,
                SPAN_EXCLUSIVE_INCLUSIVE
            )
            return ssb
        }
    }

    /**
     * Integer division truncates: price 3000 with promotion 1980 gives (1020*100)/3000 = 34. An
     * unchanged price gives "".
     */
    fun getPriceOff(product: ProductListData.ListData): String {
        val off =
            if (product.promotionPriceCent == product.priceCent) "" else ((product.priceCent - product.promotionPriceCent) * 100 / product.priceCent).toString()
        return off
    }

    //剩余天数
    fun formatDaysBigSmall(count: String, unit: String, maxLength: Int): CharSequence {
        // The count gets the large size and the unit the small one: 24/16 sp for maxLength 6,
        // 40/12 sp otherwise.
        val ssb = SpannableStringBuilder(count + unit)
        if (maxLength == 6) {
            ssb.setSpan(AbsoluteSizeSpan(24, true), 0, count.length, 18)
            ssb.setSpan(
                AbsoluteSizeSpan(16, true),
                count.length,
                (count + unit).length,
                18
            )
        } else {
            ssb.setSpan(AbsoluteSizeSpan(40, true), 0, count.length, 18)
            ssb.setSpan(
                AbsoluteSizeSpan(12, true),
                count.length,
                (count + unit).length,
                18
            )
        }
        return ssb
    }

    /**
     * 12.0 gives "12" and 12.5 gives "12.50". String.format uses the default locale here, so the
     * decimal mark can vary.
     */
    fun formatYuan(amount: Float): String {
        return if (amount % 1 == 0f) {
            String.format("%.0f", amount)
        } else {
            String.format("%.2f", amount)
        }
    }

    fun getPaymentAmountYuanFloat(paymentAmountCent: Long): Float {
        // Locale.US keeps the decimal point, so BigDecimal can parse the text, e.g. 1990 becomes
        // "1990.00".
        val paymentAmountCent = String.format(Locale.US, "%.2f", paymentAmountCent.toFloat())
        val amountBigDecimal = BigDecimal(paymentAmountCent).divide(
            BigDecimal(100),
            4,
            RoundingMode.UP
        ).stripTrailingZeros()
        // 1990 gives 19.9000, stripped to 19.9 and then rescaled to 19.90, so 19.9f. 2000 strips
        // to 2E+1 with a negative scale, so it is reset to scale 0 and gives 20f.
        return (if (amountBigDecimal.scale() <= 0) {
            amountBigDecimal.setScale(0, RoundingMode.UNNECESSARY)
        } else {
            amountBigDecimal.setScale(2, RoundingMode.UP)
        }).toFloat()
    }

    /**
     * Mutates the request and returns the same object. Only the first product_list group is
     * processed.
     */
    fun analysisData(request: ProductListsData, bizCode: String): ProductListsData {
        request.product_list.firstOrNull()?.products?.forEach {
            //读倒计时时间
            if (0L != it.countdown_time && request.sdk_countdown > it.countdown_time) {
                request.sdk_countdown = it.countdown_time
            }
            // A blank banner takes the promote_desc text, which is then cleared so it is not shown
            // twice. The combination product gets the same move.
            if (it.promotion_banner.isBlank()) {
                if (!it.promote_desc.isBlank()) {
                    it.promotion_banner = it.promote_desc
                    it.promote_desc = ""
                }
            }
            if (it.combination_product != null) {
                it.combination_product?.let { p ->
                    if (p.promotion_banner.isBlank()) {
                        if (!p.promote_desc.isBlank()) {
                            p.promotion_banner = p.promote_desc
                            p.promote_desc = ""
                        }
                    }
                }
            }
        }

        // Red envelopes apply only when top_title is non-blank, and only types 1 to 4 are kept.
        if (!request.red_envelope_promotion.top_title.isBlank()) {
            //解析返回 筛除 type<1 type>4
            request.red_envelope_promotion.red_envelope_promotion_list =
                request.red_envelope_promotion.red_envelope_promotion_list?.filter { it.envelope_type in 1..4 }?.toList()
            val applicationContext: Context? = RuntimeInfo.applicationContext
            // Products are tagged when no application context exists or when the dialog check
            // passes for the key bizCode + hit_user_layer_code.
            if (applicationContext == null || RedPacketAlertDialog.isOpenDialog(
                    applicationContext, request.red_envelope_promotion,
                    bizCode + request.hit_user_layer_code
                )
            ) {
                request.product_list.firstOrNull()?.products?.forEach { data ->
                    request.red_envelope_promotion.red_envelope_promotion_list?.forEach {
                        // When several envelopes match the same product, the last one in the list
                        // sets its type and price.
                        if (it.product_id == data.product_id) {
                            data.sdk_is_red_packet = true
                            data.sdk_red_packet_type = it.envelope_type
                            // 会员优惠 +红包优惠
                            data.sdk_promotion_price =
                                it.promotion_num.toLong() + it.promote_product_price
                        }
                    }
                }
            }
        }
        return request
    }

}
