/*
 * Fills one login-method row with its text and platform icon.
 */
package com.renvozo.library.account.activity.viewmodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.LoginMethodBean

/**
 * 绑定登录方式的holder
 */
class LoginMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val loginIcon: ImageView = itemView.findViewById(R.id.iv_login_icon)
    private val loginDesc: TextView = itemView.findViewById(R.id.tv_login_desc)
    fun bindData(loginMethod: LoginMethodBean) {
        // The text is the method followed by the content in parentheses, and AccountSdkPlatform
        // picks the icon from the platform value.
        loginDesc.text = loginMethod.method + " (" + loginMethod.content + ")"
        AccountSdkPlatform.setImageResource(loginMethod.platform, loginIcon)
    }

}
