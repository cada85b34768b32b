/*
 * Binds one VIP level-up option into a recycler row with a check mark. onCreateView caches the
 * views. onBindData fills in the level description, the price and the struck-through original
 * price, then styles the row as selected or unselected. A tap posts SELECTED_EVENT with the
 * position and marks the row and checkbox as selected.
 */
package com.renvozo.library.mtsubxml.ui.item

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.utils.MTSubAdapterUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import com.renvozo.library.mtsubxml.base.rv.InternalViewHolder
import com.renvozo.library.mtsubxml.widget.FontIconView

class VipLevelUpViewHolder : BaseViewHolderHandler<ProductListData.UpLevel>() {

    private var productName: TextView? = null
    private var constraintLayout: LinearLayoutCompat? = null
    private var downPrice: TextView? = null
    private var checkbox: FontIconView? = null
    private var originalPrice: TextView? = null
    private var downPrice1: TextView? = null

    override fun getLayoutInt(): Int {
        return R.layout.mtsub_vip_level_up_item
    }

    override fun onCreateView(rootView: View, themeRes: Int) {
        productName = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_name)
        checkbox = rootView.findViewById(R.id.mtsub_md_scart_item_checkbox)
        downPrice = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_total_price1)
        originalPrice = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_price)
        downPrice1 = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_total_price1_s)
        constraintLayout = rootView.findViewById(R.id.mtsub_item_layout)
    }

    override fun onBindData(
        viewHolder: InternalViewHolder,
        currentData: BaseRecyclerViewData<ProductListData.UpLevel>,
        position: Int
    ) {
        val item = currentData.data
        productName?.text = item.level_desc
        downPrice?.text = MTSubAdapterUtils.getPaymentAmountYuan(2, item.price)
        downPrice1?.text = item.money_symbol
        // OR-ing in the strike-through flag keeps the other paint flags, and repeating it on every
        // bind changes nothing further.
        originalPrice?.apply {
            text = item.money_symbol + MTSubAdapterUtils.getPaymentAmountYuan(2, item.original_price)
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // Unlike the recharge row, this passes the bound data object instead of a view, and it
        // posts on every tap, even when the row is already selected.
        constraintLayout?.setOnClickListener {
            postGlobalEvent(SELECTED_EVENT, position, currentData)
            constraintLayout?.let {
                it.isSelected = true
            }
            checkbox?.let {
                it.setText(R.string.mtsub_checkMarkBold)
            }
            checkbox?.let {
                it.isSelected = true
            }
            lastItemPosition = position
        }
        // Here only the preferred flag decides the style, and it is not reset. A row with
        // preferred == 1 shows as selected on every bind, and any other row is reset to
        // unselected, even one that was just tapped.
        if (currentData.data.preferred == 1) {
            constraintLayout?.let {
                it.isSelected = true
            }
            lastItemPosition = position
            checkbox?.let {
                it.setText(R.string.mtsub_checkMarkBold)
            }
            checkbox?.let {
                it.isSelected = true
            }
        } else {
            constraintLayout?.let {
                it.isSelected = false
            }
            // Clearing the text removes the check mark glyph, so a reused holder does not keep the
            // mark from its previous item.
            checkbox?.let {
                it.text = null
            }
            checkbox?.let {
                it.isSelected = false
            }
        }
    }

    companion object {
        const val SELECTED_EVENT = 1

        // Position of the most recently selected item, shared by all holders
        private var lastItemPosition = -1
    }
}
