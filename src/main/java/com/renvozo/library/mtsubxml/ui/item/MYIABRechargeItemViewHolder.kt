/*
 * Binds one recharge product row: a promotion banner, the coin count, the total and per-unit
 * prices, and a check mark for selection. The currency symbol goes before or after each amount
 * depending on country_code. Selection is tracked in the companion lastItemPosition, which all
 * instances share. Each selection, whether from a tap or from binding an item whose preferred flag
 * is 1, posts SELECTED_EVENT with the position. This class never clears the check on a previously
 * selected row itself; a row is unchecked only when it is rebound with preferred other than 1.
 */
package com.renvozo.library.mtsubxml.ui.item

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ext.getPaymentAmountYuanPrice
import com.renvozo.library.mtsubxml.api.ext.getPaymentAmountYuanSinglePrice
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import com.renvozo.library.mtsubxml.base.rv.InternalViewHolder
import com.renvozo.library.mtsubxml.util.ProductUtil
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout

class MYIABRechargeItemViewHolder : BaseViewHolderHandler<ProductListData.ListData>(){
    override fun getLayoutInt(): Int  = R.layout.mtsub_my_recharge_item_iab

    private var checkbox :FontIconView?= null
    private var constraintLayout: LinearLayoutCompat?=null
    private var topName: TextView? = null
    private var productName: TextView? = null
    private var priceUnit :TextView? = null
    private var mtSubGradientBackgroundLayout : MtSubGradientBackgroundLayout? = null
    private var downPrice1 : TextView? = null
    private var downPrice2 : TextView? = null

    override fun onCreateView(rootView: View, themeRes: Int) {
        mtSubGradientBackgroundLayout = rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner_layout)
        topName = rootView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner)
        productName = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_name)
        checkbox = rootView.findViewById(R.id.mtsub_md_scart_item_checkbox)
        priceUnit = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_unit)
        downPrice1 = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_total_price1)
        downPrice2 = rootView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_total_price2)
        constraintLayout = rootView.findViewById(R.id.mtsub_item_layout)
    }

    override fun onBindData(
        viewHolder: InternalViewHolder,
        currentData: BaseRecyclerViewData<ProductListData.ListData>,
        position: Int
    ) {
        // An empty banner makes the layout INVISIBLE rather than GONE, so the row keeps its height
        // and aligns with rows that have a banner.
        if(currentData.data.promotion_banner.isEmpty()){
            mtSubGradientBackgroundLayout?.visibility  = View.INVISIBLE
        }else{
            mtSubGradientBackgroundLayout?.visibility  = View.VISIBLE
            topName?.text = currentData.data.promotion_banner
        }
        productName?.text = currentData.data.meidou_rights.count
        // Both prices use the same placement. With symbol "$" placed first, the total reads "$"
        // followed by the amount, and the per-unit text adds a slash and coin_singular_value.
        if (ProductUtil.isCurrencyAfterAmount(currentData.data.country_code)) {
            downPrice1?.text = "${currentData.data.getPaymentAmountYuanPrice(2)}${currentData.data.product_price?.money_symbol}"
            downPrice2?.text = "${currentData.data.getPaymentAmountYuanSinglePrice(2)}${currentData.data.product_price?.money_symbol}/${currentData.data.coin_singular_value}"

        } else {
            downPrice1?.text = "${currentData.data.product_price?.money_symbol}${currentData.data.getPaymentAmountYuanPrice(2)}"
            downPrice2?.text = "${currentData.data.product_price?.money_symbol}${currentData.data.getPaymentAmountYuanSinglePrice(2)}/${currentData.data.coin_singular_value}"
        }
        priceUnit?.text =currentData.data.coin_plular_value

        // The listener is replaced on every bind and captures this bind's position. Tapping a row
        // other than lastItemPosition posts the tapped view, while re-tapping the same row posts
        // null. Either way, the row is then checked and recorded as last.
        constraintLayout?.setOnClickListener { view ->
            if (lastItemPosition!=position){
                postGlobalEvent(SELECTED_EVENT,position,view)
            }else{
                postGlobalEvent(SELECTED_EVENT,position,null)
            }
            constraintLayout?.isSelected = true
            checkbox?.setText(R.string.mtsub_checkMarkBold)
            checkbox?.isSelected = true
            lastItemPosition = position
        }
        // A preferred item selects itself and posts the event each time it is bound, so scrolling
        // it back into view posts again. Other items are reset to unselected, which also clears a
        // check left on a recycled view.
        if (currentData.data.preferred==1){
            constraintLayout?.isSelected = true
            postGlobalEvent(SELECTED_EVENT,position,constraintLayout)
            lastItemPosition = position
            checkbox?.setText(R.string.mtsub_checkMarkBold)
            checkbox?.isSelected = true
        }else{
            constraintLayout?.isSelected = false
            checkbox?.text = null
            checkbox?.isSelected = false
        }
    }

    companion object{
        /**
         * Shared process-wide across all instances; -1 means no row has been selected yet.
         */
        private var lastItemPosition = -1
        const val SELECTED_EVENT = 1
    }
}
