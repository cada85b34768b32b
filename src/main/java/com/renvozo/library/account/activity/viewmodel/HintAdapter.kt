/*
 * RecyclerView adapter with a single item, a switch-account hint row whose visibility follows
 * showHint.
 */
package com.renvozo.library.account.activity.viewmodel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R

class HintAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Setting it rebinds position 0, so the row shows or hides at once, even when the value is
     * unchanged.
     */
    var showHint: Boolean = false
        set(value) {
            field = value
            notifyItemRangeChanged(0, 1)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holdView =
            LayoutInflater.from(parent.context).inflate(R.layout.accountsdk_switch_account_hint, parent, false)

        // An anonymous holder is enough because binding only touches itemView.
        return object : RecyclerView.ViewHolder(holdView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // GONE, not INVISIBLE, so the hidden row takes no space.
        holder.itemView.visibility = if (showHint) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun getItemCount(): Int {
        return 1
    }
}
