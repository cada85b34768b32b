/*
 * Shows a list of login methods as rows inflated from a caller-supplied layout, each filled by
 * LoginMethodViewHolder. A null list counts as empty, and only the first and last rows get extra
 * top or bottom margin, so the spacing sits at the list's ends.
 */
package com.renvozo.library.account.activity.viewmodel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.bean.LoginMethodBean
import com.renvozo.library.util.device.DeviceUtils

class LoginMethodAdapter(
    private val loginMethod: List<LoginMethodBean>?,
    private val layoutId: Int
) : RecyclerView.Adapter<LoginMethodViewHolder>() {


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LoginMethodViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)
        return LoginMethodViewHolder(view)
    }

    override fun onBindViewHolder(loginMethodViewHolder: LoginMethodViewHolder, position: Int) {
        // The !! holds because RecyclerView binds only positions below getItemCount, which is 0
        // for a null list.
        loginMethodViewHolder.bindData(loginMethod!![position])
        val layoutParams = loginMethodViewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Both margins are set either way because held views are reused; a single-row list gets
        // both margins.
        if (position == 0) {
            layoutParams.topMargin = DeviceUtils.dip2px(8f)
        } else {
            layoutParams.topMargin = 0
        }
        if (position == itemCount - 1) {
            layoutParams.bottomMargin = DeviceUtils.dip2px(8f)
        } else {
            layoutParams.bottomMargin = 0
        }
        loginMethodViewHolder.itemView.layoutParams = layoutParams
    }

    override fun getItemCount(): Int {
        return loginMethod?.size ?: 0
    }
}
