/*
 * Backs the switch-account list: each history entry becomes a row bound by SwitchAccountViewHolder
 * with the current edit mode and click listener. Replacing the list, toggling edit mode and
 * removing an entry each send the matching RecyclerView notification.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean

class SwitchAccountAdapter(val activity: Activity) : RecyclerView.Adapter<SwitchAccountViewHolder>() {

    var list: ArrayList<AccountSdkUserHistoryBean>? = null
        set(list) {
            // itemCount is read before field changes, so the removal covers the old rows; with 3
            // old and 5 new entries, rows 0..2 are removed and then rows 0..4 are inserted.
            val oldSize = itemCount
            if (oldSize != 0) {
                notifyItemRangeRemoved(0, oldSize)
            }
            field = list
            val newSize = list?.size ?: 0
            if (newSize != 0) {
                notifyItemRangeInserted(0, newSize)
            }
        }

    var onItemClickListener: OnItemClickListener? = null

    var inEditMode: Boolean = false
        set(inEditMode) {
            field = inEditMode
            // Every row is rebound so that bindData sees the new mode.
            notifyItemRangeChanged(0, itemCount)
        }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): SwitchAccountViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.account_sdk_switch_account_item, parent, false)
        return SwitchAccountViewHolder(activity, view)
    }

    override fun onBindViewHolder(viewHolder: SwitchAccountViewHolder, position: Int) {
        viewHolder.bindData(list!![position], inEditMode, onItemClickListener)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    /**
     * 删除用户登录历史
     */
    fun removeItem(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
        val list = list
        if (list != null) {
            // indexOf matches by equals, so only the first equal entry is removed, and the list is
            // changed in place.
            val position = list.indexOf(accountSdkUserHistoryBean)
            if (position != -1) {
                list.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }
}
