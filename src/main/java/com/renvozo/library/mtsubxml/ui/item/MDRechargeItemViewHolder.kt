/*
 * Binds one recharge product card and keeps one selected card across the list. onBindData shows an
 * optional promotion banner, the rights count, a remote icon and a price. The currency symbol goes
 * before or after the amount depending on the country code. Selection lives in the companion's
 * lastItemPosition, which every instance shares. A click, or a row that is preferred or
 * remembered, posts SELECTED_EVENT, gets the selected stroke and price colour, and becomes
 * lastItemPosition. Every other row is reset to the unselected style.
 */
package com.renvozo.library.mtsubxml.ui.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ext.getPaymentAmountYuanPrice
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import com.renvozo.library.mtsubxml.base.rv.InternalViewHolder
import com.renvozo.library.mtsubxml.util.ProductUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout

class MDRechargeItemViewHolder : BaseViewHolderHandler<ProductListData.ListData>() {

    private var mtSubGradientBackgroundLayout: MtSubGradientBackgroundLayout? = null
    private var topName: TextView? = null
    private var productName: TextView? = null
    private var meidouIcon: ImageView? = null
    private var downPrice: TextView? = null
    private var constraintLayout: ConstraintLayout? = null
    private var constraintLayoutBg: GradientStrokeLayout? = null

    override fun getLayoutInt(): Int {
        return R.layout.mtsub_md_recharge_item
    }

    override fun onCreateView(rootView: View, themeRes: Int) {
        mtSubGradientBackgroundLayout = rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner_layout)
        topName = rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner)
        productName = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_name)
        meidouIcon = rootView.findViewById(R.id.mtsub_meidou_icon)
        downPrice = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_total_price)
        constraintLayout = rootView.findViewById(R.id.mtsub_item_layout)
        constraintLayoutBg = rootView.findViewById(R.id.mtsub_vip__gsl_vip_sub_product_background)
    }

    override fun onBindData(
        viewHolder: InternalViewHolder,
        currentData: BaseRecyclerViewData<ProductListData.ListData>,
        position: Int
    ) {
        // INVISIBLE rather than GONE keeps the banner's space in the layout, so the card's content
        // does not shift between rows with and without a banner.
        if (currentData.data.promotion_banner.isEmpty()) {
            mtSubGradientBackgroundLayout?.visibility = View.INVISIBLE
        } else {
            mtSubGradientBackgroundLayout?.visibility = View.VISIBLE
            topName?.text = currentData.data.promotion_banner
        }
        productName?.text = currentData.data.meidou_rights.count
        meidouIcon?.also {
            // Loading is skipped when getMeidouIcon() is empty. Otherwise Glide loads the image,
            // with the ImageView as its target and lifecycle owner.
            if (getMeidouIcon().isNotEmpty()) {
                Glide.with(it).load(getMeidouIcon()).into(it)
            }
        }

        // Worked example: if getPaymentAmountYuanPrice(2) gives "12.00" and the symbol is "€",
        // countries that put the currency after the amount show "12.00€" and all others show
        // "€12.00".
        if (ProductUtil.isCurrencyAfterAmount(currentData.data.country_code)) {
            downPrice?.text =
                "${currentData.data.getPaymentAmountYuanPrice(2)}${currentData.data.product_price?.money_symbol}"
        } else {
            downPrice?.text =
                "${currentData.data.product_price?.money_symbol}${currentData.data.getPaymentAmountYuanPrice(2)}"
        }

        // The event carries the view only when the click moves the selection to a different
        // position. Re-clicking the remembered card posts null instead. Either way the card then
        // styles itself as selected: a 1.5dp stroke, stroke model 0 and the selected price colour.
        constraintLayoutBg?.setOnClickListener {
            if (lastItemPosition != position){
                postGlobalEvent(SELECTED_EVENT, position, it)
            }else{
                postGlobalEvent(SELECTED_EVENT, position, null)
            }

            constraintLayoutBg?.isSelected = true
            constraintLayoutBg?.setStrokeWidth(1.5f.dp)
            constraintLayoutBg?.setStrokeModel(0)

            downPrice?.setTextColor(
                ResourcesUtils.getResId(
                    downPrice?.context!!,
                    R.attr.mtsub_color_contentMeidouPricePackageSelected
                )
            )
            // Because this is recorded, the next bind of this position takes the selected branch
            // below.
            lastItemPosition = position
        }

        // A server-preferred item is selected once, because preferred is reset to 0 here. After
        // that, only lastItemPosition keeps the selected row selected when it is rebound. The
        // event goes first, as on a click, so resetting the previous view cannot undo this style.
        if (currentData.data.preferred == 1 || lastItemPosition == position) {
            currentData.data.preferred = 0
            postGlobalEvent(SELECTED_EVENT, position, constraintLayoutBg)
            constraintLayoutBg?.isSelected = true
            constraintLayoutBg?.setStrokeWidth(1.5f.dp)
            constraintLayoutBg?.setStrokeModel(0)
            // If two rows arrive with preferred set to 1, the one bound later becomes the
            // remembered selection. The other one loses its selected style when it is next bound.
            lastItemPosition = position
            downPrice?.setTextColor(
                ResourcesUtils.getResId(
                    downPrice?.context!!,
                    R.attr.mtsub_color_contentMeidouPricePackageSelected
                )
            )
        } else {
            // The reset is explicit, so a view that earlier showed a selected card does not keep
            // the 1.5dp stroke or the selected price colour.
            constraintLayoutBg?.isSelected = false
            constraintLayoutBg?.setStrokeWidth(1.0f.dp)
            constraintLayoutBg?.setStrokeModel(1)
            downPrice?.setTextColor(
                ResourcesUtils.getResId(
                    downPrice?.context!!,
                    R.attr.mtsub_color_contentPricePackageSecondary
                )
            )
        }
    }

    companion object {
        const val SELECTED_EVENT = 1
        /**
         * Because this lives in the companion, the value is shared by every instance and outlives
         * a single list. -1 means no card has been selected yet.
         */
        private var lastItemPosition = -1
    }
}
