/*
 * Lists rights entries as rows, one per UserRightsInfoData.ShowItems. Each row puts the item's key
 * in one TextView and its value in a second one. The value goes through ViewUtils.highLightText
 * together with the item's light_words and the highlight colour attribute.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.bean.UserRightsInfoData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.util.ViewUtils

class RightsInfoDialogAdapter(private var dataSet: List<UserRightsInfoData.ShowItems>) :
        RecyclerView.Adapter<RightsInfoDialogAdapter.RetainDialogViewHolder>() {
    /**
     * Created from the parent's context on the first onCreateViewHolder and reused for the holders
     * that follow.
     */
    var layoutInflater: LayoutInflater? = null

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RetainDialogViewHolder {
        val inflater = layoutInflater ?: LayoutInflater.from(parent.context).also {
            this@RightsInfoDialogAdapter.layoutInflater = it
        }

        val view = inflater.inflate(
                R.layout.mtsub_vip__item_vip_sub_rights_info_item,
                parent,
                false
        )

        return RetainDialogViewHolder(view)
    }

    /**
     * Reads dataSet[position] directly with no wrapping, which matches the real size returned by
     * getItemCount.
     */
    override fun onBindViewHolder(holder: RetainDialogViewHolder, position: Int) {
        holder.tv1.text = dataSet[position].key
        // The value text, its light_words and the highlight colour attribute go to
        // ViewUtils.highLightText, resolved against tv2's context so the attribute comes from that
        // view's theme.
        holder.tv2.text = ViewUtils.highLightText(
                dataSet[position].value,
                dataSet[position].light_words,
                R.attr.mtsub_color_contentDescriptionHighlight,
                holder.tv2.context
        )

    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * Holds the two TextViews of a row, looked up once when the holder is created rather than on
     * every bind.
     */
    class RetainDialogViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        val tv1 = itemView.findViewById<TextView>(R.id.mtsub_vip__rights_info_item_tv1)
        val tv2 = itemView.findViewById<TextView>(R.id.mtsub_vip__rights_info_item_tv2)
    }
}
