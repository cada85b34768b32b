/*
 * Shows red-envelope promotion entries in a RecyclerView, using one layout when the list holds
 * exactly one entry and another layout otherwise. onCreateViewHolder picks the layout and
 * onBindViewHolder repeats the same size check to pick how to fill it, so the list size must stay
 * the same between creating and binding holders. With one entry, the envelope type decides between
 * a discount percentage and a trial text; with several entries, product names fill the views.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.util.ResourcesUtils

@Suppress("SameParameterValue")
class RedPacketPageAdapter(
    private var dataSet: List<ProductListsData.RedEnvelopePromotionInner>,
) : RecyclerView.Adapter<RedPacketPageAdapter.RedPacketViewHolder>() {

    /**
     * Set on the first onCreateViewHolder call and reused afterwards; it is public, so a caller
     * may supply one beforehand.
     */
    var layoutInflater: LayoutInflater? = null
    private var priceLength = 6

    class RedPacketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val badgeTv: TextView = itemView.findViewById(R.id.mtsub_vip__vip_sub_red_item_badge_tv)
        val dec: TextView = itemView.findViewById(R.id.mtsub_vip__vip_sub_red_item_dec)
        val dec2: TextView = itemView.findViewById(R.id.mtsub_vip__vip_sub_red_item_dec2)
        val ll: LinearLayoutCompat = itemView.findViewById(R.id.mtsub_vip__vip_sub_red_item_ll)
        val lll: LinearLayoutCompat = itemView.findViewById(R.id.mtsub_vip__vip_sub_red_item_lll)
    }


    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedPacketViewHolder {
        // Create a new view.
        val inflater = layoutInflater ?: LayoutInflater.from(parent.context).also {
            layoutInflater = it
        }
        // A size of exactly one selects the single-entry layout; any other size, including larger
        // lists, selects the shared item layout.
        return if (dataSet.size == 1) {
            priceLength = 8
            val view = inflater.inflate(
                R.layout.mtsub_red_packet_page_item_one,
                parent,
                false
            )
            RedPacketViewHolder(view)
        }else {
            val view = inflater.inflate(
                R.layout.mtsub_red_packet_page_item,
                parent,
                false
            )
            RedPacketViewHolder(view)
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: RedPacketViewHolder, position: Int) {

        if (dataSet.size == 1) {
            // Envelope types other than 1, 2 and 3 set nothing, and no branch resets visibility,
            // so views keep whatever the layout or an earlier binding left.
            when (dataSet[position].envelope_type) {
                1, 2 -> {
                    holder.badgeTv.text = ResourcesUtils.getString(R.string.mtsub_discount)
                    holder.dec.text = dataSet[position].promotion_percent
                }
                3 -> {
                    holder.ll.visibility = View.VISIBLE
                    holder.dec.visibility = View.GONE
                    // promotion_num is passed as the format argument of the mtsub_day_trial
                    // string.
                    holder.dec2.text = String.format(
                        ResourcesUtils.getString(
                            R.string.mtsub_day_trial,
                        ), dataSet[position].promotion_num
                    )
                    holder.lll.visibility = View.GONE
                }
            }
        } else {
            // The multi-entry path ignores envelope_type and always shows the product name and
            // secondary name.
            holder.badgeTv.text = dataSet[position].product_name
            holder.dec.text = dataSet[position].product_secondary_name
        }
    }

    override fun getItemCount(): Int {
        // An empty list shows no rows, and the count also drives the layout choice above.
        return dataSet.size
    }
}
