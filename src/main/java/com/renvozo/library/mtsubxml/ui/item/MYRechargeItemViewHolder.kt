/*
 * Binds one recharge package into a recycler row and lets the user pick it. onCreateView caches
 * the row's views once per holder, and onBindData fills them from a ProductListData.ListData and
 * then applies the selected or unselected style. Selection is announced through postGlobalEvent
 * with SELECTED_EVENT and the row position, both on a tap and on a bind that selects the row. The
 * remembered position lives in the companion object, so every holder of this class shares it.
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
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout

class MYRechargeItemViewHolder : BaseViewHolderHandler<ProductListData.ListData>() {

    /**
     * Views are found once in onCreateView and reused on every bind; each use goes through a safe
     * call, so a view missing from the layout is skipped.
     */
    private var mtSubGradientBackgroundLayout: MtSubGradientBackgroundLayout? = null
    private var topName: TextView? = null
    private var productName: TextView? = null
    private var meidouIcon: ImageView? = null
    private var downPrice: TextView? = null
    private var constraintLayout: ConstraintLayout? = null
    private var constraintLayoutBg: GradientStrokeLayout? = null

    override fun getLayoutInt(): Int {
        return R.layout.mtsub_my_recharge_item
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
        val item = currentData.data
        // INVISIBLE, unlike GONE, keeps the banner's layout space, so rows with and without a
        // banner keep the same shape.
        if (item.promotion_banner.isEmpty()) {
            mtSubGradientBackgroundLayout?.visibility = View.INVISIBLE
        } else {
            mtSubGradientBackgroundLayout?.visibility = View.VISIBLE
            topName?.text = currentData.data.promotion_banner
        }
        // The name view shows the meidou count from meidou_rights.
        productName?.text = currentData.data.meidou_rights.count
        meidouIcon?.run {
            // Glide loads the icon only for a non-empty getMeidouIcon(); otherwise the ImageView
            // keeps whatever image it already had.
            if (getMeidouIcon().isNotEmpty()) {
                Glide.with(this).load(getMeidouIcon()).into(this)
            }
        }
        // The currency symbol is followed directly by the amount, so a symbol "¥" and an amount
        // "6.00" give "¥6.00".
        downPrice?.text =
            "${item.product_price?.money_symbol}${item.getPaymentAmountYuanPrice(2)}"
        // The listener captures this bind's position. lastItemPosition is read before it is
        // updated at the end, so the comparison sees the previous selection. Only this row is
        // restyled here.
        constraintLayoutBg?.setOnClickListener {
            // Re-clicking the already selected item posts the event without a view
            if (lastItemPosition != position) {
                postGlobalEvent(SELECTED_EVENT, position, it)
            } else {
                postGlobalEvent(SELECTED_EVENT, position, null)
            }
            // The selected style is a 1.5dp stroke, stroke model 0 and the selected price colour.
            // The else branch below undoes each of these with 1dp, model 1 and the secondary
            // colour.
            constraintLayoutBg?.let {
                it.isSelected = true
            }
            constraintLayoutBg?.let {
                it.setStrokeWidth(1.5f.dp)
            }
            constraintLayoutBg?.let {
                it.setStrokeModel(0)
            }
            downPrice?.let {
                it.setTextColor(
                    ResourcesUtils.getResId(
                        it.context,
                        R.attr.mtsub_color_contentMeidouPricePackageSelected
                    )
                )
            }
            lastItemPosition = position
        }
        // A server-preferred item is selected once, because preferred is reset to 0 here. After
        // that, only lastItemPosition keeps the selected item selected when it is rebound. The
        // else branch resets the style because a reused holder's views keep state from the item
        // they showed before.
        if (currentData.data.preferred == 1 || lastItemPosition == position) {
            currentData.data.preferred = 0
            // Unlike a click, this always passes the view, whatever lastItemPosition holds. It
            // goes before the style, as on a click, so resetting the previous view cannot undo it.
            postGlobalEvent(SELECTED_EVENT, position, constraintLayoutBg)
            constraintLayoutBg?.let {
                it.isSelected = true
            }
            constraintLayoutBg?.let {
                it.setStrokeWidth(1.5f.dp)
            }
            constraintLayoutBg?.let {
                it.setStrokeModel(0)
            }
            // Because the position is stored, a later rebind of this position, for example after a
            // scroll, takes this branch again and posts SELECTED_EVENT once more.
            lastItemPosition = position
            downPrice?.let {
                it.setTextColor(
                    ResourcesUtils.getResId(
                        it.context,
                        R.attr.mtsub_color_contentMeidouPricePackageSelected
                    )
                )
            }
        } else {
            constraintLayoutBg?.let {
                it.isSelected = false
            }
            constraintLayoutBg?.let {
                it.setStrokeWidth(1f.dp)
            }
            constraintLayoutBg?.let {
                it.setStrokeModel(1)
            }
            downPrice?.let {
                it.setTextColor(
                    ResourcesUtils.getResId(
                        it.context,
                        R.attr.mtsub_color_contentPricePackageSecondary
                    )
                )
            }
        }

    }

    companion object {
        const val SELECTED_EVENT = 1

        // Position of the most recently selected item, shared by all holders
        private var lastItemPosition = -1
    }
}
