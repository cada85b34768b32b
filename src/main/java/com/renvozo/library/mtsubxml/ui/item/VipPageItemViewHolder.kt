/*
 * Binds one subscription product row in a horizontal product list. It fills in the price text and
 * the promotion banners and shows whether the row is selected. For products that carry a
 * combination_product, it adds a switch that flips the row between the product and its
 * combination. onCreateView looks the views up once. onBindData then fills them from the ListData
 * and installs click and switch listeners that report SELECTED_EVENT, SWITCH_TRUE_EVENT or
 * SWITCH_FALSE_EVENT through postGlobalEvent. Selection is kept in the companion's
 * lastItemPosition, which all instances of this holder share, and the price, gradient and
 * animation helpers below serve onBindData and the switch listener.
 */
package com.renvozo.library.mtsubxml.ui.item

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat

import com.renvozo.library.mtsub.bean.ProductListData.ListData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ext.currency
import com.renvozo.library.mtsubxml.api.ext.getPaymentAmountYuan
import com.renvozo.library.mtsubxml.api.ext.productDesc
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import com.renvozo.library.mtsubxml.base.rv.InternalViewHolder
import com.renvozo.library.mtsubxml.util.GlideUtil
import com.renvozo.library.mtsubxml.util.ProductUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.VipSubStringHelper
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout
import com.renvozo.library.util.device.LocalizeUtil

class VipPageItemViewHolder : BaseViewHolderHandler<ListData>() {

    /**
     * Event codes passed as the first argument of postGlobalEvent: 1 when a row is selected, 2 and
     * 3 when the combination switch turns on or off.
     */
    companion object {
        const val SELECTED_EVENT = 1
        const val SWITCH_TRUE_EVENT = 2
        const val SWITCH_FALSE_EVENT = 3
        /**
         * Position of the last selected row, or -1 before any selection. It lives in the
         * companion, so every holder of this class reads and overwrites the same value, and
         * onBindData compares it with the bound position to restore the selected look.
         */
        private var lastItemPosition = -1
    }

    override fun getLayoutInt(): Int = R.layout.mtsub_vip__item_vip_sub_horizontal_product_iab_page

    private var priceMain: TextView? = null
    private var priceMain2: TextView? = null
    private var mainDecTv: TextView? = null
    private var topDecTv: TextView? = null
    private var topName: TextView? = null
    private var topOffName: TextView? = null
    private var price2: TextView? = null
    private var checkbox: FontIconView? = null
    private var priceLL: LinearLayoutCompat? = null
    /**
     * Row background that serves as the click target, carries the selected stroke and hosts the
     * flash overlay from startItemAnim; the switch listener clicks it in code so that toggling
     * also selects the row.
     */
    var constraintLayout: GradientStrokeLayout? = null
    private var mSwitch: SwitchCompat? = null
    private var mSwitchLl: GradientStrokeLayout? = null
    private var mBLl: GradientStrokeLayout? = null
    private var mtSubGradientBackgroundLayout: MtSubGradientBackgroundLayout? = null
    private var mtSubGradientBackgroundOffLayout: MtSubGradientBackgroundLayout? = null
    private var priceLLSwap: LinearLayoutCompat? = null
    private var mLLC: LinearLayoutCompat? = null
    private var nameLL: LinearLayoutCompat? = null
    private var productName: TextView? = null
    private var priceUnit: TextView? = null

    /**
     * Item count of the attached adapter, or 0 when none is attached; onBindData uses it to pick
     * tighter vertical padding when more than two products are listed.
     */
    val listSize: Int
        get() {
            return if (adapter == null) {
                0
            } else {
                adapter!!.itemCount
            }
        }

    /**
     * Resolves each view once from the inflated layout. Every reference stays nullable and later
     * code writes through ?., so an id the layout lacks leaves that part unset instead of
     * throwing.
     */
    override fun onCreateView(
        rootView: View,
        themeRes: Int
    ) {
        mtSubGradientBackgroundLayout =
            rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner_layout)
        mtSubGradientBackgroundOffLayout =
            rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_off_banner_layout)
        topName =
            rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner)
        topOffName =
            rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_off_promotion_banner)
        checkbox =
            rootView.findViewById(R.id.mtsub_md_scart_item_checkbox)
        priceMain =
            rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_total_price)
        priceMain2 =
            rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_total_price2)
        mainDecTv =
            rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_b_dec)
        topDecTv =
            rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_top_dec)
        price2 =
            rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_unit_price)
        priceLL =
            rootView.findViewById(R.id.mtsub_vip__ll_vip_sub_product_top_dec_lll)
        constraintLayout =
            rootView.findViewById(R.id.mtsub_vip__gsl_vip_sub_product_background)
        mSwitch =
            rootView.findViewById(R.id.mtsub_vip__sw_vip_sub_product_b_switch)
        mSwitchLl =
            rootView.findViewById(R.id.mtsub_vip__sw_vip_sub_product_b_switch_ll)

        mLLC =
            rootView.findViewById(R.id.mtsub_vip__ll_vip_sub_product_top_ll)
        nameLL =
            rootView.findViewById(R.id.mtsub_vip__ll_vip_sub_product_top_dec_ll)

        mBLl =
            rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_b_layout)
    }

    /**
     * Binds in four stages: the optional flash animation, padding, content for either a plain
     * product or one with combination_product, and finally the selection look. Listeners are
     * reinstalled on every bind, so each one captures this bind's position and data.
     */
    override fun onBindData(
        viewHolder: InternalViewHolder,
        currentDataOrigin: BaseRecyclerViewData<ListData>,
        position: Int
    ) {
        // The flash plays only while the base handler reports a running countdown, and
        // startItemAnim also requires a nonzero sdk_red_packet_type.
        if (getCountDownRunning()) {
            startItemAnim(viewHolder, currentDataOrigin)
        }
        val listData = currentDataOrigin.data
        mLLC?.apply {
            // Example: with 3 items in the adapter the top block gets 12dp above and below; with 1
            // or 2 items it gets 18dp.
            if (listSize > 2) {
                setPaddingRelative(
                    0.dp,
                    12.dp,
                    0.dp,
                    12.dp
                )
            } else {
                setPaddingRelative(
                    0.dp,
                    18.dp,
                    0.dp,
                    18.dp
                )
            }
        }
        // Plain product: the banner layout shows only for a non-empty promotion_banner. The off
        // banner's final visibility comes from the promote_desc check that follows, which runs
        // after the INVISIBLE set here and overrides it.
        if (listData.combination_product == null) {
            if (listData.promotion_banner.isEmpty()) {
                mtSubGradientBackgroundLayout?.visibility = View.INVISIBLE
                mtSubGradientBackgroundOffLayout?.visibility = View.INVISIBLE
            } else {
                mtSubGradientBackgroundLayout?.visibility = View.VISIBLE
            }

            if (listData.promote_desc.isNotBlank()) {
                mtSubGradientBackgroundOffLayout?.visibility = View.VISIBLE
            } else {
                mtSubGradientBackgroundOffLayout?.visibility = View.INVISIBLE
            }
            productName?.text = listData.meidou_rights.count
            priceUnit?.text = listData.coin_plular_value
            // Passing true asks getPaymentAmountYuan for the origin amount. When a non-empty
            // product_price_explain exists, that text replaces the amount and priceMain2 becomes
            // empty.
            priceMain?.text = getTotalPriceSpanHorizontal(currentDataOrigin.data, true)
            priceMain2?.text = getTotalPriceSpanHorizontal2(listData)

            // productDesc is wrapped in full-width parentheses; an empty description clears the
            // text so a recycled row does not keep the previous product's value.
            if (listData.productDesc.isNotEmpty()) {
                price2?.text =
                    "（${listData.productDesc}）"
            } else {
                price2?.text = ""
            }
        }

        // Product with a combination: promotion_switch == 1 means the switch is on and the row
        // shows this product's own banner, price and promotion_explain. When it is off, the row
        // shows the combination product's values with promotion_close_explain.
        if (listData.combination_product != null) {
            mBLl?.visibility = View.VISIBLE
            mSwitch?.isChecked = listData.promotion_switch == 1
            mSwitch?.isSelected = mSwitch?.isChecked == true
            // The _s drawables mark the on state; the listener below applies the same pair
            // whenever the switch changes.
            if (mSwitch?.isChecked == true) {
                mBLl?.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_product_promotion_banner_2c_page_bb_s)
                mSwitchLl?.setBackgroundResource(R.drawable.mtsub_vip__bg_item_vip_sub_products_background_sw_page_s)
            } else {
                mBLl?.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_product_promotion_banner_2c_page_bb)
                mSwitchLl?.setBackgroundResource(R.drawable.mtsub_vip__bg_item_vip_sub_products_background_sw_page)
            }
            mainDecTv?.visibility = View.VISIBLE
            // On state: topDecTv is hidden and priceLL shown at once. The animated transition
            // between these two happens only in the listener, when the user toggles.
            if (mSwitch?.isChecked == true) {
                topDecTv?.visibility = View.GONE
                mainDecTv?.text = currentDataOrigin.data.promotion_explain
                topName?.text = listData.promotion_banner
                topOffName?.text = listData.promote_desc

                if (listData.promotion_banner.isEmpty()) {
                    mtSubGradientBackgroundLayout?.visibility = View.INVISIBLE
                    mtSubGradientBackgroundOffLayout?.visibility = View.INVISIBLE
                } else {
                    mtSubGradientBackgroundLayout?.visibility = View.VISIBLE
                    if (listData.promote_desc.isNotBlank()) {
                        mtSubGradientBackgroundOffLayout?.visibility = View.VISIBLE
                        topOffName?.text = listData.promote_desc
                    } else {
                        mtSubGradientBackgroundOffLayout?.visibility = View.INVISIBLE
                    }

                    topName?.text = listData.promotion_banner
                }
                // mainDecTv gets the switch-on gradient here. The off path replaces it with the
                // flat switch-off shader, because a shader set on the paint stays until it is
                // replaced.
                mainDecTv?.let {
                    setTextViewStyles(it)
                }
                if (listData.productDesc.isNotEmpty()) {
                    price2?.text =
                        "（${listData.productDesc}）"
                } else {
                    price2?.text = ""
                }

                productName?.text = listData.meidou_rights.count
                priceUnit?.text = listData.coin_plular_value

                priceMain?.text = getTotalPriceSpanHorizontal(currentDataOrigin.data, true)
                priceMain2?.text = getTotalPriceSpanHorizontal2(listData)

                priceLL?.visibility = View.VISIBLE
            } else {
                mainDecTv?.text = currentDataOrigin.data.promotion_close_explain
                // Copied into a local so the null check smart-casts and the fields below can be
                // read without !!.
                val combinationProduct = listData.combination_product
                if (combinationProduct != null) {
                    if (combinationProduct.promotion_banner.isEmpty()) {
                        mtSubGradientBackgroundLayout?.visibility = View.INVISIBLE
                        mtSubGradientBackgroundOffLayout?.visibility = View.INVISIBLE
                    } else {
                        mtSubGradientBackgroundLayout?.visibility = View.VISIBLE
                        if (combinationProduct.promote_desc.isNotBlank()) {
                            mtSubGradientBackgroundOffLayout?.visibility = View.VISIBLE
                        } else {
                            mtSubGradientBackgroundOffLayout?.visibility = View.INVISIBLE
                        }
                        topName?.text = combinationProduct.promotion_banner
                        topOffName?.text = combinationProduct.promote_desc
                    }
                    // The banner texts are written whether or not the banner layouts are visible,
                    // so hidden views still carry the combination's values.
                    topName?.text = combinationProduct.promotion_banner
                    topOffName?.text = combinationProduct.promote_desc


                    // The combination's promotion_explain shows above the price with the highlight
                    // gradient; when it is empty the view is GONE.
                    topDecTv?.let {
                        if (combinationProduct.promotion_explain.isNotEmpty()) {
                            it.visibility = View.VISIBLE
                            it.text = combinationProduct.promotion_explain
                            setTextViewStyles2(it)
                        } else {
                            it.visibility = View.GONE
                        }
                    }

                    productName?.text = combinationProduct.meidou_rights.count
                    priceUnit?.text = combinationProduct.coin_plular_value
                    priceMain?.text =
                        getTotalPriceSpanHorizontal(combinationProduct, true)
                    priceMain2?.text = getTotalPriceSpanHorizontal2(combinationProduct)

                    if (combinationProduct.productDesc.isNotEmpty()) {
                        price2?.text =
                            "（${combinationProduct.productDesc}）"
                    } else {
                        price2?.text = ""
                    }
                }


                mainDecTv?.let {
                    clearTextViewStyles(it)
                }
            }

            // Order matters: performClick first runs the row's click listener, which selects this
            // row and posts SELECTED_EVENT. Only then are the backgrounds, the stored switch value
            // and the switch event updated.
            mSwitch?.setOnCheckedChangeListener { _, b ->
                constraintLayout?.performClick()
                if (b) {
                    mBLl?.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_product_promotion_banner_2c_page_bb_s)
                    mSwitchLl?.setBackgroundResource(R.drawable.mtsub_vip__bg_item_vip_sub_products_background_sw_page_s)
                } else {
                    mBLl?.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_product_promotion_banner_2c_page_bb)
                    mSwitchLl?.setBackgroundResource(R.drawable.mtsub_vip__bg_item_vip_sub_products_background_sw_page)
                }

                // Writing the state back to the bound data lets a later rebind restore the switch
                // from promotion_switch.
                currentDataOrigin.data.promotion_switch = if (b) 1 else 0
                if (b) {
                    postGlobalEvent(
                        SWITCH_TRUE_EVENT,
                        position,
                        constraintLayout
                    )
                    mainDecTv?.text = listData.promotion_explain
                    mainDecTv?.let {
                        setTextViewStyles(it)
                    }
                    //修改头部内容
                    if (listData.promotion_banner.isEmpty()) {
                        mtSubGradientBackgroundLayout?.visibility = View.INVISIBLE
                        mtSubGradientBackgroundOffLayout?.visibility = View.INVISIBLE
                    } else {
                        if (listData.promote_desc.isNotBlank()) {
                            mtSubGradientBackgroundOffLayout?.visibility = View.VISIBLE
                        } else {
                            mtSubGradientBackgroundOffLayout?.visibility = View.INVISIBLE
                        }
                        mtSubGradientBackgroundLayout?.visibility = View.VISIBLE
                        topName?.text = listData.promotion_banner
                        topOffName?.text = listData.promote_desc
                        topOffName?.requestLayout()
                        topName?.requestLayout()
                    }
                    //底部价格
                    productName?.text = listData.meidou_rights.count
                    priceUnit?.text = listData.coin_plular_value
                    priceMain?.text =
                        getTotalPriceSpanHorizontal(listData, true)
                    priceMain2?.text = getTotalPriceSpanHorizontal2(listData)
                    if (listData.productDesc.isNotEmpty()) {
                        price2?.text =
                            "（${listData.productDesc}）"
                    } else {
                        price2?.text = ""
                    }

                    // If topDecTv is showing, priceLL slides up and the description fades out,
                    // becoming GONE after 300ms. Otherwise both are set directly with no
                    // animation.
                    if (topDecTv?.visibility == View.VISIBLE) {
                        moveTextView(priceLL, true, topDecTv)
                        alphaOutAnimator(topDecTv)
                    } else {
                        priceLL?.visibility = View.VISIBLE
                        topDecTv?.visibility = View.GONE
                    }
                } else {
                    postGlobalEvent(
                        SWITCH_FALSE_EVENT,
                        position,
                        constraintLayout
                    )
                    mainDecTv?.let {
                        it.text = listData.promotion_close_explain
                        clearTextViewStyles(it)
                    }
                    // Same local copy for the smart cast inside the listener, where the property
                    // can only be read through the captured listData.
                    val combinationProduct = listData.combination_product
                    if (combinationProduct != null) {
                        //修改头部内容
                        if (combinationProduct.promotion_banner.isEmpty()) {
                            mtSubGradientBackgroundLayout?.visibility = View.INVISIBLE
                            mtSubGradientBackgroundOffLayout?.visibility = View.INVISIBLE
                        } else {
                            if (combinationProduct.promote_desc.isNotBlank()) {
                                mtSubGradientBackgroundOffLayout?.visibility = View.VISIBLE
                            } else {
                                mtSubGradientBackgroundOffLayout?.visibility = View.INVISIBLE
                            }
                            mtSubGradientBackgroundLayout?.visibility = View.VISIBLE
                            topName?.text =
                                combinationProduct.promotion_banner
                            topOffName?.text = combinationProduct.promote_desc
                            topName?.requestLayout()
                            topOffName?.requestLayout()
                        }

                        //底部价格
                        productName?.text = combinationProduct.meidou_rights.count
                        priceUnit?.text = combinationProduct.coin_plular_value
                        priceMain?.text =
                            getTotalPriceSpanHorizontal(combinationProduct, true)
                        priceMain2?.text = getTotalPriceSpanHorizontal2(combinationProduct)

                        // A non-empty explain makes priceLL slide and topDecTv fade in.
                        // alphaInAnimator makes it visible at once, and moveTextView sets it
                        // visible again when the slide ends.
                        topDecTv?.let {
                            if (combinationProduct.promotion_explain.isNotEmpty()) {
                                it.text = combinationProduct.promotion_explain
                                moveTextView(priceLL, false, it)
                                alphaInAnimator(it)
                                setTextViewStyles2(it)
                            } else {
                                it.visibility = View.GONE
                                priceLL?.visibility = View.VISIBLE
                            }
                        }
                        if (combinationProduct.productDesc.isNotEmpty()) {
                            price2?.text =
                                "（${combinationProduct.productDesc}）"
                        } else {
                            price2?.text = ""
                        }
                    }
                }
            }
        } else {
            // Without a combination, the bottom switch block and the top description are removed
            // from layout (GONE).
            topDecTv?.visibility = View.GONE
            mBLl?.visibility = View.GONE
            topName?.text = listData.promotion_banner
            topOffName?.text = listData.promote_desc
        }
        // requestLayout asks the banner texts to be measured again, since any branch above may
        // have changed their length.
        topName?.requestLayout()
        topOffName?.requestLayout()

        // The clicked view is passed only when this row differs from lastItemPosition; clicking
        // the row that is already selected posts SELECTED_EVENT with null.
        constraintLayout?.setOnClickListener {
            if (lastItemPosition != position) {
                postGlobalEvent(SELECTED_EVENT, position, it)
            } else {
                postGlobalEvent(SELECTED_EVENT, position, null)

            }
            constraintLayout?.isSelected = true
            // Selected look: a bold checkmark, a 1.5dp stroke and stroke model 0. It matches the
            // look applied on bind below.
            checkbox?.setText(R.string.mtsub_checkMarkBold)
            checkbox?.isSelected = true
            lastItemPosition = position
            changePriceTextViewSelected()
            constraintLayout?.setStrokeWidth(1.5f.dp)
            constraintLayout?.setStrokeModel(0)
        }
        // A preferred product is auto-selected once: preferred is reset to 0 so the flag does not
        // select it again on later binds, and after that only lastItemPosition == position keeps
        // it selected. Every such bind posts SELECTED_EVENT again.
        if (listData.preferred == 1 || lastItemPosition == position) {
            listData.preferred = 0
            constraintLayout?.isSelected = true
            postGlobalEvent(SELECTED_EVENT, position, constraintLayout)
            lastItemPosition = position
            checkbox?.setText(R.string.mtsub_checkMarkBold)
            checkbox?.isSelected = true
            changePriceTextViewSelected()
            constraintLayout?.setStrokeWidth(1.5f.dp)
            constraintLayout?.setStrokeModel(0)
        } else {
            constraintLayout?.isSelected = false
            checkbox?.text = ""
            checkbox?.isSelected = false
            constraintLayout?.setStrokeWidth(0f.dp)
            constraintLayout?.setStrokeModel(1)
        }
    }

    /**
     * Builds the main price string. A non-empty product_price_explain wins and is returned
     * unchanged. Otherwise the amount from getPaymentAmountYuan(2, isOrigin) is joined with
     * currency: after it when ProductUtil.isCurrencyAfterAmount(country_code) is true, and before
     * it in every other case, whatever sub_period and localLang are. Example: amount "9.99" with
     * currency "$" and currency-first order gives "$9.99".
     */
    private fun getTotalPriceSpanHorizontal(
        product: ListData,
        isOrigin: Boolean = false
    ): String {
        if (product.promote_product_price != null) {
            if (product.promote_product_price?.product_price_explain != null && product.promote_product_price?.product_price_explain!!.isNotEmpty()) {
                return "${product.promote_product_price?.product_price_explain}"
            }
        }
        val currency = product.currency
        var price =
            product.getPaymentAmountYuan(2, isOrigin = isOrigin)
        // For Spanish the amount gets a leading space, so the example above becomes "$ 9.99", or
        // "9.99" with a leading space when the currency follows.
        if (RuntimeInfo.language == "es") {//西班牙语添加个空格
            price = " $price"
        }
        if (product.sub_period_duration == 1) {
            return if (ProductUtil.isCurrencyAfterAmount(product.country_code)) {
                "$price$currency"
            } else {
                "$currency$price"
            }
        } else {
            if (ProductUtil.isCurrencyAfterAmount(product.country_code)) {
                return "$price$currency"
            } else {
                val localLang = LocalizeUtil.getLocalLang()
                if (product.sub_period == 1) {
                    return when (localLang) {
                        3, 6, 7, 8, 9 -> {
                            "$currency$price"
                        }
                        else -> {
                            "$currency$price"
                        }
                    }
                } else {
                    return when (localLang) {
                        3, 6, 7, 8, 9 -> {
                            "$currency$price"
                        }
                        else -> {
                            "$currency$price"
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the period suffix shown beside the main price. It returns an empty string when
     * product_price_explain has replaced the price, so the explanation stands alone.
     */
    private fun getTotalPriceSpanHorizontal2(product: ListData): String {
        if (product.promote_product_price != null) {
            if (product.promote_product_price?.product_price_explain != null && product.promote_product_price?.product_price_explain!!.isNotEmpty()) {
                return ""
            }
        }

        // A duration of 1 uses the single-period text, as "/" + product.subPeriod.
        if (product.sub_period_duration == 1) {
            return if (ProductUtil.isCurrencyAfterAmount(product.country_code)) {
                "/" + VipSubStringHelper.getSubPeriod(
                    product
                )
            } else {
                "/" + VipSubStringHelper.getSubPeriod(
                    product
                )
            }
        } else {
            // Currency-after countries: "/" + duration + getSubPeriods(sub_period) with no
            // separator, e.g. a duration of 3 gives "/3" followed directly by the period text.
            if (ProductUtil.isCurrencyAfterAmount(product.country_code)) {
                return "/" + product.sub_period_duration + VipSubStringHelper.getSubPeriods(
                    product.sub_period
                )
            } else {
                // Currency-first order: localLang values 3, 6, 7, 8 and 9 put a space after the
                // duration. For other languages, the mtsub_vip__dialog_vip_sub_period_ge string
                // goes there when sub_period is 1, and nothing when it is not. Example: duration 6
                // with localLang 3 gives "/6 " plus the period text.
                val localLang = LocalizeUtil.getLocalLang()
                if (product.sub_period == 1) {
                    return when (localLang) {
                        3, 6, 7, 8, 9 -> {
                            "/" + product.sub_period_duration + " " + VipSubStringHelper.getSubPeriods(
                                product.sub_period
                            )
                        }
                        else -> {
                            "/" + product.sub_period_duration + ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_ge) + VipSubStringHelper.getSubPeriods(
                                product.sub_period
                            )
                        }
                    }
                } else {
                    return when (localLang) {
                        3, 6, 7, 8, 9 -> {
                            "/" + product.sub_period_duration + " " + VipSubStringHelper.getSubPeriods(
                                product.sub_period
                            )
                        }
                        else -> {
                            "/" + product.sub_period_duration + VipSubStringHelper.getSubPeriods(
                                product.sub_period
                            )
                        }
                    }
                }
            }
        }

    }

    /**
     * Paints the text with a horizontal three-stop gradient built from the switch-on theme
     * attributes. The gradient width is estimated as text size × character count: 14 characters at
     * 40px give 560px, with the middle stop at 20% (112px), and CLAMP holds the end color past
     * that. The width comes from the current text, so call this after setting the text.
     */
    private fun setTextViewStyles(textView: TextView) {
        val paint: TextPaint = textView.getPaint()
        val colors = intArrayOf(
            ResourcesUtils.getResId(
                textView.context, R.attr.mtsub_color_contentPricePackageSwitchOn_start_color
            ), ResourcesUtils.getResId(
                textView.context, R.attr.mtsub_color_contentPricePackageSwitchOn_center_color
            ), ResourcesUtils.getResId(
                textView.context, R.attr.mtsub_color_contentPricePackageSwitchOn_end_color
            )
        )
        val positions = floatArrayOf(0.0f, 0.2f, 1.0f)
        val width = paint.getTextSize() * textView.text.length
        val shader = LinearGradient(0f, 0f, width, 0f, colors, positions, Shader.TileMode.CLAMP)
        paint.setShader(shader)
        textView.invalidate()
    }

    /**
     * Same gradient build using the highlight attributes; it is applied to topDecTv when it shows
     * the combination's promotion_explain.
     */
    private fun setTextViewStyles2(textView: TextView) {
        val paint: TextPaint = textView.getPaint()
        val colors = intArrayOf(
            ResourcesUtils.getResId(
                textView.context, R.attr.mtsub_color_contentPricePackageHighlightGradient_start_color
            ), ResourcesUtils.getResId(
                textView.context, R.attr.mtsub_color_contentPricePackageHighlightGradient_center_color
            ), ResourcesUtils.getResId(
                textView.context, R.attr.mtsub_color_contentPricePackageHighlightGradient_end_color
            )
        )
        val positions = floatArrayOf(0.0f, 0.2f, 1.0f)
        val width = paint.getTextSize() * textView.text.length
        val shader = LinearGradient(0f, 0f, width, 0f, colors, positions, Shader.TileMode.CLAMP)
        paint.setShader(shader)
        textView.invalidate()
    }

    /**
     * Same build with all three stops set to the switch-off color, giving one flat color. It is
     * needed because an earlier gradient shader stays on the paint and takes precedence over the
     * text color.
     */
    private fun clearTextViewStyles(textView: TextView) {
        val paint: TextPaint = textView.getPaint()
        val colors = intArrayOf(
            ResourcesUtils.getResId(
                textView.context, R.attr.mtsub_color_contentPricePackageSwitchOff
            ), ResourcesUtils.getResId(
                textView.context, R.attr.mtsub_color_contentPricePackageSwitchOff
            ), ResourcesUtils.getResId(
                textView.context, R.attr.mtsub_color_contentPricePackageSwitchOff
            )
        )
        val positions = floatArrayOf(0.0f, 0.2f, 1.0f)
        val width = paint.getTextSize() * textView.text.length
        val shader = LinearGradient(0f, 0f, width, 0f, colors, positions, Shader.TileMode.CLAMP)
        paint.setShader(shader)
        textView.invalidate()
    }

    /**
     * Sweeps a one-second flash image across the row for products with a nonzero
     * sdk_red_packet_type. Posting delays the work until the row has been laid out, and a zero
     * width or height skips it.
     */
    private fun startItemAnim(
        viewHolder: InternalViewHolder,
        currentDataOrigin: BaseRecyclerViewData<ListData>
    ) {
        if (currentDataOrigin.data.sdk_red_packet_type != 0) {
            constraintLayout?.post {
                constraintLayout?.let { layout ->
                    val layoutWidth = layout.width
                    val layoutHeight = layout.height
                    if (layoutWidth == 0 || layoutHeight == 0) {
                        return@post
                    }
                    // The overlay matches the row size, starts one width to the left and sits at
                    // elevation 10 to draw above its siblings. Example: a 300px-wide row moves it
                    // from -300 to 300 over 1000ms, easing out through the path interpolator.
                    val imageView = ImageView(layout.context)
                    imageView.layoutParams = FrameLayout.LayoutParams(layoutWidth, layoutHeight)
                    imageView.translationX = -layoutWidth.toFloat()
                    imageView.elevation = 10f
                    GlideUtil.loadImage(getFlashImage(), imageView)
                    layout.addView(imageView)
                    val animator = ObjectAnimator.ofFloat(
                        imageView,
                        View.TRANSLATION_X,
                        -layoutWidth.toFloat(),
                        layoutWidth.toFloat()
                    )
                    animator.duration = 1000
                    animator.interpolator =
                        PathInterpolator(0f, 0f, 0.2f, 1f)
                    // Removing the overlay at the end stops overlays from piling up, since each
                    // bind during a running countdown adds a new one.
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            layout.removeView(imageView)
                        }
                    })
                    animator.start()
                }
            }
        }
    }

    /**
     * Fades the view from 1 to 0 over 300ms, then sets GONE so it stops taking space. Alpha stays
     * 0 afterwards, and alphaInAnimator starts again from 0.
     */
    fun alphaOutAnimator(view: View?) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        animator.duration = 300
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                view?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animator.start()
    }

    /**
     * Sets the view VISIBLE before fading 0 to 1 over 300ms, because a GONE view would not show
     * the fade.
     */
    fun alphaInAnimator(view: View?) {
        view?.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        animator.duration = 300
        animator.start()
    }

    /**
     * Applies the theme's selected label color, resolved through ResourcesUtils.getResId and used
     * directly as the text color.
     */
    fun setTextSelected(textView: TextView?) {
        textView?.setTextColor(
            ResourcesUtils.getResId(
                textView.context, R.attr.mtsub_color_contentPricePackageLabelSelected
            )
        )
    }

    /**
     * Called from both selection paths, on click and on bind, to color priceMain and priceMain2.
     */
    fun changePriceTextViewSelected() {
        setTextSelected(priceMain)
        setTextSelected(priceMain2)
    }

    /**
     * Slides the view vertically for 300ms. Up goes from the current offset to 8dp higher. Down
     * runs from 5dp above the current offset back to it, e.g. -5dp to 0 when starting at 0. When
     * the slide ends, translationY snaps back to 0 and, for down, decView becomes visible.
     */
    fun moveTextView(view: View?, isUp: Boolean, decView: View?) {
        if (view != null) {
            val targetY: Float
            if (isUp) {
                targetY = view.translationY - 8.dp
            } else {
                targetY = view.translationY + 5.dp
            }
            var translationY =
                ObjectAnimator.ofFloat(
                    view, "translationY", view.translationY, targetY
                )
            if(!isUp){
                translationY =
                    ObjectAnimator.ofFloat(
                        view, "translationY", view.translationY - 5.dp, targetY - 5.dp
                    )
            }
            translationY.duration = 300
            translationY.start()
            translationY.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // Resetting to 0 keeps repeated toggles from adding up offsets, since each
                // animation starts from the current translationY.
                override fun onAnimationEnd(animation: Animator) {
                    view.translationY = 0f
                    if (!isUp) {
                        decView?.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
        }
    }
}
