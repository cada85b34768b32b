/*
 * Shows a list of AccountBalanceData.MDDayNum entries as two-text rows in a RecyclerView. The
 * first text is an expiry-days string built from day, and the second is num.
 */
package com.renvozo.library.mtsubxml.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.bean.AccountBalanceData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.util.ResourcesUtils

internal class MDInfoDialogAdapter(private var dataSet: List<AccountBalanceData.MDDayNum>) : RecyclerView.Adapter<MDInfoDialogAdapter.RetainDialogViewHolder>() {

    var layoutInflater: LayoutInflater? = null

    class RetainDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv1: TextView = itemView.findViewById(R.id.mtsub_vip__rights_info_item_tv1)
        val tv2: TextView = itemView.findViewById(R.id.mtsub_vip__rights_info_item_tv2)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RetainDialogViewHolder {
        // The inflater is created from the first parent's context and reused for every later row.
        this.layoutInflater = this.layoutInflater ?: let {
            LayoutInflater.from(parent.context)
        }
        val view = this.layoutInflater!!.inflate(R.layout.mtsub_vip__item_vip_sub_rights_info_item, parent, false)
        return RetainDialogViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RetainDialogViewHolder, position: Int) {
        // A day of 7 fills the mtsub_md_expires_in_days format with the text "7".
        holder.tv1.text =
            String.format(ResourcesUtils.getString(R.string.mtsub_md_expires_in_days),dataSet[position].day.toString())
        holder.tv2.text = dataSet[position].num.toString()
    }

    override fun getItemCount() = dataSet.size

}
