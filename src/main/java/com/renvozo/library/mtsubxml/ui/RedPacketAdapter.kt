/*
 * Shows red-envelope promotions in a RecyclerView, one row each, with the price text and colour
 * chosen by envelope_type and the rest of the row filled from the promotion's badge and names.
 * onCreateViewHolder picks the layout and price length from the list size, and onBindViewHolder
 * uses that length when formatting, so a holder must be created before it is bound.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.util.ProductUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils

/**
 * 红包适配器
 */
class RedPacketAdapter(private val dataSet: List<ProductListsData.RedEnvelopePromotionInner>) :
    RecyclerView.Adapter<RedPacketAdapter.RedPacketViewHolder>() {

    /**
     * Created from the first parent's context and reused for every later row.
     */
    var layoutInflater: LayoutInflater? = null

    /**
     * Length passed to the price formatters; it stays 6 unless the list holds exactly one item.
     */
    private var priceLength = 6

    class RedPacketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val price: TextView = itemView.findViewById(R.id.mtsub_md_scart_item_price)
        val badgeTv: TextView = itemView.findViewById(R.id.mtsub_vip__vip_sub_red_item_badge_tv)
        val name: TextView = itemView.findViewById(R.id.mtsub_vip__vip_sub_red_item_name)
        val dec: TextView = itemView.findViewById(R.id.mtsub_vip__vip_sub_red_item_dec)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedPacketViewHolder {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        // For example, a single promotion selects mtsub_red_packet_item_one and sets priceLength
        // to 8, while three promotions keep mtsub_red_packet_item and 6.
        val layoutId =  if(dataSet.size == 1){
            priceLength = 8
            R.layout.mtsub_red_packet_item_one
        } else {
            R.layout.mtsub_red_packet_item
        }
        val view = layoutInflater!!.inflate(layoutId, parent, false)
        return RedPacketViewHolder(view)
    }
    /**
     * An envelope_type outside 1 to 4 leaves the price text and colour untouched, so a recycled
     * holder keeps what it showed before.
     */
    override fun onBindViewHolder(holder: RedPacketViewHolder, position: Int) {
        // 按红包类型设置价格文案和颜色
        when (dataSet[position].envelope_type) {
            // Types 1, 2 and 4 format an amount; only 1 and 2 use the special discount colour.
            1, 2 -> {
                holder.price.text = ProductUtil.getPaymentAmountYuan(
                    dataSet[position].promotion_num.toInt(),
                    dataSet[position].promotion_unit,
                    priceLength
                )
               holder.price.setTextColor(ResourcesUtils.getResId(holder.price.context,R.attr.mtsub_color_contentPopupDiscountSpecial))
            }
            3 -> {
                holder.price.text =
                    ProductUtil.formatDaysBigSmall(
                        dataSet[position].promotion_num,
                        dataSet[position].promotion_unit,
                        priceLength
                    )
                holder.price.setTextColor(ResourcesUtils.getResId(holder.price.context,R.attr.mtsub_color_contentPopupDiscountPrimary))
            }
            4 -> {
                holder.price.text = ProductUtil.getPaymentAmountYuan(
                    dataSet[position].promotion_num.toInt(),
                    dataSet[position].promotion_unit,
                    priceLength
                )
                holder.price.setTextColor(ResourcesUtils.getResId(holder.price.context,R.attr.mtsub_color_contentPopupDiscountPrimary))
            }
        }
        // 其他样式
        holder.badgeTv.text = dataSet[position].promotion_secondary_show_text
        holder.name.text = dataSet[position].product_name
        // isBlank also hides whitespace-only names; VISIBLE is set again in the other branch
        // because a recycled holder may still be GONE.
        if (dataSet[position].product_secondary_name.isBlank()) {
            holder.dec.visibility = View.GONE
        } else {
            holder.dec.text = dataSet[position].product_secondary_name
            holder.dec.visibility = View.VISIBLE
        }
    }

    override fun getItemCount() = dataSet.size

}
